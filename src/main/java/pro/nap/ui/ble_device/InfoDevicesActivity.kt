/*
 * Shows a help screen that reuses the busy-time info layout and strings. onCreate inflates the
 * layout and makes the cancel area act as Back. onStart then fills six help TextViews with
 * HTML-formatted text. Because the text is loaded in onStart, it runs again each time the activity
 * returns to the foreground, after the layout from onCreate exists.
 */
package pro.nap.ui.ble_device

import android.os.Bundle
import android.text.Html
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoDevicesActivity : InfoGeneralActivity() {
    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cancel_info and busytime_help_txt_1 to busytime_help_txt_6 ids looked up below must
        // exist in this layout, because each found view is used without a null check.
        setContentView(R.layout.busytime_info)
        val cancel =
            findViewById<RelativeLayout>(R.id.cancel_info)
        cancel.setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        var help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_1)
        content = resources.getString(R.string.info_busytime_help_1)
        // Flag 0 is the legacy HTML mode, so tags in the string resource are shown as styled text;
        // the inherited content field is overwritten for each of the six entries.
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById(R.id.busytime_help_txt_2)
        content = resources.getString(R.string.info_busytime_help_2)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById(R.id.busytime_help_txt_3)
        content = resources.getString(R.string.info_busytime_help_3)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById(R.id.busytime_help_txt_4)
        content = resources.getString(R.string.info_busytime_help_4)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById(R.id.busytime_help_txt_5)
        content = resources.getString(R.string.info_busytime_help_5)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById(R.id.busytime_help_txt_6)
        content = resources.getString(R.string.info_busytime_help_6)
        help_txt_info.text = Html.fromHtml(content, 0)
    }
}
