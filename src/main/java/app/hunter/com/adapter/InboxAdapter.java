/*
 * Shows inbox messages, one row per message with its title, time and content. Rows are read from
 * the adapter's own messages list, which setMessages or updateMessages can replace. getItem and
 * getCount both read that list, not the list held by the ArrayAdapter base. getView reuses row
 * views through a tag holder and styles each row's content by its read status.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.model.MessageItem;

import java.util.List;

public class InboxAdapter extends ArrayAdapter {

	private static final String TAG = "InboxAdapter";
	/**
	 * Source of every row. The constructor and both setters keep the list they are given by
	 * reference.
	 */
	private List<MessageItem> messages;
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private Context context;
	private Typeface mediumTypeface;
	private Typeface regularTypeface;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * The two Roboto typefaces are created from assets once here, so binding a row only has to
	 * apply them.
	 */
	public InboxAdapter(Context context, int resource,
			List messages) {
		super(context, resource, messages);
		this.messages = messages;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		mediumTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Log.e(TAG, "getCount:" + messages.size());
	}

	/**
	 * Swaps the list without redrawing. updateMessages does the same and then notifies the list so
	 * its rows are rebuilt.
	 */
	public void setMessages(List<MessageItem> messages) {
		this.messages = messages;
	}

	public void updateMessages(List<MessageItem> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	public MessageItem getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls
		// to findViewById() on each row.
		if (convertView == null) {
			// New rows inflate the layout and look up their children once, then store them as the
			// view's tag. Recycled rows read the holder back instead.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inbox_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the row as it was inflated or recycled, with no new text or styling
		// applied.
		if (messages.get(position) != null) {
			holder.titleView.setTypeface(mediumTypeface);
			holder.timeView.setTypeface(regularTypeface);
			// Only the status "read" gets the regular grey look. Any other status gets medium
			// black text.
			if (messages.get(position).getStatus().equals("read")) {
				holder.contentView.setTypeface(regularTypeface);
				holder.contentView.setTextColor(Color.parseColor("#8D8D8D"));
			} else {
				holder.contentView.setTypeface(mediumTypeface);
				holder.contentView.setTextColor(Color.BLACK);
			}

			if (!TextUtils.isEmpty(messages.get(position).getTitle()))
				holder.titleView.setText(messages.get(position).getTitle());
			// Concatenating with an empty string turns the time value into a string before it is
			// formatted.
			holder.timeView.setText(AppUtil.formatDateTimeSlash(""
					+ messages.get(position).getTime()));
			holder.contentView.setText(messages.get(position).getContent());
		}
		return convertView;
	}

	/**
	 * Child views of one row, kept as the row's tag.
	 */
	private static class ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView contentView;
	}
}
