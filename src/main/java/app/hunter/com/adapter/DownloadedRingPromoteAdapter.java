/*
 * Builds the ringtone version of the downloaded-content promote row: a header with title and
 * count, a "more" link to the full ringtone list, and at most two ringtone rows. Each row shows
 * owner name, artist and a formatted duration. Tapping a row opens an options dialog whose set-as,
 * delete and detail actions lead to confirm dialogs or a detail dialog. One ISimpleDialogListener
 * per row serves both confirm dialogs and uses the request code to choose between setting the
 * ringtone and deleting the file. A delete also removes the entry from the shared
 * DownloadedListRingStore and notifies the owning list through an ActionListener.
 */
package app.hunter.com.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.RingtoneDownloadedActivity;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.model.DownloadedListRingStore;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.ringtones.dialog.RingtoneDetailDialog;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.json.DialogUtils;
import app.hunter.com.ringtones.model.RingtoneItem;

import at.grabner.circleprogress.CircleProgressView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class DownloadedRingPromoteAdapter implements AdapterItem {

    private static final String TAG = "DldedPromoteRingAdapter";
    /**
     * DELETE_REQUEST_CODE and SET_REQUEST_CODE are passed to the confirm dialogs and checked in
     * the shared listener to tell the two actions apart.
     */
    private static int DELETE_REQUEST_CODE = 10;
    private static int SET_REQUEST_CODE = 11;
    /**
     * Upper bound on ringtone rows shown in the promote block.
     */
    private static int MAX_VISIBLE_ITEMS = 2;

    private FragmentActivity activity;
    private DownloadedListRingStore store;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    private ActionListener changeListener;

    /**
     * category, titleTf and options are accepted but not stored; the two typefaces come from
     * itemTitleTf and itemSumTf.
     */
    public DownloadedRingPromoteAdapter(
            FragmentActivity activity,
            String category,
            DownloadedListRingStore store,
            Typeface itemTitleTf,
            Typeface itemSumTf,
            Typeface titleTf,
            DisplayImageOptions options, ActionListener changeListener) {
        super();
        this.activity = activity;
        this.store = store;
        this.titleTypeface = itemTitleTf;
        this.bodyTypeface = itemSumTf;
        this.changeListener = changeListener;
    }

    @Override
    public int getViewType() {
        // Reports the same row type as DownloadedPromoteAdapter, so the list treats both adapters
        // as one kind of row.
        return MultiTypeAdapter.RowType.DOWNLOADED_PROMOTE.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {

        final DldPromoteViewHolder downloadedItems = new DldPromoteViewHolder();

        final View view = inflater.inflate(R.layout.downloaded_promote, null);

        downloadedItems.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        downloadedItems.titleView = (TextView) view.findViewById(R.id.tag_title);
        downloadedItems.moreView = (TextView) view.findViewById(R.id.tag_more);
        downloadedItems.itemsLayout = (LinearLayout) view.findViewById(R.id.tag_items);

        downloadedItems.titleView.setTypeface(titleTypeface);
        downloadedItems.moreView.setTypeface(titleTypeface);

        view.setTag(downloadedItems);

        // The header color is always the ringtone color, since this adapter takes no category.
        downloadedItems.moreView
                .setBackgroundResource(R.color.app_indicator_ringtone);

        downloadedItems.titleView.setText(store.getTile() + "(" + store.getCount() + ")");
        downloadedItems.moreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick-MORE");
                // Opens the full ringtone screen with no extras.
                Intent intent = new Intent(activity, RingtoneDownloadedActivity.class);
                activity.startActivity(intent);

            }
        });
        // The threshold of 2 matches MAX_VISIBLE_ITEMS: when everything is already shown, the link
        // is hidden.
        if (store.getCount() <= 2) {
            downloadedItems.moreView.setVisibility(View.GONE);
        }
        if (store.getListItems() != null && store.getListItems().size() > 0) {

            view.setVisibility(View.VISIBLE);

            int count = MAX_VISIBLE_ITEMS;

            // For example, a count of 3 shows two rows, and a count of 1 shows one.
            count = store.getCount() < MAX_VISIBLE_ITEMS ? store
                    .getCount() : MAX_VISIBLE_ITEMS;


            for (int i = 0; i < count; i++) {

                RingtoneItem ring = store.getListItems().get(i);

                // The loop position becomes the index that a delete later removes from the store.
                addItemView(inflater, downloadedItems.itemsLayout, ring, i);
            }
        } else {
            view.setVisibility(View.GONE);
            downloadedItems.mainLayout.setVisibility(View.GONE);

        }

        return view;
    }

    /**
     * Fills both the front and back views of a ringtone row, shows only the front, and wires the
     * front's tap to the options dialog.
     */
    private void addItemView(LayoutInflater inflater, LinearLayout container,
                             final RingtoneItem ring, final int index) {
        final View view = inflater.inflate(R.layout.downloaded_promote_item_ring, null);
        ImageView ivSingleFrontView = (ImageView) view.findViewById(R.id.ivSingleFrontView);
        TextView tvRingName = (TextView) view.findViewById(R.id.tvRingName);
        TextView tvSingName = (TextView) view.findViewById(R.id.tvSingName);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        ImageView ivPLayFront = (ImageView) view.findViewById(R.id.ivPlayFront);
        ImageView ivSingleBackView = (ImageView) view.findViewById(R.id.ivSingleBackView);
        TextView tvRingNameBackView = (TextView) view.findViewById(R.id.tvRingNameBackView);
        TextView tvSingNameBackView = (TextView) view.findViewById(R.id.tvSingNameBackView);
        TextView tvTimeBackView = (TextView) view.findViewById(R.id.tvTimeBackView);
        ImageView ivPlayBack = (ImageView) view.findViewById(R.id.ivPlayBack);
        CircleProgressView progressPlay = (CircleProgressView) view.findViewById(R.id.progressPlay);
        CircleProgressView progressBuff = (CircleProgressView) view.findViewById(R.id.progressBuff);
        // The buffering progress view is set spinning as soon as the row is built.
        progressBuff.spin();
        RelativeLayout llProgress = (RelativeLayout) view.findViewById(R.id.llProgressPlay);
        LinearLayout front = (LinearLayout) view.findViewById(R.id.front);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.back);
        CheckBox cb = (CheckBox) view.findViewById(R.id.cbChosseARing);

        ivSingleBackView.setBackgroundResource(R.drawable.ic_mp3);
        ivSingleFrontView.setBackgroundResource(R.drawable.ic_mp3);

        tvRingName.setText(ring.getOwnerName());
        tvSingName.setText(ring.getArtist());
        tvTime.setText(ring.getImageUrl());
        // getImageUrl is parsed as an integer duration for display; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException. This text replaces the raw value set on
        // the line above.
        tvTime.setText(AppUtils.formatDuration(activity, Integer.parseInt(ring.getImageUrl())));


        tvRingNameBackView.setText(ring.getOwnerName());
        tvSingNameBackView.setText(ring.getArtist());
        tvTimeBackView.setText(AppUtils.formatDuration(activity, Integer.parseInt(ring.getImageUrl())));

        // Only the front face is visible at first; the back face is filled in but stays hidden.
        front.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);

        // One listener serves both confirm dialogs and captures this row's ring and index, so the
        // actions always apply to this row.
        final ISimpleDialogListener listener = new ISimpleDialogListener() {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object bundle) {
                //  for delete
                if (requestCode == DELETE_REQUEST_CODE) {
                    // Deletes the file at the path in getExtra, then removes the store entry at
                    // the captured index, then notifies the owner so the list is rebuilt.
                    AppUtils.deleteFile(activity, ring.getExtra());
                    store.deleteItem(index);
                    changeListener.onAction();
                    AppVnApplication.showToast(activity.getResources().getString(R.string.deleted_file_success), AppVnApplication.MessageType.INFO);
                } else if (requestCode == SET_REQUEST_CODE) {
                    //  for set
                    AudioUtils.setAsRingtone(activity, ring.getExtra());
                }
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object bundle) {
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object bundle) {
            }
        };


        front.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The three listeners are passed in the order set as, delete, detail.
                DialogUtils.showDialog(activity, activity.getResources().getString(R.string.option),
                        // On Click Set as
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.e("", "set as");

                                String okBtnLabel = activity.getString(R.string.ok);
                                String skipBtnLabel = activity.getString(R.string.skip);

                                // The index is passed as the dialog's return value, but the
                                // listener acts on the index it captured, not on that value.
                                ConfirmDialogs.showConfirmWithReturnValue(activity,
                                        activity.getSupportFragmentManager(),
                                        activity.getString(R.string.confirm_set_ringtone),
                                        okBtnLabel, skipBtnLabel,
                                        SET_REQUEST_CODE, index, listener);

                            }

                        },
                        // On Click Delete
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.e("", "deleted");

                                String okBtnLabel = activity.getString(R.string.ok);
                                String cancelBtnLabel = activity.getString(R.string.cancel);

                                ConfirmDialogs.showConfirmWithReturnValue(activity,
                                        activity.getSupportFragmentManager(),
                                        activity.getString(R.string.confirm_delete_ringtone),
                                        okBtnLabel, cancelBtnLabel,
                                        DELETE_REQUEST_CODE, index, listener);


                                changeListener.onAction();
                            }
                        },
                        // On Click Detail
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.e("", "detail");
                                // Looks up the ringtone by its file path; the size line uses the
                                // kind field of the item this returns.
                                AudioUtils audioUtils = new AudioUtils(activity);
                                RingtoneItem ringtoneItem = audioUtils
                                        .getMusicByPath(ring.getExtra());

                                // show dialog
                                String name = "Name: "
                                        + ring.getExtra()
                                        .substring(
                                                ring.getExtra()
                                                        .lastIndexOf(
                                                                "/") + 1);
                                String size = "Size: " + ringtoneItem.getKind();
                                // The duration value is read as milliseconds here: "30500" becomes
                                // 30500 / 1000 = 30 by integer division, shown as "Duration: 30s".
                                String duration = "Duration: "
                                        + Integer.parseInt(ring.getImageUrl())
                                        / 1000 + "s";
                                String path = "Location: " + ring.getExtra();

                                RingtoneDetailDialog dialog = new RingtoneDetailDialog();

                                dialog = new RingtoneDetailDialog();
                                dialog.setCancelable(true);
                                dialog.setTypefaces(bodyTypeface, titleTypeface,
                                        bodyTypeface);

                                // The dialog gets its title and its four detail lines as string
                                // arguments under the RingtoneDetailDialog keys.
                                Bundle bundle = new Bundle();
                                bundle.putString(RingtoneDetailDialog.KEY_TITLE,
                                        activity
                                                .getString(R.string.details));
                                bundle.putString(RingtoneDetailDialog.KEY_NAME,
                                        name);
                                bundle.putString(RingtoneDetailDialog.KEY_SIZE,
                                        size);
                                bundle.putString(RingtoneDetailDialog.KEY_PATH,
                                        path);
                                bundle.putString(
                                        RingtoneDetailDialog.KEY_DURATION,
                                        duration);

                                dialog.setArguments(bundle);
                                dialog.show(
                                        activity.getSupportFragmentManager(),
                                        RingtoneDetailDialog.TAG);
                            }
                        });

            }
        });


        // Rows are appended in loop order, so the store's first item appears at the top.
        container.addView(view);
    }

    private static class DldPromoteViewHolder {

        LinearLayout mainLayout;
        TextView titleView;
        TextView moreView;
        LinearLayout itemsLayout;

    }
}
