// Stand-in for material-dialogs' MaterialDialog (the served core 0.9.6.0 needs the unserved
// materialprogressbar library and appcompat 27), with the members this app calls.
// Shown as a platform AlertDialog; a press on the button calls the callbacks, then dismisses.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The positive button always dismisses after the callbacks run, ButtonCallback first and then
 * InputCallback, because this stub has none of the library's autoDismiss or
 * alwaysCallInputCallback options.
 */
public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private EditText input;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.inputCallback != null) {
            input = new EditText(builder.context);
            input.setSingleLine(true);
            input.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                input.setText(builder.inputPrefill);
                input.setSelection(input.getText().length());
            }
            int padding = Math.round(20 * builder.context.getResources().getDisplayMetrics().density);
            FrameLayout frame = new FrameLayout(builder.context);
            frame.setPadding(padding, 0, padding, 0);
            frame.addView(input);
            setView(frame);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositivePressed();
                }
            });
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (input != null && !builder.inputAllowEmpty) {
            updatePositiveEnabled();
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePositiveEnabled();
                }
            });
        }
    }

    /** The input field added by Builder.input, or null without one. */
    public final EditText getInputEditText() {
        return input;
    }

    private void updatePositiveEnabled() {
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(input.getText().toString().trim().length() > 0);
        }
    }

    // AlertDialog dismisses right after this returns.
    private void onPositivePressed() {
        if (builder.callback != null) {
            builder.callback.onPositive(this);
        }
        if (builder.inputCallback != null && input != null) {
            builder.inputCallback.onInput(this, input.getText());
        }
    }

    public interface InputCallback {

        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public abstract static class ButtonCallback {

        public ButtonCallback() {
        }

        /** Called when the positive button is pressed. */
        public void onPositive(MaterialDialog dialog) {
        }
    }

    public static class Builder {

        protected final Context context;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected ButtonCallback callback;
        protected OnDismissListener dismissListener;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty;
        protected InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The message. */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** The message, from a string resource. */
        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        /** The positive button's text, from a string resource. */
        public Builder positiveText(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder dismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Adds a text field; without allowEmpty the positive button stays disabled while it is empty. */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmpty;
            this.inputCallback = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
