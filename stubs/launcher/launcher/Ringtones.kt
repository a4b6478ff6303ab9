/*
 * STAND-IN for the phone's media store, for the launcher and the start tests only: Robolectric has
 * no ringtone list, and the app reads its alarm ringtones from it. It lists two internal ringtones,
 * sorted by title, and nothing else.
 */
package launcher

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

class Ringtones : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri == MediaStore.Audio.Media.INTERNAL_CONTENT_URI) {
            cursor.addRow(arrayOf<Any>(1, "Alarm", "Alarm", "alarm"))
            cursor.addRow(arrayOf<Any>(2, "Bell", "Bell", "bell"))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
