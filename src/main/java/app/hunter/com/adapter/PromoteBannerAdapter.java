/*
 * Binds one PromoteItem as a wide banner row with an image loaded by Glide, a title cut to 23
 * characters, and a styled button. The constructor fixes a source label: "Middle" for banners that
 * are not at the top, and an empty label for top banners. That label is passed with the item to
 * the listener on both button and row clicks. The host adapter picks this row kind through
 * getViewType and builds or reuses the row through inflateView.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.view.FitWidthImageView;

public class PromoteBannerAdapter implements AdapterItem {
    /**
     * Holds the holder of the row most recently bound; inflateView assigns it before every use.
     */
    private PromoteBannerViewHolder holder = null;
    private PromoteItem item;
    private Typeface typeface;
    private int paddingVertical;
    private int paddingHorizontal;
    private ImageListener listener;
    private Context context;
    /**
     * Chooses the source label; it is not read after the constructor.
     */
    private boolean isTopBanner = true;
    private String sourceLabel = "";

    public PromoteBannerAdapter(Context context, boolean isTopBanner, Typeface typeface,
                                PromoteItem item,
                                ImageListener listener,
                                int paddingVertical, int paddingHorizontal) {

        this.isTopBanner = isTopBanner;
        this.item = item;
        this.typeface = typeface;
        this.listener = listener;
        this.paddingVertical = paddingVertical;
        this.paddingHorizontal = paddingHorizontal;
        this.context = context;

        if (!isTopBanner) {
            sourceLabel = "Middle";
        }
    }

    @Override
    public int getViewType() {
        return MixedItemAdapter2.PromoteType.PROMOTE_BANNER.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {

        if (convertView == null) {
            holder = new PromoteBannerViewHolder();
            convertView = inflater.inflate(R.layout.promote_layout_bann, null);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
            holder.icon = (FitWidthImageView) convertView.findViewById(R.id.promoteImg);
            holder.titleView = (TextView) convertView.findViewById(R.id.promoteTitle);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);

            convertView.setTag(holder);
        } else {
            holder = (PromoteBannerViewHolder) convertView.getTag();
        }

        // The minimum height is half the screen width less 50, so a width of 1080 gives 490.
        holder.icon.setMinimumHeight((AppVnApplication.screenWidth / 2)-50);

        // Both branches clear the background. With images off, the banner shows no placeholder.
        if (AppVnApplication.loadImages) {


            holder.icon.setBackgroundDrawable(null);
            Glide.with(context)
                    .load(item.avatar)
                    .into(holder.icon);
        } else {
            Log.e("PromoteAppAdapter", "set default icon image");
            holder.icon.setBackgroundDrawable(null);
        }

        holder.titleView.setSelected(true);
        holder.titleView.setVisibility(View.VISIBLE);

        // Titles longer than 23 characters show their first 23 plus "..", so a 30-character title
        // becomes 25 characters.
        holder.titleView.setText(item.title.length() > 23 ? (item.title.substring(0, 23) + "..") : item.title);
        holder.titleView.setTypeface(typeface);
        holder.downloadButton.setTypeface(typeface);
        setButtonStyle(holder.downloadButton);


        // The button reports every click through onPromoteShared, with no install or progress
        // check.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromoteShared(item, sourceLabel);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {

                    listener.onPromoteClicked(item, sourceLabel);
                }
            }
        });

        return convertView;
    }


    /**
     * Applies background, white text and padding but keeps the button's existing label.
     */
    private void setButtonStyle(TextView bt) {
        bt.setBackgroundResource(R.drawable.btn_square_app);
        bt.setTextColor(Color.parseColor("#ffffff"));
        bt.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }


    private class PromoteBannerViewHolder {
        private FitWidthImageView icon;
        private TextView titleView;
        private TextView downloadButton;
        private View bottomPadding;
    }
}
