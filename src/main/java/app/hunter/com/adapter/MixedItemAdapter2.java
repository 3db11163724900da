/*
 * Shows a list of mixed entries in which each AdapterItem builds its own row and names its view
 * type, so the adapter only forwards the calls. It also listens for messages and download
 * progress, and answers both by redrawing the whole list.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.hunter.com.listeners.ProgressListener;

import java.util.ArrayList;

public class MixedItemAdapter2 extends ArrayAdapter<AdapterItem> implements ProgressListener {

    private ArrayList<AdapterItem> items;
    private LayoutInflater inflater;

    public MixedItemAdapter2(Context context, ArrayList<AdapterItem> items) {
        super(context, 0, items);
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the local field; the list given to the ArrayAdapter constructor stays in
     * super, so getCount() and getItem() read the local field instead.
     */
    public void setItems(ArrayList<AdapterItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    /**
     * ListView requires every view type to be below this count. With 16 PromoteType constants,
     * getViewType must return a value from 0 to 15.
     */
    @Override
    public int getViewTypeCount() {
        return PromoteType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Any recycled view passed in was created for the same view type, because the type is reported
     * per position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return items.get(position).inflateView(inflater, convertView);
    }

    public enum ViewType {
        NORMAL_ITEM,

        FACEBOOK_NATIVE,

        MOPUB_NATIVE,

        HEYZAP_NATIVE,

    }

    @Override
    public void onMessageReceived(String message) {
        notifyDataSetChanged();
    }

    /**
     * Each progress update redraws every row, whatever package it concerns.
     */
    @Override
    public void onProgressUpdated(long totalSoFar, long total, String packageName) {
        notifyDataSetChanged();
    }


    public enum PromoteType {
        PROMOTE_APP,

        PROMOTE_NATIVE_MOPUB,
        PROMOTE_FB_NATIVE_ADS,
        PROMOTE_FB_NATIVE_MV_ADS,
        PROMOTE_HZ_NATIVE_ADS,

        PROMOTE_TOP_APPS,
        PROMOTE_EBOOK,
        PROMOTE_FILM,
        PROMOTE_COMIC,
        PROMOTE_WALLPAPER,
        PROMOTE_RINGTONE,
        PROMOTE_BANNER,

        PROMOTE_STORES,
        PROMOTE_COLLECTION,
        PROMOTE_FB_NATIVE_AD,
        PRMOTE_HZ_BANNER_WIDTH;

    }

}
