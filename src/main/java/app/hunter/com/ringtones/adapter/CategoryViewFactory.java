package app.hunter.com.ringtones.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Description : Category view factory.
 */
public interface CategoryViewFactory {

    /**
     * Get item count.
     *
     * @return Item count.
     */
    int getCount();

    /**
     * Create category item view.
     *
     * @param inflater    Inflater.
     * @param convertView Recycled view.
     * @param position    Position.
     * @return Real item view.
     */
    View createView(LayoutInflater inflater, View convertView, int position);

}
