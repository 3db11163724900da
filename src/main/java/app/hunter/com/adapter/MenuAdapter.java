/*
 * Builds the side-menu rows from MenuListItem entries and forwards each row tap, by position, to a
 * PageListener. A row is drawn as selected when its menu tag equals
 * AppVnApplication.currentMenuTag or its position equals selectedPosition. The MANAGE row shows a
 * badge with manageBadgeCount when that count is above zero, and the GIFT_INSTALLATION row shows a
 * shimmering label. The LOGOUT row's icon, title and background are hidden while no login token
 * exists.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.display.MainTab;
import app.hunter.com.listeners.PageListener;
import app.hunter.com.model.MenuListItem;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuListItem> {
    private PageListener clickListener;
    private List<MenuListItem> items;
    private Context context;
    private Typeface typeface;
    /**
     * -1 highlights no row by index; highlighting through currentMenuTag still applies.
     */
    public int selectedPosition = -1;
    /**
     * Created and started on the first bind of the gift row and kept for the adapter's life, so
     * later binds do not start it again.
     */
    private Shimmer shimmer;

    public MenuAdapter(Context context, int textViewResourceId,
                       List<MenuListItem> objects, PageListener clickListener) {
        super(context, R.layout.row_menu_left, objects);
        this.items = objects;
        this.clickListener = clickListener;
        this.context = context;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Checks the list passed to the constructor, using MenuListItem's equals.
     */
    public boolean contains(MenuListItem item) {
        return items.contains(item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MenuHolder holder;

        // New rows cache their child views in a MenuHolder tag. Recycled rows reuse it, so every
        // view state below is set on each call.
        if (convertView == null) {
            holder = new MenuHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.row_menu_left, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
            holder.notiBadge =(TextView)convertView.findViewById(R.id.row_noti);
            holder.title = (TextView) convertView.findViewById(R.id.row_title);
            holder.divider = convertView.findViewById(R.id.horizontal_div);
            holder.background = (LinearLayout) convertView.findViewById(R.id.background);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
            holder.shimmerTitle = (ShimmerTextView) convertView.findViewById(R.id.newsEvrira);
            convertView.setTag(holder);

        } else {
            holder = (MenuHolder) convertView.getTag();
        }
        holder.title.setTypeface(typeface);
        MenuListItem item = items.get(position);
        // Either match selects the row. Otherwise the normal selector is restored, which a
        // recycled row needs.
        if (AppVnApplication.currentMenuTag == item.getMenuTag()) {
            holder.rowLayout.setBackgroundResource(R.drawable.btn_menu_item_selected_selector);
        } else if( this.selectedPosition == position) {
            holder.rowLayout.setBackgroundResource(R.drawable.btn_menu_item_selected_selector);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.btn_menu_item_selector);
        }

        //Set row icon
        int icon = getItem(position).iconRes;
        holder.icon.setImageResource(icon);
        holder.title.setText(getItem(position).titleRes);
        // The badge text is always set, but only the MANAGE row with a positive count makes it
        // visible; a count of 0 hides it.
        holder.notiBadge.setText(AppVnApplication.manageBadgeCount + "");
        if(item.getMenuTag()==MainTab.MANAGE){
            if(AppVnApplication.manageBadgeCount >0){
                holder.notiBadge.setVisibility(View.VISIBLE);
            }else{
                holder.notiBadge.setVisibility(View.GONE);
            }
        }else{
            holder.notiBadge.setVisibility(View.GONE);
        }

        //set new cho giftbox
        if(item.getMenuTag() == MainTab.GIFT_INSTALLATION){
            // Only the gift row shows the shimmer label; other rows hide it because a recycled
            // view may have shown it.
            if(shimmer == null){
                shimmer = new Shimmer();
                shimmer.start(holder.shimmerTitle);
            }
            holder.shimmerTitle.setVisibility(View.VISIBLE);
        }else {
            holder.shimmerTitle.setVisibility(View.GONE);
        }

        // logged in
        if (item.getMenuTag() == MainTab.LOGOUT) {
            // The LOGOUT row is hidden while logged out. Every other row, and a logged-in LOGOUT
            // row, is made visible again because a recycled view may have been hidden.
            if (!AppVnApplication.hasLoggedInToken()) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.background.setVisibility(View.GONE);

            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.background.setVisibility(View.VISIBLE);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.background.setVisibility(View.VISIBLE);
        }
        holder.title.setTypeface(typeface);
        // The position is captured on each bind, so a recycled view always reports the position it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPageSelected(position);
            }
        });
        return convertView;
    }

    private static class MenuHolder {
        ImageView icon;
        TextView notiBadge;
        TextView title;
        LinearLayout rowLayout;
        View divider;
        LinearLayout background;
        ShimmerTextView shimmerTitle;
    }
}
