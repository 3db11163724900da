/*
 * Shows a ringtone's name, size, duration and path in a dialog built on the SimpleDialogFragment
 * builder. showDetail creates the fragment and shows it under TAG. When the library asks for
 * content, build inflates the layout, applies the text typeface to the four fields, fills them
 * from the fragment arguments, and adds a title and an upper-cased close button. The typefaces are
 * held in fields and must be supplied through setTypefaces before build runs.
 */
package app.hunter.com.ringtones.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Locale;

public class RingtoneDetailDialog extends SimpleDialogFragment {

    /**
     * Fragment-manager tag used by showDetail. The KEY_ constants below are the argument keys
     * bindData reads, and each is expected to hold a string that is already formatted for display.
     */
    public static String TAG = "details";
    public static String KEY_TITLE = "title";
    public static String KEY_NAME = "name";
    public static String KEY_SIZE = "size";
    public static String KEY_DURATION = "duration";
    public static String KEY_PATH = "path";
    private TextView nameView;
    private TextView sizeView;
    private TextView durationView;
    private TextView pathView;
    private Typeface titleTypeface;
    private Typeface textTypeface;
    private Typeface buttonTypeface;


    public static void showDetail(FragmentActivity activity) {
        RingtoneDetailDialog dialog = new RingtoneDetailDialog();
        // The arguments start as an empty Bundle, so getArguments() is non-null in bindData. Every
        // key still reads back as null, and the four fields show no text unless values are put
        // under the KEY_ constants before build runs.
        dialog.setArguments(new Bundle());
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_detail_ringtone, null);
        nameView = (TextView) view.findViewById(R.id.dialog_detail_ring_name);
        sizeView = (TextView) view.findViewById(R.id.dialog_detail_ring_size);
        durationView = (TextView) view.findViewById(R.id.dialog_detail_ring_duration);
        pathView = (TextView) view.findViewById(R.id.dialog_detail_ring_path);

        nameView.setTypeface(textTypeface);
        sizeView.setTypeface(textTypeface);
        durationView.setTypeface(textTypeface);
        pathView.setTypeface(textTypeface);

        // Has to follow the findViewById calls, because bindData writes straight into the view
        // fields, which are null before inflation.
        bindData();

        builder.setView(view);
        builder.setTitle(getTitle());
        // The typefaces are read from the fields at this point, so values passed to setTypefaces
        // after build has run do not reach this dialog's views.
        builder.setTypeface(titleTypeface, textTypeface, buttonTypeface);
        // Locale.US keeps the upper-casing independent of the device locale, whose casing rules
        // can differ for some letters.
        builder.setPositiveButton(getActivity().getString(R.string.close).toUpperCase(Locale.US), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder;
    }

    public void setTypefaces(Typeface titleTypeface, Typeface textTypeface, Typeface buttonTypeface) {
        this.titleTypeface = titleTypeface;
        this.textTypeface = textTypeface;
        this.buttonTypeface = buttonTypeface;
    }

    /**
     * Public, but only valid after build has assigned the views. It reads each value with
     * getString, which yields null for a missing key.
     */
    public void bindData() {
        nameView.setText(getArguments().getString(KEY_NAME));
        sizeView.setText(getArguments().getString(KEY_SIZE));
        pathView.setText(getArguments().getString(KEY_PATH));
        durationView.setText(getArguments().getString(KEY_DURATION));
    }
}
