/*
 * Displays the busy-time help screen. onCreate inflates the layout and makes the cancel area act
 * as Back. onStart loads six HTML string resources into the help TextViews. The cancel area is
 * looked up through findCachedView, which remembers findViewById results per id for the activity's
 * lifetime.
 */
package pro.nap.ui.dramelin_setup.busytime

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoBusyTimeActivity : InfoGeneralActivity() {
    /**
     * Per-id cache behind findCachedView, created on first use and never cleared.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.busytime_info)
        val cancel =
            findCachedView(R.id.cancel_info) as RelativeLayout
        // Tapping the cancel area runs this activity's onBackPressed, which also calls finish.
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@InfoBusyTimeActivity.onBackPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        var help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_1)
        content =
            resources.getString(R.string.info_busytime_help_1)
        // Uses legacy HTML mode (flag 0); all six texts are reloaded on every onStart.
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_2)
        content =
            resources.getString(R.string.info_busytime_help_2)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_3)
        content =
            resources.getString(R.string.info_busytime_help_3)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_4)
        content =
            resources.getString(R.string.info_busytime_help_4)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_5)
        content =
            resources.getString(R.string.info_busytime_help_5)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.busytime_help_txt_6)
        content =
            resources.getString(R.string.info_busytime_help_6)
        help_txt_info.text = Html.fromHtml(content, 0)
    }

    /**
     * A lookup that finds nothing stores null, and because the check treats null as a miss, that
     * id is searched again on the next call; results are only meaningful after setContentView,
     * since findViewById searches the current content.
     */
    fun findCachedView(resourceId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![resourceId]
        if (v == null) {
            v = findViewById(resourceId);
            viewCache!![resourceId] = v
        }
        return v
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
