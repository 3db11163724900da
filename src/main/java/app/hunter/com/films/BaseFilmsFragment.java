package app.hunter.com.films;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Subclasses build views in onCreate and load data once the activity exists.
 */
public abstract class BaseFilmsFragment extends Fragment {
    protected View view;
    protected Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not retained: after a configuration change onCreate builds the views again on the new
        // activity, and loadData runs again.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews so subclasses can use context there.
        context = getActivity();
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    protected abstract void initViews();

    protected abstract void loadData();


}
