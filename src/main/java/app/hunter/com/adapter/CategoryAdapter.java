/*
 * Lists category names, one TextView per row, from the list passed to the constructor. getView
 * inflates a row only when no convertView is given and caches its TextView in a holder stored in
 * the view tag. Recycled rows reuse that holder, and each call rewrites the text and typeface for
 * the requested position.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.model.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
	private ArrayList<CategoryItem> categories;
	private Context context;
	private Typeface typeface;
    /**
     * Public and not read in this adapter; callers can keep the chosen index here.
     */
    public int selectedPosition = 0;

	public CategoryAdapter(Context context, int textViewResourceId,
			ArrayList<CategoryItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.categories = objects;

		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CategoryViewHolder holder = null;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.cate_staggered_colls, null);
			holder = new CategoryViewHolder();
			holder.description = (TextView) v.findViewById(R.id.itemDescription);
			v.setTag(holder);
		} else {
			holder = (CategoryViewHolder)v.getTag();
		}

        holder.description.setText(categories.get(position).getCategoryName());
        // Selected state is what a marquee-ellipsized TextView needs before it scrolls long names.
        holder.description.setSelected(true);
        holder.description.setTypeface(typeface);

		return v;
	}

	static class CategoryViewHolder {
		TextView description;
	}
}
