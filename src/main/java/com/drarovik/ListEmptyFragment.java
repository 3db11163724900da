/*
 * Base fragment that gives subclasses a gift API client, offer storage and helpers to show or hide
 * a centered grey message. The message is placed over the list's parent view. The client and
 * storage are created in onCreate, so they exist before any subclass view code runs.
 */
package com.drarovik;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrira.a.GiftApiClient;
import com.evrira.storage.OfferStorage;

public class ListEmptyFragment extends Fragment {

    protected GiftApiClient apiClient;
    protected OfferStorage offerStore;
    protected TextView emptyView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are built from the hosting activity, so the fragment must already be
        // attached when onCreate runs.
        apiClient = GiftApiClient.getInstance().init(getActivity());
        offerStore = new OfferStorage(getActivity());

    }


    /**
     * Each call removes any earlier TextView from its parent and adds a new one to the list's parent,
     * so the one shown is the one that can be hidden.
     */
    protected void showEmptyMessage(ListView listView, String message) {
        if (emptyView != null && emptyView.getParent() != null)
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        emptyView = new TextView(getActivity());
        emptyView.setText(message);
        emptyView.setTextColor(Color.parseColor("#8e8e93"));
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only hides the latest message view, leaving it in the hierarchy; the next showEmptyMessage
     * removes it from its parent.
     */
    protected void hideEmptyMessage() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }
}
