/*
 * Checked exception for transport errors, carrying a message and optionally the exception that
 * caused it.
 */
package app.hunter.com.service.error;

public class TransportException extends Exception {

    private static final long serialVersionUID = 6692883201561526770L;

    public TransportException(String message) {
        super(message);
    }

    public TransportException(String message, Exception e) {
        super(message, e);
    }
}
