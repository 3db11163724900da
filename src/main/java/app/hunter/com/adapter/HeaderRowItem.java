/*
 * Header row for MixedItemAdapter that shows a section name in a Roboto Medium font loaded from
 * assets. Next to the name it shows either an update-all button whose label includes the count, or
 * the count by itself.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.R;

public class HeaderRowItem implements ListRow {

    /**
     * Called when the update-all button is tapped.
     */
    public interface UpdateAllListener {
        void onUpdateAll();
    }

    private String name;
    private Resources resources;
    private boolean updateAllVisible;
    private UpdateAllListener listener;
    private Typeface typeface;
    /**
     * count is what getView displays, both inside the update-all label and in the number view.
     */
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Only stored and returned by its accessors; getView does not read it.
     */
    private String number;

    public HeaderRowItem(Context context, String name, boolean updateAllVisible) {
        this.name = name;
        this.updateAllVisible = updateAllVisible;
        this.resources = context.getResources();
        // The font is loaded from assets each time a header is constructed, and the call throws if
        // fonts/Roboto-Medium.ttf is missing.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public void setListener(UpdateAllListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        // Returns the HEADER_ITEM ordinal so the adapter keeps header views apart from other row
        // types when recycling.
        return MixedItemAdapter.ViewType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        HeaderHolder holder;
        // Recycled headers reuse the cached HeaderHolder, so both branches below set the
        // visibility of both the button and the number view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_section_header, null);
            holder = new HeaderHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.manage_header_name);
            holder.numberView = (TextView)convertView.findViewById(R.id.manage_header_number);
            holder.updateAllView = (TextView)convertView.findViewById(R.id.btn_update_all);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder)convertView.getTag();
        }
        holder.nameView.setText(name);
        holder.nameView.setTypeface(typeface);
        if (updateAllVisible) {
            holder.updateAllView.setVisibility(View.VISIBLE);
            holder.updateAllView.setText(String.format(resources.getString(R.string.update_all_param), count));
            holder.numberView.setVisibility(View.GONE);
            // The listener field is read at click time, so a listener set after binding still gets
            // the tap; with none set, taps do nothing.
            holder.updateAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpdateAll();
                    }
                }
            });
        } else {
            holder.updateAllView.setVisibility(View.GONE);
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(count);
        }
        return convertView;
    }

    private class HeaderHolder {
        TextView nameView;
        TextView numberView;
        TextView updateAllView;
    }
}
