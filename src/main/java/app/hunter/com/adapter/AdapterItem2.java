/*
 * Contract for list rows that report a view type and build their own view.
 */
package app.hunter.com.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface AdapterItem2 {
	public int getViewType();

	public View getView(LayoutInflater inflater, View convertView);
}
