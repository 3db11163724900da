/*
 * Renders one promoted film as a card in the shared ebook layout, with a cover, title, shortened
 * author, an HTML description, a film type icon and a styled action button. inflateView binds the
 * single PromoteItem from the constructor into a fresh or recycled FilmViewHolder. It sends button
 * taps to onPromoteShared and row taps to onPromoteClicked on the optional ImageListener. The
 * item's lastPosition flag picks padding or shadow, and the app-wide loadImages flag picks a Glide
 * cover or a letter drawable.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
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

public class PromoteFilmAdapter implements AdapterItem{
	
	/**
	 * This is the item shown. Its author and short_description must be non-null, since inflateView
	 * calls length() and replace() on them.
	 */
	private PromoteItem promoteItem;
	private Typeface titleTypeface, authorTypeface, descriptionTypeface;
	private ImageListener clickListener;
	private Context context;
	/**
	 * These are pixel paddings for the action button: horizontal on the left and right, vertical
	 * on the top and bottom.
	 */
	private int horizontalPadding, verticalPadding;
	
	public PromoteFilmAdapter(Context context,Typeface titleTypeface, Typeface authorTypeface,
			Typeface descriptionTypeface, PromoteItem promoteItem, ImageListener clickListener,
			int verticalPadding, int horizontalPadding) {
		this.promoteItem = promoteItem;
		this.authorTypeface = authorTypeface;
		this.descriptionTypeface = descriptionTypeface;
		this.titleTypeface = titleTypeface;
		this.clickListener = clickListener;
		this.verticalPadding = verticalPadding;
		this.horizontalPadding = horizontalPadding;
		this.context = context;
	}
	
	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_FILM.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		
		FilmViewHolder holder = null;

		if (convertView == null) {
			holder = new FilmViewHolder();

			// The film card uses the ebook layout; the film icon, the letter fallback and the
			// button drawable set below are what make it a film card.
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
			// A recycled view must come from this adapter's layout, because its tag is cast to
			// FilmViewHolder.
			holder = (FilmViewHolder) convertView.getTag();
		}

		int maxLength = 18;
		String authorName = promoteItem.author;
		// Names longer than 18 characters keep 18 plus "..", so a 25-character name shows as 20
		// characters; one of 18 or fewer is unchanged.
		holder.author.setText(authorName.length() > maxLength ? authorName.substring(0,
				maxLength)
				+ ".."
				: authorName);
		holder.author.setTypeface(authorTypeface);
		holder.typeIcon.setImageResource(R.drawable.store_film);

		// Escaped and real line breaks both become HTML breaks
		String sDes = promoteItem.short_description.replace("\\n", "<br/>").replace("\n", "<br/>");

		// Html.fromHtml turns the inserted breaks into line breaks; unlike the comic card, no
		// links are added.
		holder.description.setText(Html.fromHtml(sDes));
		holder.description.setTypeface(descriptionTypeface);

		// The last item shows the shadow instead of the bottom padding
		if (promoteItem.lastPosition) {
			holder.bottomPadding.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.VISIBLE);
		} else {
			holder.bottomPadding.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		}

		if (AppVnApplication.loadImages) {
			// Clears a letter background left on a recycled row by a bind made while images were
			// off.
			holder.image.setBackgroundDrawable(null);
			Glide.with(context).load(promoteItem.avatar).into(
					holder.image);
			
		} else {
			Log.e("PromoteAppAdapter", "set default icon image");
			holder.image.setBackgroundResource(R.drawable.misc_letter_f);
		}

		holder.title.setText(promoteItem.title);
		holder.title.setTypeface(titleTypeface);

		holder.downloadButton.setTypeface(authorTypeface);
		applyButtonStyle(holder.downloadButton);

		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Both callbacks pass the item with an empty string as the second argument.
					clickListener.onPromoteShared(promoteItem, "");
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onPromoteClicked(promoteItem, "");
				}
			}
		});

		return convertView;
	}

	private class FilmViewHolder {
		private ImageView image;
		private TextView downloadButton, title, author, description;
		private View bottomPadding, shadow;
		private ImageView typeIcon;
	}
	
	/**
	 * Uses the film button drawable, white text and the constructor paddings.
	 */
	private void applyButtonStyle(TextView btn) {
		btn.setBackgroundResource(R.drawable.btn_square_film);
		btn.setTextColor(Color.parseColor("#ffffff"));
		btn.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	}

}
