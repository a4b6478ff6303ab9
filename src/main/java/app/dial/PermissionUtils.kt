/*
 * Checks runtime permissions and location settings for the dial screens, reading the current state
 * on each call and keeping none. openLocationSettings and checkLocationPermission are the only
 * methods that can start system UI. The first opens a settings screen. The second opens the
 * permission dialog, whose result comes back to the calling activity under request code 202.
 */
package app.dial

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * Opens the system location settings only when the GPS provider is off, and otherwise does
     * nothing. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity,
     * such as the application context.
     */
    fun openLocationSettings(context: Context) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isG = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isG) {
            val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(callGPSSettingIntent)
        }
    }

    fun hasSmsPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasContactsPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true when this API level's location permission is already granted. Otherwise it
     * starts the request dialog and returns false at once without waiting for the answer, so the
     * activity must handle the grant in its permission callback for code 202.
     */
    fun checkLocationPermission(activity: AppCompatActivity): Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Android 9 (Pie) and below
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // The Bluetooth permissions are requested together with location, but only the
                // location grant is checked to decide whether to ask.
                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                    ), 202
                )
                return false
            }
        } else {
            // Android 10 and later
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                    ), 202
                )
                return false
            }
        }

        return true
    }
}
