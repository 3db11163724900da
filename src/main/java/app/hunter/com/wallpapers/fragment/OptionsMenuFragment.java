/*
 * A base fragment that turns on options-menu callbacks in onCreate and, after the default menu
 * creation, passes the menu to the subclass's prepareOptionsMenu.
 */
package app.hunter.com.wallpapers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class OptionsMenuFragment extends Fragment {
    
    private static String TAG = "BaseSherlockFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e(TAG, "xxx-onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        prepareOptionsMenu(menu);
    }
    
    
    /**
     * Called on each onCreateOptionsMenu.
     */
    public abstract void prepareOptionsMenu(Menu menu);
    
}
