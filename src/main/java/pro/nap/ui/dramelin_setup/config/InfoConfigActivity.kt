/*
 * Builds a three-tab help screen for the current cycle configuration. onCreate inflates the layout
 * and reads the Cycle from SleepCache. It then sets up a TabHost with an exit tab, a how-to tab
 * and an introduction tab titled with the cycle's fullName, styles the tab headers, and closes the
 * activity when the exit tab is selected. onStart tints the tab backgrounds, hands the root view
 * and the same Cycle to PatternRenderer, and loads seventeen HTML help strings. configProvider is
 * shared state that onCreate must set before onStart reads it, and every TabHost access goes
 * through the findCachedView id cache.
 */
package pro.nap.ui.dramelin_setup.config

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView
import app.dial.PatternRenderer
import app.cycle.Cycle
import app.sleep.cache.SleepCache
import pro.nap.R
import pro.nap.util.InfoGeneralActivity

class InfoConfigActivity : InfoGeneralActivity() {
    /**
     * Cycle read once in onCreate; it is dereferenced with !! for the introduction tab title, so a
     * null here makes onCreate throw.
     */
    var configProvider: Cycle? = null

    /**
     * Id-to-view cache behind findCachedView; created lazily and kept for the activity's lifetime.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.config_info)
        configProvider = SleepCache.getSleepDataAsync()
        // The TabHost needs setup() before any newTabSpec or addTab call, which is why setup()
        // comes right after this id is read.
        val config_tabhost = R.id.config_tabhost
        (findCachedView(config_tabhost) as TabHost?)!!.setup()
        // Exit Tab
        var spec =
            (findCachedView(config_tabhost) as TabHost?)!!.newTabSpec("TabExit")
        // Tab index 0 has an empty label and a close icon; selecting it leaves the screen through
        // the listener attached at the end of onCreate.
        spec.setContent(R.id.config_tab1)
        spec.setIndicator(
            "",
            resources.getDrawable(R.drawable.ic_close_black_24dp, null)
        )
        (findCachedView(config_tabhost) as TabHost?)!!.addTab(spec)
        //Help Tab
        spec = (findCachedView(config_tabhost) as TabHost?)!!.newTabSpec("Tab_Help")
        spec.setContent(R.id.config_tab2)
        spec.setIndicator(
            resources.getString(R.string.how_to_use)
        )
        (findCachedView(config_tabhost) as TabHost?)!!.addTab(spec)
        // Introduction tab
        spec =
            (findCachedView(config_tabhost) as TabHost?)!!.newTabSpec("Tab_Introduction")
        spec.setContent(R.id.config_tab3)
        // Tab index 2 is labeled with the cycle's fullName.
        spec.setIndicator(configProvider!!.fullName).also {
            (findCachedView(config_tabhost) as TabHost?)!!.addTab(it)
        }
        val tabHost = (findCachedView(config_tabhost) as TabHost?)
        // Index 2 is the introduction tab, so it is shown first. The listener is not attached yet,
        // so neither this switch nor the automatic selection of tab 0 on the first addTab triggers
        // the exit handler.
        tabHost!!.currentTab = 2
        val tw = (findCachedView(config_tabhost) as TabHost?)!!.findViewById<TabWidget>(android.R.id.tabs)

        // Each header gets width 0 plus a weight, so the row is split by weight: with three tabs,
        // the exit tab gets 1/(1+2+2) = 1/5 of the width and the other two get 2/5 each.
        for (i in 0 until tw.childCount) {
            val tabView = tw.getChildAt(i) as ViewGroup
            if (tabView is LinearLayout) {
                val tabParams =
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                // These margins are in pixels, not dp.
                tabParams.setMargins(0, 10, 0, 10)
                tabView.setLayoutParams(tabParams) // Top and bottom margins of 10
                // This is the same params object set on the line above, so changing its weight
                // takes effect for that tab.
                val lp = tabView.getLayoutParams() as LinearLayout.LayoutParams
                lp.weight = if (i == 0) 1f else 2f // Change weight.
            } // end changing params
            // Change tab title's attribute.
            val tabChildCount = tabView.childCount
            for (j in 0 until tabChildCount) {
                // Get a tab title object.
                val tabTextView = tabView.getChildAt(j)
                // Only TextView children of a header are restyled; other children are left
                // unchanged.
                if (tabTextView is TextView) {
                    // Change the text view layout parameter.
                    val textViewParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    textViewParams.setMargins(0, 0, 0, 0)
                    tabTextView.layoutParams = textViewParams
                    tabTextView.setSingleLine(true)
                    // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the resource
                    // value without scaling it a second time.
                    tabTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.size_txt_head_tab)
                    )
                    tabTextView.setTypeface(null, Typeface.BOLD)
                    // Padding of 20 px at the top and bottom and a maximum width of 600 px keep
                    // the single-line title inside its header.
                    tabTextView.setPadding(0, 20, 0, 20)
                    tabTextView.setMaxWidth(600);
                }
            }
        }

        (findCachedView(R.id.config_tabhost) as TabHost?)!!.setOnTabChangedListener(
            object : TabHost.OnTabChangeListener {
                override fun onTabChanged(tabId: String?) {
                    // Selecting the exit tab closes the activity; the other tab ids only switch
                    // the shown content.
                    if ("TabExit" == tabId) {
                        this@InfoConfigActivity.onBackPressed()
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the activity becomes visible, so the tinting, binding and text
        // loading below are repeated each time.
        val mTabHost = (findCachedView(R.id.config_tabhost) as TabHost?)
        val tw = mTabHost!!.findViewById<TabWidget>(android.R.id.tabs)
        for (i in 0 until tw.childCount) {
            val tabView = tw.getChildAt(i) as ViewGroup
            // Change tab background when child tab is set.
            val background = tabView.background
            // MULTIPLY with opaque black sets every color channel to zero while keeping the
            // drawable's alpha, so each tab background becomes a black shape; a tab without a
            // background makes the !! throw.
            background!!.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY) //set to black
        }
        val rp =
            PatternRenderer()
        val rootView = findViewById<View>(android.R.id.content).rootView
        // Receives the whole window's root view and the cycle read in onCreate.
        rp.bindInfoView(rootView, configProvider, resources)
        // Each help text is read from its string resource and shown in legacy HTML mode (flag 0);
        // content is overwritten seventeen times and holds the last string afterwards.
        var help_txt_info = findViewById<TextView>(R.id.config_help_txt_1)
        content = resources.getString(R.string.info_config_help_1)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_2)
        content = resources.getString(R.string.info_config_help_2)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_3)
        content = resources.getString(R.string.info_config_help_3)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_4)
        content = resources.getString(R.string.info_config_help_4)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_5)
        content = resources.getString(R.string.info_config_help_5)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_6)
        content = resources.getString(R.string.info_config_help_6)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_7)
        content = resources.getString(R.string.info_config_help_7)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_8)
        content = resources.getString(R.string.info_config_help_8)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_9)
        content = resources.getString(R.string.info_config_help_9)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_10)
        content = resources.getString(R.string.info_config_help_10)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_11)
        content = resources.getString(R.string.info_config_help_11)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_12)
        content = resources.getString(R.string.info_config_help_12)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_13)
        content = resources.getString(R.string.info_config_help_13)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_14)
        content = resources.getString(R.string.info_config_help_14)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_15)
        content = resources.getString(R.string.info_config_help_15)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_16)
        content = resources.getString(R.string.info_config_help_16)
        help_txt_info.text = Html.fromHtml(content, 0)
        help_txt_info = findViewById<TextView>(R.id.config_help_txt_17)
        content = resources.getString(R.string.info_config_help_17)
        help_txt_info.text = Html.fromHtml(content, 0)
    }

    /**
     * Looks up a view by id, caching the result.
     * @param resourceId
     * @return View with resourceId from cache
     */
    fun findCachedView(resourceId: Int): View? {
        // A miss stores null, and because null is treated as absent, the id is looked up again on
        // the next call; results are only meaningful after setContentView.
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
