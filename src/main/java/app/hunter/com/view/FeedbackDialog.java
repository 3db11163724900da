package app.hunter.com.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.hunter.com.R;

/**
 * The feedback box: the title, who writes (a user name, or "Visitor"), and the text, which Send
 * hands to a mail app. The arguments are TITLE_KEY, CONTENT_KEY (text to start with) and
 * USERNAME_KEY.
 */
public class FeedbackDialog extends DialogFragment {
    public static final String TAG = "feedback";
    public static final String TITLE_KEY = "feedback_title";
    public static final String CONTENT_KEY = "feedback_content";
    public static final String USERNAME_KEY = "feedback_username";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String title = args.getString(TITLE_KEY, getString(R.string.feed_back));
        final String username = args.getString(USERNAME_KEY, getString(R.string.visitorfeedback));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feedback, null);
        ((TextView) view.findViewById(R.id.tvFeedbackUser)).setText(username);
        final EditText contentText = (EditText) view.findViewById(R.id.etFeedbackContent);
        contentText.setText(args.getString(CONTENT_KEY, ""));

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT,
                                contentText.getText().toString() + "\n\n" + username);
                        startActivity(Intent.createChooser(intent, title));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
