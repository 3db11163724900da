// Stand-in for the SimpleDialogFragment of this app's fork of android-styled-dialogs (not served):
// a title/message dialog with up to three buttons. A press dismisses the dialog and tells the
// ISimpleDialogListener (the one given to the builder, else the target fragment or the activity when
// they implement it) the request code and the builder's return value; a cancel tells the
// ISimpleDialogCancelListener found the same way.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";
    protected static final String ARG_NEUTRAL_BUTTON = "neutral_button";
    protected static final String ARG_REQUEST_CODE = "request_code";

    // Given by the builder; they are not kept when the fragment is recreated, then the target
    // fragment or the activity is asked instead.
    private ISimpleDialogListener dialogListener;
    private ISimpleDialogCancelListener cancelListener;
    private Object objectReturn;

    public SimpleDialogFragment() {
    }

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        CharSequence title = getTitle();
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = getMessage();
        if (message != null) {
            builder.setMessage(message);
        }
        CharSequence positive = getArgText(ARG_POSITIVE_BUTTON);
        if (positive != null) {
            builder.setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    dismiss();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode(), objectReturn);
                    }
                }
            });
        }
        CharSequence negative = getArgText(ARG_NEGATIVE_BUTTON);
        if (negative != null) {
            builder.setNegativeButton(negative, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    dismiss();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode(), objectReturn);
                    }
                }
            });
        }
        CharSequence neutral = getArgText(ARG_NEUTRAL_BUTTON);
        if (neutral != null) {
            builder.setNeutralButton(neutral, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    dismiss();
                    if (listener != null) {
                        listener.onNeutralButtonClicked(getRequestCode(), objectReturn);
                    }
                }
            });
        }
        return builder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ISimpleDialogCancelListener listener = getCancelListener();
        if (listener != null) {
            listener.onCancelled(getRequestCode());
        }
    }

    protected CharSequence getTitle() {
        return getArgText(ARG_TITLE);
    }

    protected CharSequence getMessage() {
        return getArgText(ARG_MESSAGE);
    }

    protected int getRequestCode() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_REQUEST_CODE)) {
            return args.getInt(ARG_REQUEST_CODE);
        }
        return getTargetFragment() != null ? getTargetRequestCode() : 0;
    }

    protected ISimpleDialogListener getDialogListener() {
        if (dialogListener != null) {
            return dialogListener;
        }
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    protected ISimpleDialogCancelListener getCancelListener() {
        if (cancelListener != null) {
            return cancelListener;
        }
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogCancelListener) {
            return (ISimpleDialogCancelListener) target;
        }
        if (getActivity() instanceof ISimpleDialogCancelListener) {
            return (ISimpleDialogCancelListener) getActivity();
        }
        return null;
    }

    private CharSequence getArgText(String key) {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        CharSequence text = args.getCharSequence(key);
        return text != null && text.length() > 0 ? text : null;
    }

    public static class SimpleDialogBuilder {

        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private String tag = "simple_dialog";
        private boolean cancelable = true;
        private Object objectReturn;
        private ISimpleDialogListener dialogListener;
        private ISimpleDialogCancelListener cancelListener;

        protected SimpleDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            args.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            args.putCharSequence(ARG_POSITIVE_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            args.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setNeutralButtonText(CharSequence text) {
            args.putCharSequence(ARG_NEUTRAL_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The value handed back to the listener with the request code. */
        public SimpleDialogBuilder setObjectReturn(Object objectReturn) {
            this.objectReturn = objectReturn;
            return this;
        }

        public SimpleDialogBuilder setISimpleDialogListener(ISimpleDialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public SimpleDialogBuilder setCancelDialogListener(ISimpleDialogCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.dialogListener = dialogListener;
            fragment.cancelListener = cancelListener;
            fragment.objectReturn = objectReturn;
            fragment.setCancelable(cancelable);
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
