/*
 * Gives implementations of the contract observer bookkeeping and a default empty view of null.
 * Subclasses build the item views and the count, and call notifyChanged or notifyInvalidated after
 * their data changes.
 */
package app.hunter.com.spin.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableBaseAdapter implements AdapterContract {

  /**
   * Created lazily on the first registration and null until then, so every use checks for null
   * first.
   */
  private List<DataSetObserver> observers;

  @Override
  public void registerObserver(DataSetObserver observer) {
    if (observers == null)
      observers = new LinkedList<DataSetObserver>();

    observers.add(observer);
  }

  @Override
  public void unregisterObserver(DataSetObserver observer) {
    if (observers != null)
      observers.remove(observer);
  }

  @Override
  public View getEmptyView(View convertView, ViewGroup parent) {
    return null;
  }

  protected void notifyChanged() {
    if (observers != null)
      for (DataSetObserver observer : observers)
        observer.onChanged();
  }

  protected void notifyInvalidated() {
    if (observers != null)
      for (DataSetObserver observer : observers)
        observer.onInvalidated();
  }

}
