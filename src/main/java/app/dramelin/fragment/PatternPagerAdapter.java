/*
 * Feeds a ViewPager2 from a caller-supplied fragment list. getItemCount follows the list's size,
 * and createFragment returns the instance stored at that position instead of building a new one.
 */
package app.dramelin.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PatternPagerAdapter extends FragmentStateAdapter {
    /**
     * Held by reference, so later changes to the caller's list change the page count and the
     * pages.
     */
    public final ArrayList<Fragment> fragments;

    public PatternPagerAdapter(AppCompatActivity fa, ArrayList<Fragment> fragments) {
        super(fa);
        Intrinsics.checkNotNullParameter(fa, "fa");
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        Object fragment = this.fragments.get(position);
        Intrinsics.checkNotNullExpressionValue(fragment, "fragments[position]");
        return (Fragment) fragment;
    }
}
