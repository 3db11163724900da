/*
 * A callback that receives the index of the selected page.
 */
package app.hunter.com.listeners;

public interface PageListener {
    void onPageSelected(int position);
}
