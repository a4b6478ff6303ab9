/*
 * Gives each tab the title at the same index in titles; a list shorter than the page count throws
 * on lookup.
 */
package pro.nap.ui.dramelin_setup

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TabTitleConfigurator(private val titles: ArrayList<String>) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }
}
