/*
 * A single callback that receives one string of data.
 */
package app.hunter.com.listeners;

public interface ReceiverListener {
    void onStringReceived(String data);
}
