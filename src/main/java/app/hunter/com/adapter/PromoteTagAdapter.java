/*
 * Builds one promoted search row: a header with the result title and a "more" link, followed by up
 * to two item cards from a search result set. The constructor fixes the store, query, results,
 * typefaces and colours, and inflateView reads them each time it builds the row. inflateView sets
 * the header and wires "more" to open the full result screen, then calls bindItem once per shown
 * item, and each card is appended to the header's item container. bindItem styles each card by
 * store, loads its avatar from a re-encoded URL and shows an average rating and a price badge.
 * Clicks lead to openItemDetail or a ChapterDialog.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.SearchAllStoreResultActivity;
import app.hunter.com.adapter.MultiTypeAdapter.RowType;
import app.hunter.com.films.dialog.ChapterDialog;
import app.hunter.com.films.model.SubItem;
import app.hunter.com.model.SearchAllStoreListItemsSub;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.ctrlplusz.anytextview.AnyTextView;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PromoteTagAdapter implements AdapterItem {

	private static final String TAG = "DownloadedPromoteTagAdapter";
	private Context context;
	private String store = null;
	private AppEventsLogger logger;
	private String searchQuery = null;
	private SearchAllStoreListItemsSub searchResults = null;
	private Typeface titleTypeface;
	private Typeface tagTypeface;
	private Typeface bodyTypeface;
	private int purpleColor;
	private int greenPriceColor;
	private int freePriceColor;
	/**
	 * Sent as the "_prev_scr" extra whenever openItemDetail starts the detail screen.
	 */
	private String previousScreen = "/Top Hot/";

	private int spacing;

	public PromoteTagAdapter(Context context,
			String store,
			String searchQuery,
			SearchAllStoreListItemsSub searchResults,
			Typeface boldBodyTypeface, Typeface titleTypeface, Typeface bodyTypeface) {
		this.context = context;
		this.store = store;
		this.searchQuery = searchQuery;
		this.logger = AppEventsLogger.newLogger(context);
		this.searchResults = searchResults;

		this.titleTypeface = titleTypeface;
		this.tagTypeface = boldBodyTypeface;
		this.bodyTypeface = bodyTypeface;

		this.purpleColor = context.getResources().getColor(R.color.purple);
		this.greenPriceColor = context.getResources().getColor(
				R.color.green_price);
		this.freePriceColor = context.getResources().getColor(
				R.color.free_price);

		if (!this.store.contains("ilm") && !this.store.contains("book")) {
		}
		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_8dp);
	}

	@Override
	public int getViewType() {
		// The row type is the same for every store, so the multi-type list treats all promoted
		// rows as one view type.
		return RowType.DOWNLOADED_PROMOTE.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		// The limit starts at the two-card maximum and is lowered below. For example, a count of 1
		// with three listed items shows one card, and a count of 5 with four listed items shows
		// two.
		int limitSearchResult = 2;
		PromoteViewHolder viewHolder = new PromoteViewHolder();
		// A fresh layout is inflated on every call and the passed convertView is replaced, so
		// cards from an earlier call are never in this item container.
		convertView = inflater.inflate(R.layout.downloaded_promote, null);
		viewHolder.mainLayout = (LinearLayout) convertView
				.findViewById(R.id.main_layout);
		viewHolder.titleView = (TextView) convertView
				.findViewById(R.id.tag_title);
		viewHolder.moreView = (TextView) convertView.findViewById(R.id.tag_more);
		viewHolder.itemsLayout = (LinearLayout) convertView
				.findViewById(R.id.tag_items);
		viewHolder.bottomView = convertView
				.findViewById(R.id.bottomSearchResultView);
		viewHolder.titleView.setTypeface(titleTypeface);
		viewHolder.moreView.setTypeface(titleTypeface);
		convertView.setTag(viewHolder);

		// The bottom view shows only when the store exactly matches the platform name, compared
		// case-sensitively.
		if (store.equals(AppVnApplication.platformName)) {
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bottomView.setVisibility(View.GONE);
		}

		// Only Films, Comics and Ebooks recolour the "more" link. Any other store keeps the
		// background from the layout.
		if (store.equalsIgnoreCase("Films")) {
			viewHolder.moreView.setBackgroundResource(R.color.app_indicator_film);
		} else if (store.equalsIgnoreCase("Comics")) {
			viewHolder.moreView.setBackgroundResource(R.color.app_indicator_comic);
		} else if (store.equalsIgnoreCase("Ebooks")) {
			viewHolder.moreView.setBackgroundResource(R.color.app_indicator_ebook);
		}

		viewHolder.titleView.setText(searchResults.getTile());
		viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tracker can be absent, so the event is sent only when one exists. Its label
				// carries the current query.
				if (AppVnApplication.getTracker() != null) {
					AppVnApplication.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory("UI-action")
									.setAction("Search")
									.setLabel(
											"search keyword: " + searchQuery)
									.build());
				}

				if (logger != null) {
					logger.logEvent("Android-search-all-home-promote");
				}

				if (searchQuery.endsWith(" ")) {
					searchQuery = searchQuery.substring(0,
							searchQuery.length());
				}
				// The query, store and total result count are handed to the full result screen as
				// extras.
				Intent intent = new Intent(context,
						SearchAllStoreResultActivity.class);
				intent.putExtra("searhc_query", searchQuery);
				intent.putExtra("_store_", store);

				intent.putExtra("search_result_total",
						searchResults.getCount());

				context.startActivity(intent);
			}
		});

		// Only two cards fit here, so "more" is hidden unless the reported total is above two. The
		// test uses getCount(), not the size of the list.
		if (searchResults.getCount() <= 2) {
			viewHolder.moreView.setVisibility(View.GONE);
		}

		// A null or empty list hides both the row and its main layout, so no empty header is
		// shown.
		if (searchResults.getListItems() != null
				&& searchResults.getListItems().size() > 0) {
			convertView.setVisibility(View.VISIBLE);
			// The limit is taken from getCount() and is also capped at the list size, so get(i)
			// stays within the list.
			if (searchResults.getCount() < 2) {
				limitSearchResult = searchResults.getCount();
			}
			if (searchResults.getListItems().size() < limitSearchResult) {
				limitSearchResult = searchResults.getListItems().size();
			}
			for (int i = 0; i < limitSearchResult; i++) {
				SubItem subItem = searchResults.getListItems().get(i);

				bindItem(inflater, viewHolder.itemsLayout, subItem, i);
			}
		} else {
			convertView.setVisibility(View.GONE);
			viewHolder.mainLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Inflates one card for a result item, fills and styles it from the item and the store, wires
	 * its clicks, and appends it to the container. Cards appear in the order they are bound.
	 */
	private void bindItem(LayoutInflater inflater, LinearLayout container,
			final SubItem item, int position) {
		View view = inflater.inflate(R.layout.layout_item, null);

		AnyTextView authorTextView = (AnyTextView) view
				.findViewById(R.id.text_author);
		AnyTextView chapterTextView = (AnyTextView) view
				.findViewById(R.id.text_chapter);
		AnyTextView nameTextView = (AnyTextView) view
				.findViewById(R.id.text_name);
		FadeInNetworkImageView avatarImageView = (FadeInNetworkImageView) view
				.findViewById(R.id.img_avatar);
		TextView tymButton = (TextView) view.findViewById(R.id.btn_tym);
		AnyTextView totalRateTextView = (AnyTextView) view
				.findViewById(R.id.total_rate);
		RatingBar ratingStar;
		// Each store has its own rating bar in the layout, matched case-insensitively. Any store
		// other than Films or Ebooks uses the comic bar.
		if (store.equalsIgnoreCase("Films")) {
			ratingStar = (RatingBar) view.findViewById(R.id.starFilm);
		} else if (store.equalsIgnoreCase("Ebooks")) {
			ratingStar = (RatingBar) view.findViewById(R.id.starEbook);
		} else {
			ratingStar = (RatingBar) view.findViewById(R.id.starComic);
		}
		RelativeLayout rootView = (RelativeLayout) view
				.findViewById(R.id.content);

		ImageView mask = (ImageView) view.findViewById(R.id.mark);

		LinearLayout bottomIndicator = (LinearLayout) view
				.findViewById(R.id.bottom);
		View bottomView = view.findViewById(R.id.bottomline);

		// Only the rating bar chosen above is made visible.
		ratingStar.setVisibility(View.VISIBLE);

		authorTextView.setText(item.getAuthor());
		chapterTextView.setText(item.getVersion());
		nameTextView.setText(item.getTitle());

		nameTextView.setTypeface(tagTypeface);
		chapterTextView.setTypeface(bodyTypeface);
		authorTextView.setTypeface(bodyTypeface);
		totalRateTextView.setTypeface(bodyTypeface);
		// The rating count is wrapped in parentheses, so a total of 12 shows as "(12)".
		totalRateTextView.setText("(" + item.getTotal_rate() + ")");

		// The avatar is split at its last '/'. imgName drops the '/', so only the file
		// name part is encoded. If the avatar has no '/', lastIndexOf returns -1 and substring
		// throws.
		String server = item.getAvatar().substring(0,
				item.getAvatar().lastIndexOf("/"));
		String imgName = item.getAvatar().substring(
				item.getAvatar().lastIndexOf("/") + 1);
		try {
			// Spaces are removed before encoding, so a name like "a b.jpg" becomes "ab.jpg" rather
			// than "a+b.jpg". The '/' is added back when the URL is joined.
			imgName = imgName.replace(" ", "");
			imgName = URLEncoder.encode(imgName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not reached in
			// practice. If it were, the space-stripped name would be used unencoded.
			e.printStackTrace();
		}

		String fullImageURL = server + "/" + imgName;

		// When image loading is switched off, the app logo is shown in place of the network
		// avatar.
		if (AppVnApplication.isImageLoadingEnabled()) {
			avatarImageView.setImageUrl(fullImageURL,
					RequestManager.getImageLoader());
		} else {
			avatarImageView.setImageResource(R.drawable.logo);
		}

		// The average is the rating sum divided by the rating count. A zero sum or zero count
		// gives 0, which also keeps the count out of a division by zero.
		float rate = (item.getSum_rate() == 0 || item.getTotal_rate() == 0) ? 0f : item.getSum_rate()/ item.getTotal_rate();
		ratingStar.setRating(rate);

		// The green price takes priority, then the purple price2, and otherwise the badge reads
		// "Free". For example, a price of 0 with a price2 of 5 shows a purple "5".
		if (item.getPrice() > 0) {
			tymButton.setBackgroundResource(R.drawable.btn_tym_green_selector);
			tymButton.setText(item.getPrice() + "");
			tymButton.setTextColor(this.greenPriceColor);
		} else if (item.getPrice2() > 0) {
			tymButton.setBackgroundResource(R.drawable.btn_tym_purple_selector);
			tymButton.setText(item.getPrice2() + "");
			tymButton.setTextColor(this.purpleColor);
		} else {
			tymButton.setBackgroundResource(R.drawable.btn_yellow_selector);
			tymButton.setText("Free");
			tymButton.setTextColor(this.freePriceColor);
		}

		tymButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For films the price badge opens the detail screen. Every other store opens a
				// chapter dialog, which gets the raw avatar value, not the encoded URL.
				if (store.equalsIgnoreCase("films")) {
					openItemDetail(item);
				} else {
					new ChapterDialog(context, item.getTitle(),
							item.getApplication_id(), item.getAvatar(), store).show();
				}
			}
		});

		// A click anywhere on the card body opens the detail screen, whatever the store.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// content click
				openItemDetail(item);
			}
		});

		// Ebooks and comics share the ebook mask and show the bottom indicator. Films use the film
		// mask and show the bottom line instead. Other stores hide the mask and indicator and
		// leave the bottom line as the layout sets it.
		if (store.equalsIgnoreCase("ebooks")) {
			mask.setImageResource(R.drawable.mask_ebook);
			mask.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
		} else if (store.equalsIgnoreCase("comics")) {
			mask.setImageResource(R.drawable.mask_ebook);
			mask.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
		} else if (store.equalsIgnoreCase("films")) {
			mask.setImageResource(R.drawable.mask_film);
			mask.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.GONE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			bottomIndicator.setVisibility(View.GONE);
		}
		container.addView(view);
	}

	/**
	 * Starts the item detail screen with the item's id and title, the adapter's store, a "from"
	 * value of 0 and the fixed previous-screen label.
	 */
	private void openItemDetail(final SubItem item) {
		Intent intent = new Intent(context, ItemBrokerActivity.class);
		intent.putExtra("application_id", item.getApplication_id());
		intent.putExtra("_store_", store);
		intent.putExtra("from", 0);
		intent.putExtra("_prev_scr", previousScreen);
		intent.putExtra("TITLE", item.getTitle());
		context.startActivity(intent);
	}

	/**
	 * Set as the row's tag, although inflateView builds a new holder on every call and never reads
	 * the tag back.
	 */
	private static class PromoteViewHolder {
		LinearLayout mainLayout;
		TextView titleView;
		TextView moreView;
		LinearLayout itemsLayout;
		View bottomView;
	}
}
