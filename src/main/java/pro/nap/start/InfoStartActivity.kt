/*
 * Builds an information screen with three tabs: an icon-only exit tab, a help tab and an
 * introduction tab, and opens on the introduction. onCreate creates the tabs, sizes and styles
 * their indicator views, and installs a listener that goes to the start screen when the exit tab
 * is chosen. onStart, which runs after onCreate, tints the tab backgrounds and fills the help and
 * introduction text views with HTML from string resources. The tabHost field is shared by these
 * callbacks and is cleared in onDestroy.
 */
package pro.nap.start

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoStartActivity : InfoGeneralActivity() {

    /**
     * Assigned in onCreate and read with !! in onStart, so onStart depends on onCreate having run
     * first.
     */
    var tabHost: TabHost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_info)

        tabHost = findViewById(R.id.start_tabhost)
        // setup() must run before addTab when the TabHost is looked up by id rather than hosted by
        // a TabActivity.
        tabHost!!.setup()

        var tabSpec = tabHost!!.newTabSpec("TabExit")
        tabSpec.setContent(R.id.start_tab1)
        tabSpec.setIndicator("", resources.getDrawable(R.drawable.ic_close_black_36dp, null))
        tabHost!!.addTab(tabSpec)

        tabSpec = tabHost!!.newTabSpec("Tab_Help")
        tabSpec.setContent(R.id.start_tab2)
        tabSpec.setIndicator(resources.getString(R.string.how_to_use))
        tabHost!!.addTab(tabSpec)

        tabSpec = tabHost!!.newTabSpec("Tab_Introduction")
        tabSpec.setContent(R.id.start_tab3)
        tabSpec.setIndicator(resources.getString(R.string.introduction))
        tabHost!!.addTab(tabSpec)

        // Index 2 is the third tab added, the introduction. This is set before the change listener
        // exists, so the switch away from tab 0 cannot start the exit navigation.
        tabHost!!.currentTab = 2

        val tabw = tabHost!!.findViewById<TabWidget>(android.R.id.tabs)
        for (i in 0 until tabw.childCount) {

            val child = tabw.getChildAt(i) as ViewGroup

            if (child is LinearLayout) {
                // A width of 0 lets the LinearLayout share the width by weight: with weights 1, 2
                // and 2, the exit tab gets 1/5 and each text tab gets 2/5.
                val spParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                spParams.setMargins(0, 10, 0, 10)
                child.layoutParams = spParams

                // This is the same params object that was just assigned, so setting the weight on
                // it takes effect.
                val childParams = child.layoutParams as LinearLayout.LayoutParams

                // The exit tab takes half the width of the text tabs
                if (i == 0) {
                    childParams.weight = 1f
                } else {
                    childParams.weight = 2f
                }
            }

            for (tabi in 0 until child.childCount) {

                val v = child.getChildAt(tabi)

                if (v is TextView) {

                    val spParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    spParams.setMargins(0, 0, 0, 0)

                    v.setLayoutParams(spParams)
                    v.setSingleLine(true)
                    // getDimension returns pixels, so the size is set in px units to avoid scaling
                    // it a second time.
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size_txt_head_tab))
                    v.setTypeface(null, Typeface.BOLD)
                    v.setPadding(0, 20, 0, 20)
                    v.setMaxWidth(600)
                }
            }
        }
        tabHost!!.invalidate()

        // Selecting the exit tab returns to the start screen
        tabHost!!.setOnTabChangedListener { tabId ->
            if ("TabExit" == tabId) {
                val intent = Intent(this@InfoStartActivity, StartScreenActivity::class.java)
                // CLEAR_TASK with NEW_TASK empties the current task, so the start screen is left
                // alone and Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabHost = null
    }

    override fun onStart() {
        super.onStart()

        val tabw = tabHost!!.findViewById<TabWidget>(android.R.id.tabs)
        for (i in 0 until tabw.childCount) {
            val childTab = tabw.getChildAt(i) as ViewGroup
            // The colour is opaque black, and MULTIPLY blends it into each tab's background
            // drawable.
            childTab.background.setColorFilter(-0x1000000, PorterDuff.Mode.MULTIPLY)
        }

        // This runs on every onStart, so the texts are re-parsed from HTML each time the screen
        // becomes visible. Only this introduction text is given a white colour.
        var temp = findViewById<TextView>(R.id.start_tab3_txt)
        temp.setTextColor(Color.WHITE)
        var h = resources.getString(R.string.info_Polyphasic)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_1)
        h = resources.getString(R.string.info_start_help_1)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_2)
        h = resources.getString(R.string.info_start_help_2)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_3)
        h = resources.getString(R.string.info_start_help_3)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_4)
        h = resources.getString(R.string.info_start_help_4)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_5)
        h = resources.getString(R.string.info_start_help_5)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_6)
        h = resources.getString(R.string.info_start_help_6)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))

        temp = findViewById(R.id.start_help_txt_7)
        h = resources.getString(R.string.info_start_help_7)
        temp.setText(Html.fromHtml(h, Html.FROM_HTML_MODE_LEGACY))
    }
}
