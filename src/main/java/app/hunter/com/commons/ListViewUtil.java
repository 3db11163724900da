/*
 * Sets a ListView's layout height to the measured height of its first rows, capped at four, plus
 * the dividers between them. Each row is built through the adapter and measured; with no adapter
 * it does nothing.
 */
package app.hunter.com.commons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

	public static void fitListViewHeight(final ListView listView) {
		final int visibleApps = 4;
		final ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		// Rows may be at most the list's current width, while the height stays unconstrained so
		// each row reports its natural height.
		final int desiredWidth = View.MeasureSpec.makeMeasureSpec(
				listView.getWidth(), View.MeasureSpec.AT_MOST);
		// For example, six rows of 100px with 2px dividers give 4*100 + 3*2 = 406.
		if (adapter.getCount() > visibleApps) {
			for (int i = 0; i < visibleApps; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
		}
		// Dividers are counted only between visible rows; an empty adapter adds none.
		totalHeight += listView.getDividerHeight()
				* Math.max(0, Math.min(adapter.getCount(), visibleApps) - 1);
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

}
