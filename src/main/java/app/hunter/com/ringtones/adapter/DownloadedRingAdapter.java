/*
 * Binds a list of downloaded ringtone files to rows with two faces, a front layout and a back
 * layout, each row also holding a checkbox, play buttons and a progress wheel. Taps open option,
 * confirmation and detail dialogs. getView rebinds every recycled row and attaches per-row
 * listeners that update three shared positions (selected, previous and playing) and report to the
 * injected ResponseListener. startPlaying runs the playback animation: a background thread steps
 * the wheel over the item's duration, and a Handler callback returns the row to idle when that
 * duration ends. Starting a new animation ends the previous thread, cancels its pending stop and
 * sends its row back to idle.
 */
package app.hunter.com.ringtones.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.ringtones.customize.ProgressWheel;
import app.hunter.com.ringtones.dialog.RingtoneDetailDialog;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.json.DialogUtils;
import app.hunter.com.ringtones.listeners.ItemListener;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class DownloadedRingAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Set while a progress thread is stepping the wheel and cleared when that thread reaches the
	 * end; written only under the adapter's monitor.
	 */
	boolean animating;

	/**
	 * Step counter of the current animation, running from 0 up to 361; reset by each startPlaying
	 * and read or written only while holding the adapter's monitor.
	 */
	int progress=0;
    /**
     * Bound to the looper of the thread that builds the adapter, so the delayed stop callbacks run
     * on that thread.
     */
    Handler handler = new Handler();

	/**
	 * Identity of the one animation thread allowed to advance progress; older threads compare
	 * themselves with it and exit.
	 */
	private volatile Thread progressThread;

	/**
	 * Pending delayed stop for the row in stopHolder; removed and replaced on every startPlaying.
	 */
	private Runnable stopRunnable;

	/**
	 * Row whose delayed stop is still pending, or null once that stop has run.
	 */
	private RingViewHolder stopHolder;

	private static final String TAG = "ListViewDownloadedAdapt";

	private LayoutInflater inflater;

	private List<RingtoneItem> items;

	/**
	 * Request codes passed to the confirm dialogs and matched in the dialog listener to choose
	 * between delete and set-as.
	 */
	private static int ACTION_DELETE = 10;
	private static int ACTION_SET_AS = 11;

	private FragmentActivity activity;


	/**
	 * Position whose row shows its back layout; -1 means every row shows its front.
	 */
	private int selectedPosition = -1;
	/**
	 * The value selectedPosition held before the latest front play tap.
	 */
	private int previousPosition = -1;

	/**
	 * Position the back play button treats as playing; -1 when there is none.
	 */
	private int playingPosition = -1;
	int viewCount = 0;

	private ItemListener deleteListener;

	private Typeface typefaceMedium;
	private Typeface typefaceRegular;
	private Typeface typefaceMediumAlt;

	/**
	 * Called after a checkbox toggles an item's selection; it must be set before any checkbox tap,
	 * because the handler calls it without a null check.
	 */
	public RefreshListener refreshListener;

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Loads the three typefaces from the app's assets once; they are used only by the detail
	 * dialog.
	 */
	public DownloadedRingAdapter(FragmentActivity activity,
			List<RingtoneItem> items, ImageLoader imageLoader,
			DisplayImageOptions options, ResponseListener actionListener,
			ItemListener deleteListener) {
		super();

		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(this.activity);
		this.actionListener = actionListener;
		this.deleteListener = deleteListener;
		typefaceMedium = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
		typefaceRegular = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
		typefaceMediumAlt = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier row is deleted.
		return position;
	}

	/**
	 * Receives the row events: onProgress and onSuccess from the front play button, onFailure from
	 * the back play button and onStatus from the progress wheel.
	 */
	private ResponseListener actionListener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewCount++;
		if (convertView == null) {
			// Inflates without a parent and builds a holder that caches every child view in the
			// tag, so recycled rows skip the lookups.
			convertView = inflater.inflate(R.layout.item_list_downloaded_ringtone, null);
			final RingViewHolder holder = new RingViewHolder();
			holder.frontImage = (ImageView) convertView.findViewById(R.id.ivSingleFrontView);
			holder.frontTitle = (TextView) convertView.findViewById(R.id.tvRingName);
			holder.frontSubtitle = (TextView) convertView.findViewById(R.id.tvSingName);
			holder.frontDuration = (TextView) convertView.findViewById(R.id.tvTime);
			holder.playFrontButton = (ImageView) convertView.findViewById(R.id.ivPlayFront);

			holder.backImage = (ImageView) convertView.findViewById(R.id.ivSingleBackView);
			holder.backTitle = (TextView) convertView.findViewById(R.id.tvRingNameBackView);
			holder.backSubtitle = (TextView) convertView.findViewById(R.id.tvSingNameBackView);
			holder.backDuration = (TextView) convertView.findViewById(R.id.tvTimeBackView);
			holder.playBackButton = (ImageView) convertView.findViewById(R.id.ivPlayBack);

			holder.playProgress = (ProgressWheel) convertView.findViewById(R.id.progressPlay);
			holder.buffProgress = (ProgressWheel) convertView.findViewById(R.id.progressBuff);
			holder.buffProgress.resetCount();
			holder.playProgressLayout = (RelativeLayout) convertView.findViewById(R.id.llProgressPlay);

			holder.frontLayout = (LinearLayout) convertView.findViewById(R.id.front);
			holder.backLayout = (LinearLayout) convertView.findViewById(R.id.back);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChosseARing);

			convertView.setTag(holder);
		}

		// Content and listeners are set on every call because convertView may be a row that showed
		// a different item; a null item returns the row as it was last bound.
		final RingtoneItem item = this.items.get(position);
		if (item != null) {
			final RingViewHolder holder = (RingViewHolder) convertView.getTag();
			// The listener is replaced on each bind so it updates the current item; setChecked
			// below does not fire a click listener, so only user taps trigger a refresh.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (((CheckBox)view).isChecked()) {
						item.setSelected(true);
					} else {
						item.setSelected(false);
					}
					refreshListener.onRefresh();
				}
			});

			holder.checkBox.setChecked(item.isSelected());

			holder.backImage.setBackgroundResource(R.drawable.ic_mp3);
			holder.frontImage.setBackgroundResource(R.drawable.ic_mp3);


			holder.frontTitle.setText(item.getOwnerName());
			holder.frontSubtitle.setText(item.getArtist());
			holder.frontDuration.setText(item.getImageUrl());
			// The getImageUrl value is parsed as a duration in milliseconds and then formatted; a
			// non-numeric value makes parseInt throw.
			holder.frontDuration.setText(AppUtils.formatDuration(activity,
					Integer.parseInt(item.getImageUrl())));

			holder.backTitle.setText(item.getOwnerName());
			holder.backSubtitle.setText(item.getArtist());
			holder.backDuration.setText(AppUtils.formatDuration(activity,
					Integer.parseInt(item.getImageUrl())));

			// Only the row at selectedPosition shows its back face; for example, after play is
			// tapped on row 3, every other row shows its front.
			if (position != selectedPosition) {
				holder.frontLayout.setVisibility(View.VISIBLE);
				holder.backLayout.setVisibility(View.GONE);

			} else {
				holder.frontLayout.setVisibility(View.GONE);
				holder.backLayout.setVisibility(View.VISIBLE);
			}

			// Favorite items start the playback animation on every bind, which also ends any
			// animation running on another row.
			if (item.isFavorite()) {
				startPlaying(holder, item);
			} else {
				holder.playProgressLayout.setVisibility(View.GONE);
				holder.playBackButton.setVisibility(View.VISIBLE);
				holder.playProgress.setVisibility(View.GONE);
			}

			holder.playProgress.setText("");

			holder.playFrontButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// onProgress receives the previous position from before the update, and
					// onSuccess the one from after it. For example, with selected 2 and previous
					// -1, tapping row 5 gives onProgress(5, -1), then previous becomes 2 and
					// selected 5, then onSuccess(5, 2, path).
					actionListener.onProgress(position, previousPosition);

					previousPosition = selectedPosition;

					selectedPosition = position;

					setPlayingPosition(position);
					startPlaying(holder, item);

					actionListener.onSuccess(position, previousPosition,
							item.getExtra());

				}
			});

			holder.playBackButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e(TAG, "ivPlayBack, playingPos: " + playingPosition);
					// Acts as a toggle: tapping the playing row stops its animation and clears the
					// playing position, while tapping any other row makes it the playing one,
					// starts it and reports onFailure with the file path.
					if (isPlayingPosition(position)) {
						stopPlaying(holder);
						setPlayingPosition(-1);
					} else {
						setPlayingPosition(position);

						startPlaying(holder, item);
						actionListener.onFailure(position, item.getExtra());
					}

				}
			});

			// Shared by both option dialogs; which is the request code given to
			// showConfirmWithReturnValue, so only ACTION_DELETE and ACTION_SET_AS trigger an
			// action.
			final ISimpleDialogListener listener = new ISimpleDialogListener() {
				@Override
				public void onPositiveButtonClicked(int which, Object extra) {
					if (which == ACTION_DELETE) {
						// Deletes the file at the item's path, drops the item from the list and
						// reports its position to deleteListener; the adapter does not redraw
						// itself here.
						AppUtils.deleteFile(activity, item.getExtra());
						items.remove(position);
						deleteListener.onItemSelected(position);
					} else if (which == ACTION_SET_AS) {
						AudioUtils.setAsRingtone(activity,
								item.getExtra());
					}

				}

				@Override
				public void onNeutralButtonClicked(int which, Object extra) {
				}

				@Override
				public void onNegativeButtonClicked(int which, Object extra) {
				}

			};

			// Opens an options dialog whose three handlers, in order, confirm set-as, confirm
			// delete and show details.
			holder.frontLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					DialogUtils.showDialog(
							activity,
							activity.getResources().getString(R.string.option),
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									Log.e("", "set as");

									String positiveText = activity
											.getString(R.string.ok);
									String negativeText = activity
											.getString(R.string.skip);

									ConfirmDialogs.showConfirmWithReturnValue(
											activity,
											activity.getSupportFragmentManager(),
											activity.getString(R.string.confirm_set_ringtone),
											positiveText, negativeText,
											ACTION_SET_AS, "", listener);

								}
							},
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("", "deleted");
									String positiveText = activity
											.getString(R.string.ok);
									String negativeText = activity
											.getString(R.string.cancel);

									ConfirmDialogs
											.showConfirmWithReturnValue(
													activity,
													activity.getSupportFragmentManager(),
													activity.getString(R.string.confirm_delete_ringtone),
													positiveText, negativeText,
													ACTION_DELETE, "", listener);

								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("", "detail");

									RingtoneItem musicInfo = new AudioUtils(activity)
											.getMusicByPath(item.getExtra());

									// The name is the text after the last slash of the path, so
									// "/sdcard/Ringtones/bell.mp3" gives "bell.mp3"; the size
									// comes from getKind of the media lookup.
									String name = "Name: "
											+ item.getExtra().substring(
													item.getExtra()
															.lastIndexOf("/") + 1);

									String size = "Size: "+ musicInfo.getKind();

									// Whole seconds by integer division, so 30500 ms becomes
									// "30s".
									String duration = "Duration: "
											+ Integer.parseInt(item
													.getImageUrl())
											/ 1000 + "s";

									String location = "Location: "
											+ item.getExtra();

									RingtoneDetailDialog
											ringtoneDetailDialog = new RingtoneDetailDialog();
									final RingtoneDetailDialog df = new RingtoneDetailDialog();
									df.setCancelable(true);
									df.setTypefaces(typefaceMedium,typefaceRegular, typefaceMediumAlt);

									Bundle bundle = new Bundle();
									bundle.putString(RingtoneDetailDialog.KEY_TITLE, activity.getString(R.string.details));
									bundle.putString(RingtoneDetailDialog.KEY_NAME, name);
									bundle.putString(RingtoneDetailDialog.KEY_SIZE, size);
									bundle.putString(RingtoneDetailDialog.KEY_PATH, location);
									bundle.putString(RingtoneDetailDialog.KEY_DURATION, duration);
									df.setArguments(bundle);

									df.show(activity.getSupportFragmentManager(),RingtoneDetailDialog.TAG);

								}
							});
				}
			});

			// Offers the same three options as the front face; here the delete confirmation labels
			// its negative button with the skip string.
			holder.backLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showDialog(
							activity,
							activity.getResources().getString(R.string.option),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("", "set as");

									String positiveText = activity
											.getString(R.string.ok);
									String negativeText = activity
											.getString(R.string.skip);

									ConfirmDialogs.showConfirmWithReturnValue(
											activity,
											activity.getSupportFragmentManager(),
											activity.getString(R.string.confirm_set_ringtone),
											positiveText, negativeText,
											ACTION_SET_AS, "", listener);

								}
							},
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("", "deleted");
									String positiveText = activity
											.getString(R.string.ok);
									String negativeText = activity
											.getString(R.string.skip);

									ConfirmDialogs
											.showConfirmWithReturnValue(
													activity,
													activity.getSupportFragmentManager(),
													activity.getString(R.string.confirm_delete_ringtone),
													positiveText, negativeText,
													ACTION_DELETE, "", listener);

								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("", "detail");

									RingtoneItem musicInfo = new AudioUtils(activity)
											.getMusicByPath(item.getExtra());

									String name = "Name: "
											+ item.getExtra().substring(
													item.getExtra()
															.lastIndexOf("/") + 1);

									String size = "Size: "+ musicInfo.getKind();

									String duration = "Duration: "
											+ Integer.parseInt(item
													.getImageUrl())
											/ 1000 + "s";

									String location = "Location: "
											+ item.getExtra();

									RingtoneDetailDialog ringtoneDetailDialog = new RingtoneDetailDialog();
									final RingtoneDetailDialog df = new RingtoneDetailDialog();
									df.setCancelable(true);
									df.setTypefaces(typefaceMedium,
											typefaceRegular, typefaceMediumAlt);

									Bundle bundle = new Bundle();
									bundle.putString(RingtoneDetailDialog.KEY_TITLE, activity.getString(R.string.details));
									bundle.putString(RingtoneDetailDialog.KEY_NAME, name);
									bundle.putString(RingtoneDetailDialog.KEY_SIZE, size);
									bundle.putString(RingtoneDetailDialog.KEY_PATH, location);
									bundle.putString(RingtoneDetailDialog.KEY_DURATION, duration);
									df.setArguments(bundle);
									df.show(activity.getSupportFragmentManager(),RingtoneDetailDialog.TAG);
								}
							});
				}
			});

			holder.playProgress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the playing position without stopping the animation, then reports
					// onStatus with the file path.
					playingPosition = -1;
					Log.e(TAG, "progressPlay-playingPos: " + playingPosition);

					actionListener.onStatus(position, item.getExtra());
				}
			});

		}


		return convertView;
	}

	/**
	 * Shows the progress wheel and runs it for the item's duration, then hides it via a delayed
	 * stopPlaying. Runs on the UI thread.
	 */
	private void startPlaying(final RingViewHolder holder, RingtoneItem item) {
		// Both wheels restart from zero, and the back play button turns INVISIBLE, keeping its
		// space, while the play wheel is shown.
		holder.buffProgress.resetCount();;
		holder.playProgress.resetCount();;
		holder.playProgressLayout.setVisibility(View.GONE);
		holder.playBackButton.setVisibility(View.INVISIBLE);
		holder.playProgress.setVisibility(View.VISIBLE);

		final RingtoneItem item1 = item;

		// Steps the wheel 361 times, sleeping duration/360 ms between steps. For example, 3600 ms
		// gives 10 ms sleeps and about 3.6 s in total, while any duration under 360 ms gives
		// sleeps of zero.
		Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (DownloadedRingAdapter.this) {
					if (progressThread != Thread.currentThread()) {
						return;
					}
					animating = true;
				}
				while (true) {
					synchronized (DownloadedRingAdapter.this) {
						// a newer animation has taken over; leave the shared fields to it
						if (progressThread != Thread.currentThread()) {
							return;
						}
						// Reaching 361 marks the end: the counter resets and animating clears,
						// which happens only for the thread that is still current.
						if (progress >= 361) {
							progress = 0;
							animating = false;
							return;
						}
						holder.playProgress.incrementProgress();
						holder.playProgress.setText("");
						progress++;
					}
					try {
						// An interrupt is only logged, and the loop goes on to the next step.
						Thread.sleep(Integer.parseInt(item1.getImageUrl())/360);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		holder.playProgress.startSpinning();
		synchronized (this) {
			// replaces a running animation; the old thread sees it is no longer current and ends
			// without touching progress or animating
			progress = 0;
			progressThread = new Thread(progressRunnable);
			progressThread.start();
		}
		Log.e("ListViewDownloaded", "Duration:" +item.getImageUrl());
		// Every call replaces the pending stop callback; the row it would have stopped goes back
		// to idle at once, while the playing position stays the newest row's.
		handler.removeCallbacks(stopRunnable);
		if (stopHolder != null && stopHolder != holder) {
			// stopPlaying sets playingPosition to -1, so the newest value is saved first and put
			// back afterwards.
			int position = playingPosition;
			stopPlaying(stopHolder);
			setPlayingPosition(position);
		}
		stopHolder = holder;
		stopRunnable = new Runnable() {
			@Override
			public void run() {
				// Clears stopHolder first, so the next startPlaying finds no row left to stop.
				stopHolder = null;
				stopPlaying(holder);
			}
		};
		// Fires after the item's duration in milliseconds, close to when the thread's last step
		// lands.
		handler.postDelayed(stopRunnable, Integer.parseInt(item1.getImageUrl()));
	}

	/**
	 * Returns a row to idle: it hides the wheel, shows the back play button, stops both wheels and
	 * clears the playing position.
	 */
	private void stopPlaying(RingViewHolder holder) {
		holder.playProgressLayout.setVisibility(View.GONE);
		holder.playBackButton.setVisibility(View.VISIBLE);
		holder.playProgress.setVisibility(View.GONE);
		holder.buffProgress.stopSpinning();
		holder.playProgress.stopSpinning();
		setPlayingPosition(-1);
	}

	/**
	 * Used by the back play button to choose between stopping and starting.
	 */
	public boolean isPlayingPosition(int position) {
		return position == playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	/**
	 * Has an empty body; every tap is handled by the per-view listeners set in getView.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches one row's child views and is stored in the row's tag. The front fields belong to the
	 * face shown by default, and the back fields to the face shown for selectedPosition, together
	 * with the play wheels and the checkbox.
	 */
	public class RingViewHolder {
		/**
		 * front view of item is visible
		 */
		ImageView frontImage;
		TextView frontTitle;
		TextView frontSubtitle;
		TextView frontDuration;
		ImageView playFrontButton;
		LinearLayout frontLayout;

		/**
		 * back view of item become visible
		 */
		ImageView backImage;
		TextView backTitle; 
		TextView backSubtitle; 
		TextView backDuration;
		ImageView playBackButton;
		ProgressWheel playProgress;
		RelativeLayout playProgressLayout;
		ProgressWheel buffProgress;
		LinearLayout backLayout;

		CheckBox checkBox;


	}

}
