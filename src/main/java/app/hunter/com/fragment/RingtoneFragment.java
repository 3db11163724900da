/*
 * Shows one promoted ringtone. onCreate reads the serialized RingPromoteItem from the arguments,
 * and onCreateView fills the page's cover, title and singer from it. The cover is loaded with
 * Glide only when the app-wide image switch is on.
 */
package app.hunter.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.model.RingPromoteItem;

/**
 * One page of the home ringtone promote pager: the cover, name and singer of a RingPromoteItem,
 * passed in the arguments under "info" (see RingPromoteAdapter).
 */
public class RingtoneFragment extends Fragment {

    private RingPromoteItem info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "info" argument leaves info null, and onCreateView then returns the bare
            // layout.
            info = (RingPromoteItem) getArguments().getSerializable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promote_ring_page, container, false);
        // With no item the inflated layout keeps whatever its XML shows.
        if (info == null) {
            return view;
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.ringAvatar);
        ((TextView) view.findViewById(R.id.ringTitle)).setText(info.title);
        ((TextView) view.findViewById(R.id.ringSinger)).setText(info.singer);

        // Same rule as the other promote rows: with images off the cover shows the placeholder.
        if (AppVnApplication.loadImages) {
            Glide.with(getActivity()).load(info.avatar).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_loadxam);
        }
        return view;
    }
}
