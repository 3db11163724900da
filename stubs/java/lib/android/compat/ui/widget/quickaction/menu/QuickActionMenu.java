// Stand-in for the QuickAction popup menu library (not served): a PopupWindow holding a list of
// actions, shown below an anchor view; a tap closes it and reports the chosen item to the listener.
package lib.android.compat.ui.widget.quickaction.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickActionMenu {

    /** Told which action was tapped; the menu is already closed then. */
    public interface OnItemSelectedListener {
        void onItemSelected(QuickActionItem item);
    }

    private final Context context;
    private final List<QuickActionItem> items = new ArrayList<QuickActionItem>();
    private OnItemSelectedListener listener;
    private PopupWindow popup;

    public QuickActionMenu(Context context) {
        this.context = context;
    }

    /** Adds an action with the given id and the title from a string resource. */
    public void addItem(int itemId, int titleRes) {
        items.add(new QuickActionItem(itemId, context.getText(titleRes)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Opens the menu below the anchor (above it when there is no room below). */
    public void show(View anchor) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        final ListView list = new ListView(context);
        list.setDivider(new ColorDrawable(0x22000000));
        list.setDividerHeight(1);
        ItemAdapter adapter = new ItemAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });

        // The popup is as wide as its widest title.
        int width = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(unspecified, unspecified);
            width = Math.max(width, row.getMeasuredWidth());
        }

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        background.setStroke(1, 0x44000000);

        popup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(background);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(context);
                row.setTextColor(Color.BLACK);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setPadding(dp(16), dp(12), dp(24), dp(12));
                row.setMinimumWidth(dp(120));
            }
            row.setText(items.get(position).getTitle());
            return row;
        }
    }
}
