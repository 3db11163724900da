package app.hunter.com.films.util;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * This {@link TextWatcher} allows for debouncing text changes. In other words, it can be used
 * to listen for changes to an {@link android.widget.EditText} but only after some given duration has passed
 * since the last text change. This can be used to eliminate excessive calculations or network
 * requests based on spuriously changing input as the user types. The watcher defines a
 * callback -- {@link DebouncedTextWatcher#onTextDebounced(Editable)} -- that is guaranteed
 * to be invoked only once for any series of related text changes. This means if the user types
 * a flurry of intermittent characters that arrive more rapidly than the given debounce delay,
 * only once such a break in the flurry occurs that the debounced callback will be triggered.
 */

public abstract class DebouncedTextWatcher implements TextWatcher {

    /**
     * Holds only the most recently started task; each text change replaces it after cancelling the
     * previous one.
     */
    private DebounceTask debounceTask;
    private long delayMillis;

    public DebouncedTextWatcher(long delayMillis) {

        this.delayMillis = delayMillis;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Locked so that cancelling the old task and storing the new one happen as one step.
        synchronized (this) {
            if(debounceTask != null) {
                // Interrupts the sleeping task, so its onPostExecute never runs and only the
                // latest change reaches onTextDebounced.
                debounceTask.cancel(true);
            }
            debounceTask = new DebounceTask();
            // Passes the live Editable rather than a copy, so the callback sees the text as it is
            // when the delay ends.
            debounceTask.execute(s);
        }
    }

    /**
     * Callback invoked when text changes have settled during the debounce phase.
     * @param s text input
     */

    public abstract void onTextDebounced(Editable s);

    private class DebounceTask extends AsyncTask<Editable,Void,Editable> {

        @Override
        protected Editable doInBackground(Editable... params) {
            try {
                // An interrupt ends the sleep early, but the cancelled flag set alongside it still
                // suppresses the callback.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Editable s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the callback may touch views directly.
            onTextDebounced(s);
        }

    }

}
