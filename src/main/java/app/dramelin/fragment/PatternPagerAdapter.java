package app.dramelin.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import e.s.c.h;

import java.util.ArrayList;

/**
 * Serves pages from a fixed list of fragments, and the page count is the list's size.
 */
public final class PatternPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<Fragment> fragments;

    public PatternPagerAdapter(AppCompatActivity fa, ArrayList<Fragment> fragments) {
        super(fa);
        h.d(fa, "fa");
        h.d(fragments, "fragments");
        // Keeps the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    @Override
    public int e() {
        return this.fragments.size();
    }

    @Override
    public Fragment A(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        Object fragment = this.fragments.get(position);
        h.c(fragment, "fragments[position]");
        return (Fragment) fragment;
    }
}
