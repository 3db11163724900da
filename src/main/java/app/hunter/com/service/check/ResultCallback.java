/*
 * Receives a single boolean outcome, such as whether a check passed.
 */
package app.hunter.com.service.check;

public interface ResultCallback {
    void onResult(boolean isValid);
}
