/*
 * Shows a mixed list of ringtone and ad rows, letting each CategoryViewFactory report its own view
 * type and build its own row.
 */
package app.hunter.com.ringtones.adapter;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class RingItemAdapter extends ArrayAdapter<CategoryViewFactory>{
    private ArrayList<CategoryViewFactory> items;
    private LayoutInflater inflater;

    public enum RingItemViewType {
        LIST_NORMAL_ITEM, LIST_FB_NATIVE_AD, LIST_HZ_NATIVE_AD, LIST_MOPUB_NATIVE_AD,
    }

    public RingItemAdapter(FragmentActivity activity, ArrayList<CategoryViewFactory> items) {
        super(activity, 0, items);
        this.items = items;
        this.inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getViewTypeCount() {
        // Four types, one for each RingItemViewType; Android requires every getItemViewType value
        // to lie between 0 and 3.
        return RingItemAdapter.RingItemViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each factory's getCount holds its view type; the factories shown return an ordinal of
        // ItemAdapter2.ListItemType.
        return this.items.get(position).getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryViewFactory item = this.items.get(position);

        return item.createView(this.inflater,convertView,position);

    }

    /**
     * Both lists are only logged; the call just redraws every row.
     */
    public void onDownloadStateChanged(String updatingList, String updateList)
    {
        Log.i("RingItemAdapter","downloaded:" + updateList+",downloading:"+updatingList);
        notifyDataSetChanged();
    }
}
