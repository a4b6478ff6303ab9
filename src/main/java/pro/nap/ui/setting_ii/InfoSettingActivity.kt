/*
 * Shows a help screen for settings: each time it starts it fills a title and eight text views from
 * string resources, and parses the help strings as HTML so their markup shows as styled text. The
 * cancel control and the back key both close the screen through the same back handler.
 */
package pro.nap.ui.setting_ii

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoSettingActivity : InfoGeneralActivity() {

    /**
     * Only inflates the layout and wires the cancel control; the text is filled in onStart
     * instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_info)
        // cancel button goes back
        findViewById<RelativeLayout>(R.id.cancel_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }

    /**
     * Runs the default back handling and then calls finish, so the screen closes the same way from
     * the back key or from the cancel control.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Filling the views here rather than in onCreate repeats the work each time the activity
     * starts again after being stopped.
     */
    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.textView_Name_Info)
            .setText(resources.getString(R.string.how_to_use))
        // Each help block follows one pattern: the string is first assigned to the inherited
        // content property and that value is parsed, so after onStart the last value assigned to
        // content is info_setting_help_8.
        findViewById<TextView>(R.id.setting_help_txt_1).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_1).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        // Help strings 2 to 8 go to views numbered 7 to 13; resource and view numbers do not line
        // up, so a new block must match both by hand.
        findViewById<TextView>(R.id.setting_help_txt_7).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_2).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_8).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_3).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_9).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_4).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_10).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_5).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_11).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_6).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_12).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_7).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
        findViewById<TextView>(R.id.setting_help_txt_13).setText(
            Html.fromHtml(
                resources.getString(R.string.info_setting_help_8).let { content = it; content },
                Html.FROM_HTML_MODE_LEGACY
            )
        )
    }

}
