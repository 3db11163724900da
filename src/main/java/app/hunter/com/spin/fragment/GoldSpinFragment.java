/*
 * Page fragment that inflates the gold spin layout, the same layout the cover-flow cards use, and
 * returns it; SpinPagerAdapter uses it as page 2.
 */
package app.hunter.com.spin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hunter.com.R;

public class GoldSpinFragment extends Fragment {

  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.layout_gold_spin, null);

    return rootView;
  }
}
