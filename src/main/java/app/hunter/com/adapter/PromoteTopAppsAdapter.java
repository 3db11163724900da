/*
 * Binds one PromoteItem as a compact top-apps row showing an icon, a scrolling title and an action
 * button. The button's label follows the installed-version map, and the item's localAppStatus is
 * recorded alongside it. Button clicks go to onPromoteShared and row clicks to onPromoteClicked,
 * both with an empty source label. The button reports every click the same way, whatever
 * localAppStatus holds.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;

public class PromoteTopAppsAdapter implements AdapterItem {
    private Typeface titleTypeface;
    private Typeface regularTypeface;
    private PromoteItem item;
    private ImageListener listener;
    private Context context;

    public PromoteTopAppsAdapter(Context context, boolean isTopBanner, Typeface titleTypeface,
                                 Typeface regularTypeface,
                                 Typeface descriptionTypeface,
                                 PromoteItem item,
                                 ImageListener listener,
                                 String progressFormat, int paddingVertical, int paddingHorizontal) {

        this.item = item;
        this.regularTypeface = regularTypeface;
        this.titleTypeface = titleTypeface;
        this.listener = listener;
        this.context = context;

    }

    @Override
    public int getViewType() {
        // The PROMOTE_TOP_APPS ordinal keeps these rows from being recycled into other promote
        // layouts.
        return MixedItemAdapter2.PromoteType.PROMOTE_TOP_APPS.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        final PromoteTopAppsViewHolder holder;
        // The first bind inflates and caches the views, and reused rows take the holder from the
        // tag.
        if (convertView == null) {
            holder = new PromoteTopAppsViewHolder();
            convertView = inflater.inflate(R.layout.ads_native_top_layout_android, null);

            holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
            // Read right after inflation, before any bind changes the text. A recycled row that
            // last showed Open or Update can then be reset to the layout's own label.
            holder.defaultButtonText = holder.downloadButton.getText();
            holder.icon = (ImageView) convertView.findViewById(R.id.promoteImg);
            holder.titleView = (TextView) convertView.findViewById(R.id.promoteTitle);
            convertView.setTag(holder);
        } else {
            holder = (PromoteTopAppsViewHolder) convertView.getTag();
        }


        // Clearing the background stops a placeholder left from an earlier bind, with images off,
        // from showing behind the Glide image.
        if (AppVnApplication.loadImages) {
            holder.icon.setBackgroundDrawable(null);
            Glide.with(context)
                    .load(item.avatar)
                    .into(holder.icon);
        } else {
            Log.i("PromoteAppAdapter", "set default icon image");
            holder.icon.setBackgroundResource(R.drawable.misc_letter_a);
        }

        holder.titleView.setText(item.title);
        // Selecting the title lets a marquee-ellipsized title scroll; without it, long titles stay
        // cut.
        holder.titleView.setSelected(true);
        holder.titleView.setTypeface(titleTypeface);
        holder.downloadButton.setTypeface(regularTypeface);
        // Same version rule as the other promote rows: a comparison result above 1 means update,
        // anything else means open. Apps that are not installed show the layout's default
        // button text.
        if (AppVnApplication.installedVersions.containsKey(item.packageName)) {
            if (SessionManager.compareVersionNames(AppVnApplication.installedVersions.get(item.packageName), item.versionId) > 1) {
                // The status is written on the shared item, so it stays after this row scrolls
                // away.
                item.localAppStatus = 2;
                holder.downloadButton.setText(R.string.update_short);
            } else {
                item.localAppStatus = 1;
                holder.downloadButton.setText(R.string.open);
            }

        } else {
            holder.downloadButton.setText(holder.defaultButtonText);
            if (item.giftbox > 0) {
                item.localAppStatus = 0;
            } else {
                item.localAppStatus = 0;
            }
        }



        // Every button click goes to onPromoteShared, with no package or status check.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromoteShared(item, "");
                }
            }
        });

        // Row taps go to onPromoteClicked, separate from the button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromoteClicked(item, "");
                }
            }
        });

        return convertView;
    }



    private class PromoteTopAppsViewHolder {
        private TextView titleView;
        public ImageView icon;
        private TextView downloadButton;
        /**
         * Holds the layout's initial button label, captured once per inflated row.
         */
        private CharSequence defaultButtonText;
    }
}
