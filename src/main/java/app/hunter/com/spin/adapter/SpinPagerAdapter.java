/*
 * Supplies three pages to a pager, bronze, silver and gold in that order, each as a new fragment.
 * Every page takes 70 percent of the pager width, so neighbouring pages show at the sides.
 */
package app.hunter.com.spin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.hunter.com.spin.fragment.BronzeSpinFragment;
import app.hunter.com.spin.fragment.GoldSpinFragment;
import app.hunter.com.spin.fragment.SilverSpinFragment;

public class SpinPagerAdapter extends FragmentPagerAdapter {

  /**
   * Holds the fragment that getItem created last; a position outside 0 to 2 leaves it unchanged
   * and returns that earlier fragment, or null if none exists yet.
   */
  Fragment currentFragment;

  public SpinPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {

    switch (position) {
      case 0:

        currentFragment = new BronzeSpinFragment();

        break;

      case 1:

        currentFragment = new SilverSpinFragment();

        break;

      case 2:

        currentFragment = new GoldSpinFragment();

        break;
    }

    return currentFragment;
  }

  @Override
  public int getCount() {
    return 3;
  }

  @Override
  public float getPageWidth(int position) {
    return 0.7f;
  }

}
