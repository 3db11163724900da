// Stand-in for the BaseDialogFragment of this app's fork of android-styled-dialogs (not served):
// a support DialogFragment whose subclasses describe the dialog through build(Builder); the Builder
// really shows it as a platform AlertDialog whose buttons call the given View.OnClickListeners
// (a button press does not dismiss by itself, the listener decides).
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        return build(builder).create();
    }

    protected abstract Builder build(Builder builder);

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private CharSequence neutralText;
        private View.OnClickListener neutralListener;
        private Typeface titleTypeface;
        private Typeface textTypeface;
        private Typeface buttonTypeface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /** Typefaces for the title, the message and the buttons; a null one keeps the theme's. */
        public Builder setTypeface(Typeface titleTypeface, Typeface textTypeface, Typeface buttonTypeface) {
            this.titleTypeface = titleTypeface;
            this.textTypeface = textTypeface;
            this.buttonTypeface = buttonTypeface;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            if (message != null && message.length() > 0) {
                builder.setMessage(message);
            }
            if (view != null) {
                builder.setView(view);
            }
            // Listeners are put on the buttons once shown, so that a press does not auto-dismiss.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, null);
            }
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    bindButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
                    bindButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
                    bindButton(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), neutralListener);
                    int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
                    if (titleId != 0) {
                        applyTypeface(dialog.findViewById(titleId), titleTypeface);
                    }
                    applyTypeface(dialog.findViewById(android.R.id.message), textTypeface);
                }
            });
            return dialog;
        }

        private void bindButton(Button button, View.OnClickListener listener) {
            if (button == null) {
                return;
            }
            if (listener != null) {
                button.setOnClickListener(listener);
            }
            applyTypeface(button, buttonTypeface);
        }

        private static void applyTypeface(View view, Typeface typeface) {
            if (typeface != null && view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
