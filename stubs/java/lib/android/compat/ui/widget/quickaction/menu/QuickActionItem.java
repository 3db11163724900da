// Stand-in for the QuickAction popup menu library's item (not served): one action of a
// QuickActionMenu, an id chosen by the caller and the title shown for it.
package lib.android.compat.ui.widget.quickaction.menu;

public class QuickActionItem {

    private final int itemId;
    private final CharSequence title;

    QuickActionItem(int itemId, CharSequence title) {
        this.itemId = itemId;
        this.title = title;
    }

    /** The id given to QuickActionMenu.addItem for this action. */
    public int getItemId() {
        return itemId;
    }

    CharSequence getTitle() {
        return title;
    }
}
