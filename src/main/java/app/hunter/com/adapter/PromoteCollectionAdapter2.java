/*
 * Supplies a list or grid with promoted collection entries, each shown as a name and a
 * Glide-loaded avatar. The same ArrayList backs both the ArrayAdapter superclass and the items
 * field, and getCount, getItem and getView all read from that field. Rows are recycled through a
 * tagged CollectionViewHolder, so child lookups happen only when a row is first inflated.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.model.PromoteCollectionItem.CollectionItem;
import app.hunter.com.view.CollectionImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PromoteCollectionAdapter2 extends ArrayAdapter {
    private ArrayList<CollectionItem> items;
    private LayoutInflater inflater;
    private Typeface typeface;

    @Override
    public Object getItem(int position) {
        // Returns the typed CollectionItem from the items field. A position outside the list
        // throws from ArrayList.get.
        return getItemAt(position);
    }

    public PromoteCollectionAdapter2(Context context, int layoutResourceId,
                                    ArrayList<CollectionItem> items, Typeface typeface) {
        // The layout id passed to super plays no part in rendering, because getView inflates
        // collection_promote_item itself.
        super(context, layoutResourceId, items);

        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = typeface;

    }

    public CollectionItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;

        // Only a fresh row looks up its child views; a recycled row gets them back from the tag
        // set below, so it must come from this same layout.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.collection_promote_item, null);
            holder = new CollectionViewHolder();

            holder.image = (CollectionImageView) convertView.findViewById(R.id.collection_promote_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.collection_promote_item_name);

            convertView.setTag(holder);

        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

		holder.name.setText(items.get(position).itemName);
        holder.name.setTypeface(typeface);
        
        // The avatar string is parsed into a Uri before Glide loads it into the row image.
        Glide
				.with(getContext())
				.load(Uri.parse(items.get(position).itemAvatar))
				.into(holder.image);
        
        return convertView;
    }

    public static class CollectionViewHolder {
        private CollectionImageView image;
        private TextView name;
    }
}
