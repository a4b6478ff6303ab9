/*
 * Shows the help screen for saving and loading patterns: onCreate sets the layout and makes the
 * cancel area call onBackPressed, and onStart loads three HTML string resources into their text
 * views each time the screen starts.
 */
package pro.nap.ui.dramelin_setup.saveloadpattern

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoSaveActivity: InfoGeneralActivity(){

    /**
     * Closes the activity with finish() once the inherited back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.savepattern_info)

        val cancelInfoSave: RelativeLayout = findViewById(R.id.cancel_info) as RelativeLayout
        cancelInfoSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // h1
        var save_help_1: TextView = findViewById(R.id.save_help_txt_1) as TextView
        // The content property is overwritten for each section, so only the last parsed string
        // stays in it after onStart.
        content=this.getResources().getString(R.string.info_save_help_1)
        save_help_1.text=      (Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))

        //h2
        var save_help_2: TextView = findViewById(R.id.save_help_txt_2) as TextView
        content=this.getResources().getString(R.string.info_save_help_2)
        save_help_2.text=(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))

        //h3
        var save_help_3: TextView = findViewById(R.id.save_help_txt_3) as TextView
        content=this.getResources().getString(R.string.info_save_help_3)
        save_help_3.text=(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))


    }

}
