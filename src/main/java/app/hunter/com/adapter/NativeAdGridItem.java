/*
 * Shows one ad object from the ADNative SDK as a grid cell with an icon and a name. A tap on the
 * cell is reported to the SDK, but only when the network is available.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import com.ralbetec.ads.ADNative;
import com.ralbetec.ads.entity.ADNativeInterstitialObject;

public class NativeAdGridItem implements AdapterItem {

    private Context context; 
    private Typeface typeface;
    private ADNativeInterstitialObject adObject;
    private int gridPadding;
    private int gridSpacing;
    

    public NativeAdGridItem(ADNativeInterstitialObject adObject, Context context, Typeface typeface, int gridPadding, int gridSpacing) {
        this.typeface = typeface;
        this.gridPadding = gridPadding;
        this.gridSpacing = gridSpacing;
        this.context = context;
        this.adObject = adObject;
    }


    @Override
    public int getViewType() {
        // This is an ordinal of ItemAdapter.ViewType, so cells of this kind are only recycled with
        // other cells that report the same ordinal.
        return ItemAdapter.ViewType.NATIVE_APP_ITEM.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {

        final NativeAdViewHolder holder;
        // A new cell stores its holder as the view tag, and a recycled cell reads it back instead
        // of looking up its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_native_ads_item_gridmode, null, false);
            holder = new NativeAdViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.related_name);
            convertView.setTag(holder);
        } else {
            holder = (NativeAdViewHolder) convertView.getTag();
        }

        // When image loading is turned off in the app, a fixed placeholder is shown instead of the
        // ad's icon.
        if (AppVnApplication.isImageLoadingEnabled()) {
            com.bumptech.glide.Glide.with(context).load(adObject.getIconUrl()).into(holder.iconView);
        } else{
            holder.iconView.setImageResource(R.drawable.no_image);
        }
        holder.nameView.setText(adObject.getName());
        // TextView runs marquee scrolling only while the view is selected or focused, so the name
        // is marked selected on every bind.
        holder.nameView.setSelected(true);
        holder.nameView.setTypeface(typeface);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the user gets a toast and the SDK is not told about
                // the click.
                if (!AppVnApplication.isNetworkAvailable()) {
                    AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
                } else {
                    ADNative.click(adObject);
                }
            }
        });

        return convertView;
    }

    private class NativeAdViewHolder {
        public ImageView iconView;
        private TextView nameView;
    }

}
