/*
 * Serves a prebuilt fragment list to a ViewPager2: position i returns fragments.get(i) and the
 * page count is the list size, so the list's order is the page order.
 */
package app.nap.ui.setting;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class SettingsPagerAdapter extends FragmentStateAdapter {
  public final ArrayList<Fragment> fragments;

  public SettingsPagerAdapter(AppCompatActivity activity, ArrayList<Fragment> fragments) {
    super(activity);
    this.fragments = fragments;
  }

  @Override
  public Fragment createFragment(int position) {
    return fragments.get(position);
  }

  @Override
  public int getItemCount() {
    return fragments.size();
  }
}
