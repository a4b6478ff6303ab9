/*
 * A click listener whose onClick does nothing, shared as a single object instance.
 */
package pro.nap.ui.ble_device

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
