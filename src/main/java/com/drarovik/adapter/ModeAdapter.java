/*
 * Shows an offer's steps as three or four fixed rows: install, open or keep the app, and gift. An
 * extra Q&A gift row appears when any mode has type q&a. Rows are not backed by items. getView
 * picks texts, icons and colors from the row position and the completion state of the modes, and
 * wires taps to the ModeListener given through setListener.
 */
package com.drarovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrira.etity.OfferMode;
import com.evrira.storage.AppUtils;
import com.drarovik.R;

import java.util.List;

public class ModeAdapter extends BaseAdapter {

	private List<OfferMode> modes;
	private String packageName;
	/**
	 * Computed once in the constructor from modes. It sets the row count and moves the final gift
	 * step from row 2 to row 3.
	 */
	private boolean hasQna;
	private boolean showHelp;
	private Context context;
	private ModeListener listener;

	public ModeAdapter(Context context, String packageName, boolean showHelp,
			List<OfferMode> modes) {
		this.context = context;
		this.showHelp = showHelp;
		this.packageName = packageName;
		this.modes = modes;
		hasQna = hasQnaMode();
	}

	@Override
	public int getCount() {
		// Rows are 0 install, 1 open/keep, 2 Q&A gift or final gift, and 3 final gift when hasQna.
		return hasQna ? 4 : 3;
	}

	@Override
	public Object getItem(int position) {
		// Rows stand for steps, not list items, so no item or id is given.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evrira_list_mode, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title = (TextView) convertView
				.findViewById(R.id.item_mode_txtName);
		holder.status = (ImageView) convertView
				.findViewById(R.id.item_mode_imgStates);
		holder.help = (ImageView) convertView
				.findViewById(R.id.item_mode_imgHelp);

		// The install row always shows its done icon, never shows help, and calls onInstall from
		// both title and icon.
		if (position == 0) {
			holder.title.setText(R.string.label_step_1);
			holder.title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onInstall();
				}
			});
			holder.status.setImageResource(R.drawable.ic_adl_install_done);
			holder.status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onInstall();
				}
			});

			holder.help.setVisibility(View.GONE);
		} else if (position == 1) {
			// Step 2 text is the base label followed by one sentence per Open or Keep mode,
			// matched case-sensitively. Example: a Keep mode with delayMillis 5000 and duration 2
			// adds label_step_2_2 formatted with 5 and 120. Other types add nothing.
			StringBuilder title = new StringBuilder();
			title.append(context.getString(R.string.label_step_2));
			for (int i = 0; i < modes.size(); i++) {
				OfferMode mode = modes.get(i);
				if (mode.getType().equals("Open")) {
					title.append(String
							.format(context.getString(R.string.label_step_2_1),
									mode.getDuration() * 60));
				} else if (mode.getType().equals("Keep")) {
					title.append(String.format(
							context.getString(R.string.label_step_2_2),
							mode.getDelayMillis() / 1000,
							mode.getDuration() * 60));
				}
			}

			holder.title.setText(title.toString());
			// Once the package is installed, the row takes its done look and both title and icon
			// call onOpen. Otherwise no listener is set here.
			if (AppUtils.isInstalled(context, packageName)) {
				holder.status.setImageResource(R.drawable.ic_adl_open_done);
				holder.status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onOpen();
					}
				});
				holder.title.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode_done));
				holder.title.setClickable(true);
				holder.title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onOpen();
					}
				});
			} else {
				holder.status.setImageResource(R.drawable.ic_adl_open);
				holder.title.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode));
			}

			if (showHelp) {
				holder.help.setVisibility(View.VISIBLE);
				holder.help.setClickable(true);
				holder.help.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onHelp();
					}
				});
			} else {
				holder.help.setVisibility(View.GONE);
			}
		} else if (position == 2) {
			if (hasQna) {
				holder.title.setText(R.string.label_step_3_1);
				// Stays true only if every open or keep mode, matched case-insensitively, is
				// completed. Once false it stays false, and with no such modes it stays true.
				boolean isOpenAndKeepDone = true;
				for (OfferMode mode : modes) {
					if (mode.getType().equalsIgnoreCase("open")
							|| mode.getType().equalsIgnoreCase("keep")) {
						if (isOpenAndKeepDone && mode.isCompleted()) {
							isOpenAndKeepDone = true;
						} else {
							isOpenAndKeepDone = false;
						}
					}
				}

				if (isOpenAndKeepDone) {
					holder.status.setImageResource(R.drawable.ic_adl_gift_done);
					holder.status.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onQnaGift();
						}
					});
					holder.title.setTextColor(context.getResources().getColor(
							R.color.detail_app_mode_done));
					holder.title.setClickable(true);
					holder.title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onQnaGift();
						}
					});
				} else {
					holder.title.setTextColor(context.getResources().getColor(
							R.color.detail_app_mode));
					holder.status.setImageResource(R.drawable.ic_adl_gift);
				}
			} else {
				holder.title.setText(R.string.label_step_3_2);

				// Any incomplete mode of any type withholds the gift; an empty modes list leaves
				// it true.
				boolean isGetGift = true;
				for (int i = 0; i < modes.size(); i++) {
					if (!modes.get(i).isCompleted()) {
						isGetGift = false;
					}
				}

				if (isGetGift) {
					holder.status.setImageResource(R.drawable.ic_adl_gift_done);
					holder.status.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onGift();
						}
					});

					holder.title.setTextColor(context.getResources().getColor(
							R.color.detail_app_mode_done));
					holder.title.setClickable(true);
					holder.title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onGift();
						}
					});
				} else {
					holder.status.setImageResource(R.drawable.ic_adl_gift);
					holder.title.setTextColor(context.getResources().getColor(
							R.color.detail_app_mode));
				}
				holder.help.setVisibility(View.GONE);
			}
			holder.help.setVisibility(View.GONE);
		} else if (position == 3 && hasQna) {
			holder.title.setText(R.string.label_step_4);
			boolean isGetGift = true;
			for (int i = 0; i < modes.size(); i++) {
				if (!modes.get(i).isCompleted()) {
					isGetGift = false;
				}
			}

			if (isGetGift) {
				holder.status.setImageResource(R.drawable.ic_adl_gift_done);
				holder.status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onGift();
					}
				});

				holder.title.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode_done));
				holder.title.setClickable(true);
				holder.title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onGift();
					}
				});
			} else {
				holder.status.setImageResource(R.drawable.ic_adl_gift);
				holder.title.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode));
			}
			holder.help.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private ImageView status;
		private ImageView help;
	}

	public void setListener(ModeListener listener) {
		this.listener = listener;
	}

	/**
	 * Matches q&a case-insensitively. modes must be non-null and every mode must have a non-null
	 * type.
	 */
	private boolean hasQnaMode() {
		for (OfferMode mode : modes) {
			if (mode.getType().equalsIgnoreCase("q&a")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Row tap callbacks. onQnaGift comes only from row 2 when hasQna, and onGift comes from the
	 * last row.
	 */
	public static interface ModeListener {
		public void onInstall();

		public void onOpen();

		public void onHelp();

		public void onGift();

		public void onQnaGift();
	}
}
