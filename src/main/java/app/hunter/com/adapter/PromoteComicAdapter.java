/*
 * Renders one promoted comic as a card with a cover, title, shortened author, an HTML description
 * with tappable links, a comic type icon and a styled action button. inflateView binds the single
 * PromoteItem given at construction into a fresh or recycled holder. It wires the button to
 * onPromoteShared and the whole row to onPromoteClicked on the ImageListener. The item's
 * lastPosition flag decides whether the card ends in padding or a shadow.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;

import com.bumptech.glide.Glide;

public class PromoteComicAdapter implements AdapterItem {

	/**
	 * This is the one item the row shows. Its author and short_description must be non-null,
	 * because inflateView calls length() and replace() on them.
	 */
	private PromoteItem charging;
	private Typeface titleTypeface, authorTypeface, descriptionTypeface;
	private ImageListener clickListener;
	private Context context;
	/**
	 * These are pixel paddings for the action button: the horizontal value goes on the left and
	 * right, the vertical value on the top and bottom.
	 */
	private int horizontalPadding, verticalPadding;

	public PromoteComicAdapter(Context context, Typeface titleTypeface, Typeface authorTypeface,
			Typeface descriptionTypeface, PromoteItem charging, ImageListener clickListener,
			int verticalPadding, int horizontalPadding) {

		this.charging = charging;
		this.authorTypeface = authorTypeface;
		this.clickListener = clickListener;
		this.descriptionTypeface = descriptionTypeface;
		this.titleTypeface = titleTypeface;
		this.verticalPadding = verticalPadding;
		this.horizontalPadding = horizontalPadding;
		this.context = context;

	}

	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_COMIC.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {

		ComicViewHolder holder = null;

		if (convertView == null) {
			holder = new ComicViewHolder();

			// The comic card reuses the ebook layout; only the type icon, the letter fallback and
			// the button drawable are specific to comics.
			convertView = inflater.inflate(R.layout.promote_layout_ebook, null);
			holder.author = (TextView) convertView.findViewById(R.id.promoteAuthor);
			holder.description = (TextView) convertView.findViewById(R.id.promoteDescription);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
			holder.image = (ImageView) convertView.findViewById(R.id.promoteImg);
			holder.title = (TextView) convertView.findViewById(R.id.promoteTitle);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.promoteType);
			holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
			holder.shadow = convertView.findViewById(R.id.im_shadow);
			convertView.setTag(holder);
		} else {
			holder = (ComicViewHolder) convertView.getTag();
		}

		// Names longer than 18 characters are cut to 18 plus "..", so a 20-character name is still
		// shown as 20 characters; a name of exactly 18 is left unchanged.
		int maxLength = 18;
		String authorName = charging.author;
		holder.author.setText(authorName.length() > maxLength ? authorName.substring(0,
				maxLength)
				+ ".."
				: authorName);
		holder.author.setTypeface(authorTypeface);
		holder.typeIcon.setImageResource(R.drawable.store_comic);

		// Escaped and real line breaks both become HTML breaks
		String sDes = charging.short_description.replace("\\n", "<br/>").replace("\n", "<br/>");

		holder.description.setText(Html.fromHtml(sDes));
		// This turns web addresses, emails, phone numbers and map addresses into links. It must
		// run after setText, because it scans the text already in the view.
		Linkify.addLinks(holder.description, Linkify.ALL);
		holder.description.setTypeface(descriptionTypeface);

		// The last item shows the shadow instead of the bottom padding
		if (charging.lastPosition) {
			holder.bottomPadding.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.VISIBLE);
		} else {
			holder.bottomPadding.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		}

		if (AppVnApplication.loadImages) {
			
			// Clears any letter background a recycled row kept from a bind made while images were
			// off.
			holder.image.setBackgroundDrawable(null);
			Glide.with(context).load(charging.avatar).into(
					holder.image);
			
			
		} else {
			Log.e("PromoteAppAdapter", "set default icon image");
			holder.image.setBackgroundResource(R.drawable.misc_letter_c);
		}

		holder.title.setText(charging.title);
		holder.title.setTypeface(titleTypeface);

		holder.downloadButton.setTypeface(authorTypeface);
		applyButtonStyle(holder.downloadButton);

		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Both callbacks receive the item and an empty string as the second argument.
					clickListener.onPromoteShared(charging, "");
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onPromoteClicked(charging, "");
				}
			}
		});

		return convertView;
	}

	private static class ComicViewHolder {
		ImageView image;
		TextView downloadButton, title, author, description;
		ImageView typeIcon;
		View bottomPadding, shadow;
	}

	private void applyButtonStyle(TextView btn) {
		btn.setBackgroundResource(R.drawable.btn_square_comic);
		btn.setTextColor(Color.parseColor("#ffffff"));
		btn.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
	}

}
