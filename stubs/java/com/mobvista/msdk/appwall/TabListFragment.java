// Stand-in for the Mobvista SDK's TabListFragment (not served): one tab of the app wall; no offers are ever
// loaded, so it shows that there are none.
package com.mobvista.msdk.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobvista.msdk.appwall.model.WallTab;
import com.mobvista.msdk.appwall.report.WallReporter;
import com.mobvista.msdk.appwall.report.eventcache.EventReporter;
import com.mobvista.msdk.click.ClickHandler;

public class TabListFragment extends Fragment {
    public TabListFragment(Activity activity, EventReporter clickReporter, EventReporter impressionReporter,
            ClickHandler clickHandler, String unitId, WallTab tab, WallReporter reporter, int listStyle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("No offers available");
        return empty;
    }
}
