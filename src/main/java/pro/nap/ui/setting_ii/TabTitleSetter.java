/*
 * Labels each tab for TabLayoutMediator with the list entry at its position. The list is kept, not
 * copied, and a position past its end makes get throw.
 */
package pro.nap.ui.setting_ii;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class TabTitleSetter implements TabLayoutMediator.TabConfigurationStrategy {
        public final ArrayList titles;

        public TabTitleSetter(ArrayList list) {
            titles = list;
        }
        @Override
        public final void onConfigureTab(TabLayout.Tab tab, int position) {
            tab.setText((CharSequence)this.titles.get(position));
        }
    }
