package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for a change log in a list row: shows its first lines only until toggle() unfolds it
 * (the row's expand arrow calls it); toggle() again folds it.
 */
public class ExpandableTextViewUpdate extends TextView {

    private static final int COLLAPSED_LINES = 2;

    private boolean expanded = false;

    public ExpandableTextViewUpdate(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
    }

    public ExpandableTextViewUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public ExpandableTextViewUpdate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxLines(COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
