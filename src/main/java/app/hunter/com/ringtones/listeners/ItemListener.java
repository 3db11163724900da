/*
 * Callback that reports the position of a selected item.
 */
package app.hunter.com.ringtones.listeners;

public interface ItemListener {
    void onItemSelected(int position);
}
