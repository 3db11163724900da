package app.hunter.com.view;

/**
 * The feedback box opened from the ringtone screens (a "mailto" ringtone banner); the same box as
 * FeedbackDialog, with the same arguments.
 */
public class RingtoneFeedbackDialog extends FeedbackDialog {
}
