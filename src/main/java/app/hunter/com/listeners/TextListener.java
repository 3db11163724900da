package app.hunter.com.listeners;

/**
 * Callback for text input changes.
 */
public interface TextListener {

    /**
     * Called when text is changed.
     */
    void onTextChanged(String text);
}
