/*
 * Drives a list view from a mixed list of AdapterItem objects, letting each item pick its own row
 * type and build or refill its own view.
 */
package app.hunter.com.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ItemAdapter2 extends ArrayAdapter<AdapterItem> {

    private LayoutInflater inflater;
    private ArrayList<AdapterItem> items;

    public enum ListItemType {
        LIST_NORMAL_ITEM, LIST_FB_NATIVE_AD ,LIST_MOPUB_AD,LIST_HEYZAP
    }

    public ItemAdapter2(FragmentActivity con,
            ArrayList<AdapterItem> objects) {
        super(con, 0, objects);
        this.items = objects;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getViewTypeCount() {
        // There are four types, with ordinals 0 to 3. ListView needs every value returned by
        // getItemViewType to be below this count, so each item's getViewType must fall in that
        // range.
        return ListItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed in comes from the same view type, so each item can cast the
        // recycled view's tag to its own holder.
        return items.get(position).inflateView(inflater, convertView);
    }

}
