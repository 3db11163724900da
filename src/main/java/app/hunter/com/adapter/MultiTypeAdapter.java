/*
 * Shows rows of several kinds in one list: each AdapterItem builds or reuses its own view and
 * reports its own view type. The adapter keeps its own reference to the list and answers count,
 * type and view from it. removeItem and setItems change that list or reference without notifying
 * observers, so the caller has to call notifyDataSetChanged afterwards.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MultiTypeAdapter extends ArrayAdapter<AdapterItem> {
	private LayoutInflater inflater;
	private ArrayList<AdapterItem> items;
   
    /**
     * The number of constants sets getViewTypeCount, so each AdapterItem's getViewType must return
     * a value below it; a new row kind needs a new constant.
     */
    public enum RowType {
    	DOWNLOADED_PROMOTE
    }
   
    public MultiTypeAdapter(Context pContext, ArrayList<AdapterItem> pItems) {
        super(pContext, 0, pItems);
        items = pItems;
        inflater = LayoutInflater.from(pContext);
    }
   
    public void removeItem(int pPosition) {
    	// Removes by index from the list the superclass also holds, unless setItems has since
    	// replaced the local reference.
    	items.remove(pPosition);
    }
    
    /**
     * Only the local field changes; the list the superclass holds is not replaced, so getCount reads
     * the local list instead.
     */
    public void setItems(ArrayList<AdapterItem> pItems) {
    	items = pItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }
   
    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }
   
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
   
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // The item decides whether to reuse pConvertView; the parent is not used.
        return items.get(pPosition).inflateView(inflater, pConvertView);
    }

}
