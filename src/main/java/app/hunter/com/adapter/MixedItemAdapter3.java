/*
 * Feeds a list of AdapterItem rows to an ArrayAdapter and lets each item choose its view type and
 * build its own row, so one list can hold rows with different layouts.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MixedItemAdapter3 extends ArrayAdapter<AdapterItem> {
    public enum ItemType {
        YOUTUBE_PROMOTE
    }

    private ArrayList<AdapterItem> items;
    private LayoutInflater inflater;

    public MixedItemAdapter3(Context context, ArrayList<AdapterItem> items) {
        super(context, 0, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // The number of view types comes from the ItemType enum, which has one value, so this
        // returns 1.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).inflateView(inflater, convertView);
    }
}
