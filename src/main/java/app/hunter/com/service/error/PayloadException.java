/*
 * Checked exception for payload errors, carrying a message and optionally the exception that
 * caused it.
 */
package app.hunter.com.service.error;

public class PayloadException extends Exception {

    private static final long serialVersionUID = -431278823840969613L;

    public PayloadException(String message) {
        super(message);
    }

    public PayloadException(String message, Exception e) {
        super(message, e);
    }
}
