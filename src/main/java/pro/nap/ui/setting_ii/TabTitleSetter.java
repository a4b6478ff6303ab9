package pro.nap.ui.setting_ii;

import com.google.android.material.tabs.TabLayout;

import d.c.a.a.m0.c_2;

import java.util.ArrayList;

public final class TabTitleSetter implements c_2.b_2 {
        public final ArrayList titles;

        public TabTitleSetter(ArrayList list) {
            titles = list;
        }
        @Override
        public final void a(TabLayout.g_2 tab, int position) {
            // position indexes titles directly, so the list needs one entry per page or the lookup
            // throws.
            tab.r((CharSequence)this.titles.get(position));
        }
    }
