package app.hunter.com.listeners;

/**
 * Callback for boolean flags.
 */
public interface FlagListener {

    /**
     * Called when a flag is toggled.
     */
    void onFlagChanged(boolean enabled);
}
