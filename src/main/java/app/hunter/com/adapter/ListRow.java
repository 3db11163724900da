/*
 * Row contract: a view-type index and a view built or recycled from convertView.
 */
package app.hunter.com.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ListRow {

	int getViewType();
	View getView(LayoutInflater inflater, View convertView);
	
}
