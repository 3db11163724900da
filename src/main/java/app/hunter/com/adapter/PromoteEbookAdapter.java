/*
 * Renders one promoted ebook as a card with a cover, title, shortened author, an HTML description
 * and a styled action button. inflateView binds the single PromoteItem given at construction into
 * a fresh or recycled EbookViewHolder. The button reports onPromoteShared and the whole row
 * reports onPromoteClicked, each only if an ImageListener was given. The item's lastPosition flag
 * switches between the bottom padding and the shadow, and the app-wide loadImages flag chooses
 * between Glide and a letter drawable.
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

public class PromoteEbookAdapter implements AdapterItem{
	
	/**
	 * This is the item shown. Its author and short_description must be non-null, because
	 * inflateView calls length() and replace() on them.
	 */
	private PromoteItem promoteItem;
	private Typeface titleTypeface, authorTypeface, descriptionTypeface;
	private ImageListener clickListener;
	private Context context;
	/**
	 * These are pixel paddings for the action button: horizontal for left and right, vertical for
	 * top and bottom.
	 */
	private int horizontalPadding, verticalPadding;

	
	public PromoteEbookAdapter(Context context,Typeface titleTypeface, Typeface authorTypeface,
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
		return MixedItemAdapter2.PromoteType.PROMOTE_EBOOK.ordinal();
	}

	
	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		
		EbookViewHolder holder = null;
		if (convertView == null) {
			holder = new EbookViewHolder();
			
			convertView = inflater.inflate(R.layout.promote_layout_ebook, null);
			holder.author = (TextView) convertView.findViewById(R.id.promoteAuthor);
			holder.description = (TextView) convertView.findViewById(R.id.promoteDescription);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
			holder.image = (ImageView) convertView.findViewById(R.id.promoteImg);
			holder.title = (TextView) convertView.findViewById(R.id.promoteTitle);
			holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
			holder.shadow = convertView.findViewById(R.id.im_shadow);
			convertView.setTag(holder);
		} else {
			// A recycled view must have been built by this adapter's layout, because its tag is
			// cast to EbookViewHolder.
			holder = (EbookViewHolder) convertView.getTag();
		}

		int maxLength = 18;
		String authorName = promoteItem.author;
		
		// Names over 18 characters are cut to 18 plus "..", so "ABCDEFGHIJKLMNOPQRST" (20) becomes
		// "ABCDEFGHIJKLMNOPQR..".
		holder.author.setText(authorName.length() > maxLength ? authorName.substring(0, maxLength) + ".." : authorName);
		holder.author.setTypeface(authorTypeface);
		
		// Escaped and real line breaks both become HTML breaks
		String sDes = promoteItem.short_description.replace("\\n", "<br/>").replace("\n", "<br/>");
		
		// Html.fromHtml turns the inserted breaks into line breaks and also renders any other HTML
		// tags in the description.
		holder.description.setText(Html.fromHtml(sDes));
		holder.description.setTypeface(descriptionTypeface);
		
		if(promoteItem.lastPosition){
			holder.bottomPadding.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.VISIBLE);
		}else{
			holder.bottomPadding.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		}
		
		// When images are off app-wide, the letter drawable is set as the background and Glide is
		// skipped.
		if (AppVnApplication.loadImages) {
			
			// Clears a letter background that a recycled row may still carry from a bind made
			// while images were off.
			holder.image.setBackgroundDrawable(null);
			Glide.with(context).load(promoteItem.avatar).into(
					holder.image);
			
			
		} else {
			Log.e("PromoteAppAdapter", "set default icon image");
			holder.image.setBackgroundResource(R.drawable.misc_letter_e);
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

	private class EbookViewHolder {
		private ImageView image;
		private TextView downloadButton, title, author, description;
		private View bottomPadding, shadow;
	}
	
	private void applyButtonStyle(TextView btn) {
		btn.setBackgroundResource(R.drawable.btn_square_ebook);
		btn.setTextColor(Color.parseColor("#ffffff"));
		btn.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	}

}
