/*
 * Shows a help screen for patterns: onCreate sets the layout and makes the cancel area act as the
 * back key, and onStart fills three text views from HTML string resources, so the text is set
 * again each time the screen becomes visible.
 */
package pro.nap.ui.dramelin_setup.pattern

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoPatternActivity : InfoGeneralActivity() {
    /**
     * finish() after the inherited back handling closes the screen for both the back key and the
     * cancel area.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pattern_info)

        val cancelInfoPatt: RelativeLayout= findViewById(R.id.cancel_info) as RelativeLayout
        cancelInfoPatt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        //Help1
        var patt_help_1: TextView = findViewById(R.id.pattern_help_txt_1) as TextView
        // Each string passes through the shared content property and is parsed as HTML in legacy
        // mode, so its markup shows as styled text.
        content=this.getResources().getString(R.string.info_pattern_help_1)
        patt_help_1.text=     (Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))

        //Help2
        var patt_help_2: TextView = findViewById(R.id.pattern_help_txt_2) as TextView
        content=this.getResources().getString(R.string.info_pattern_help_2)
        patt_help_2.text=  (Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))

        //Help3
        var patt_help_3: TextView = findViewById(R.id.pattern_help_txt_3) as TextView
        content=this.getResources().getString(R.string.info_pattern_help_3)
        patt_help_3.text=  (Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))
    }
}
