// Stand-in for the Mobvista SDK's BaseFragment (not served): base of the SDK's fragments.
package com.mobvista.msdk.base.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    /** Resets the fragment's state before it is closed; nothing to reset here. */
    public void onReset() {
    }
}
