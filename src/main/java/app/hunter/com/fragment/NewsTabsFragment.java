/*
 * Switches between a video playlist and a news feed, swapping the chosen child fragment into the
 * activity's frame_content. onCreate loads the tab font and padding, and onCreateView applies the
 * font and wires both tabs to onClick. onClick replaces the content and restyles the tabs only
 * when the tapped tab differs from newsfeedSelected. showVideoFragment loads the playlist on its
 * own, once, guarded by videoLoaded.
 */
package app.hunter.com.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hunter.com.R;

public class NewsTabsFragment extends BaseFragment2 implements View.OnClickListener {

	public static NewsTabsFragment newInstance() {
		return new NewsTabsFragment();
	}

	private TextView youtubeTab;
	private TextView newsfeedTab;
	/**
	 * Starts false, so the playlist tab counts as selected; tapping it does nothing until the news
	 * tab has been chosen.
	 */
	private boolean newsfeedSelected = false;

	private Typeface typeface;
	private int paddingPx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		paddingPx = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_newsfeed_and_youtubechannel, null);

		newsfeedTab = (TextView) rootView.findViewById(R.id.tab_newsfeed);
		youtubeTab = (TextView) rootView.findViewById(R.id.tab_youtubechannel);

		newsfeedTab.setTypeface(typeface);
		youtubeTab.setTypeface(typeface);

		newsfeedTab.setOnClickListener(this);
		youtubeTab.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTabs();
	}

	private void initTabs() {

	}

	/**
	 * Set after the first showVideoFragment call so repeated calls do not replace the playlist
	 * again; onClick neither reads nor sets it.
	 */
	private boolean videoLoaded = false;

	public void showVideoFragment() {

		if (!videoLoaded) {

			YoutubePlaylistFragment ypf = YoutubePlaylistFragment.newInstance();

			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_content, ypf, "YoutubeVideoFragment").commit();
			videoLoaded = true;
		}

	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void onActivityReady() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_youtubechannel:
			if (newsfeedSelected) {

				YoutubePlaylistFragment ypf = YoutubePlaylistFragment.newInstance();

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_content, ypf, "YoutubeVideoFragment").commit();

				youtubeTab.setBackgroundResource(R.drawable.bg_button_dark_shadow);
				newsfeedTab.setBackgroundResource(R.drawable.bg_button_light_shadow);
				updateTabPadding();
				newsfeedSelected = false;
			}

			break;

		case R.id.tab_newsfeed:
			if (!newsfeedSelected) {

				NewsFeedFragment newsFeedFragment = NewsFeedFragment.newInstance();
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_content, newsFeedFragment, "NewsFeedFragment").commit();
				youtubeTab.setBackgroundResource(R.drawable.bg_button_light_shadow);
				newsfeedTab.setBackgroundResource(R.drawable.bg_button_dark_shadow);
				updateTabPadding();
				newsfeedSelected = true;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * setBackgroundResource can reset padding from the new drawable, so the same padding is
	 * applied again to both tabs after each restyle.
	 */
	private void updateTabPadding() {
		newsfeedTab.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		youtubeTab.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
	}
}
