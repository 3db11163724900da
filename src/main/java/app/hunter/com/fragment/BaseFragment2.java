/*
 * Base for fragments that keep their activity and root view in fields and split setup into two
 * hooks. initialize runs in onCreate, after the activity field is set and before any view exists,
 * and onActivityReady runs once the activity's creation has finished. Subclasses set rootView
 * themselves in onCreateView.
 */
package app.hunter.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseFragment2 extends Fragment {

	protected FragmentActivity activity;
	protected View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onActivityReady();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected abstract void initialize();

	protected abstract void onActivityReady();

}
