/*
 * Contract for list entries that build their own row view and report their view type.
 */
package app.hunter.com.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface AdapterItem {
    View inflateView(LayoutInflater inflater, View view);
    int getViewType();
}
