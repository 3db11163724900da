/*
 * Page fragment that inflates the silver spin layout, keeps it in rootView and returns it as its
 * view; SpinPagerAdapter uses it as page 1.
 */
package app.hunter.com.spin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hunter.com.R;

public class SilverSpinFragment extends Fragment {

  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.layout_silver_spin, null);

    return rootView;
  }
}
