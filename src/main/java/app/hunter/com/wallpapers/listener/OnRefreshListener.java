/*
 * Callback with no arguments, invoked through onRefresh.
 */
package app.hunter.com.wallpapers.listener;

public interface OnRefreshListener {
    public void onRefresh();
}
