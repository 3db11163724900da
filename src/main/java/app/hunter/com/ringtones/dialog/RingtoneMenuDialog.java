/*
 * Provides a title-less popup menu for a ringtone, with set-as, delete and detail entries. The
 * constructor inflates the layout and binds the views at once, so the setters can be called right
 * after construction. Each click setter wraps the caller's listener so that the menu closes after
 * the listener runs.
 */
package app.hunter.com.ringtones.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.hunter.com.R;

public class RingtoneMenuDialog extends Dialog {
    Context context;

    public RingtoneMenuDialog(Context context) {
        super(context, R.style.Dialog);
        this.initViews(context);
    }

    private TextView imageNameView;
    private TextView setAsButton;
    private TextView deleteButton;
    private TextView detailButton;

    private void initViews(Context context) {
        this.context = context;
        // These window changes happen before setContentView because requestFeature throws once
        // content has been added.
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content_menu_ring);

        imageNameView = (TextView) findViewById(R.id.image_name);
        setAsButton = (TextView) findViewById(R.id.dialog_content_menu_setas);
        deleteButton = (TextView) findViewById(R.id.dialog_content_menu_delete);
        detailButton = (TextView) findViewById(R.id.dialog_content_menu_detail);
    }

    public void setName(String name) {
        imageNameView.setText(name);
    }

    public void setDescription(String des) {
    }

    /**
     * The listener must be non-null, since the wrapper calls it without a check. The dialog is
     * dismissed only after the listener returns, so the listener still sees the dialog showing.
     * Calling a setter again replaces the earlier wrapper, and the same pattern holds for the
     * delete and detail setters below.
     */
    public void setOnSetAsClickListener(final View.OnClickListener listener) {
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setOnDeleteClickListener(final View.OnClickListener listener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }


    public void setOnDetailClickListener(final View.OnClickListener listener) {
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }

}
