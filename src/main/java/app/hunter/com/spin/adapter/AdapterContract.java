/*
 * Declares what an item source must provide: a view for each position given shadow sizes, an
 * optional empty view, a count, and registration of data-set observers.
 */
package app.hunter.com.spin.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface AdapterContract {

  public View getItemView(int position, View convertView, ViewGroup parent, int shadowWidth, int shadowHeight);

  public View getEmptyView(View convertView, ViewGroup parent);

  public int getCount();

  public void registerObserver(DataSetObserver observer);

  public void unregisterObserver(DataSetObserver observer);

}
