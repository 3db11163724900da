/*
 * Binds one native ad object to a list row. The ad layout is inflated on first use, Glide loads
 * the ad icon, and the ad name is shown in the given typeface. A tap on the row is passed to the
 * listener together with the ad. The view type returned places this row among MixedItemAdapter's
 * view types, so recycled rows match this layout.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.AdListener2;

import com.ralbetec.ads.entity.ADNativeInterstitialObject;

public class NativeAdItem implements ListRow {

    private ADNativeInterstitialObject ad;
    private AdListener2 listener;
    private Context context;
    private Typeface typeface;

    public NativeAdItem(Context context, Typeface typeface, ADNativeInterstitialObject ad, AdListener2 listener) {
        this.ad = ad;
        this.typeface = typeface;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getViewType() {
        return MixedItemAdapter.ViewType.UPDATE_NATIVE_ADS.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        // A recycled row carries its ViewHolder as its tag, so view lookups run only when a row is
        // first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.ads_native_update_layout_android, null);
            holder.button = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
            holder.icon = (ImageView) convertView.findViewById(R.id.promoteImg);
            holder.title = (TextView) convertView.findViewById(R.id.promoteTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears any background left on a recycled icon view before Glide loads the new image into
        // it.
        holder.icon.setBackgroundDrawable(null);
        com.bumptech.glide.Glide.with(context).load(ad.getIconUrl()).into(holder.icon);
        holder.title.setText(ad.getName());
        // A TextView must be selected for marquee scrolling of long text to run, if the layout
        // turns marquee on.
        holder.title.setSelected(true);
        holder.title.setTypeface(typeface);
        holder.button.setTypeface(typeface);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView icon;
        private TextView button;
    }
}
