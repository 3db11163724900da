/*
 * Binds a list of versions to clickable rows from the item_chapter layout, showing each name and
 * tracking one selected row in selectedPosition. The category passed to the constructor picks
 * which background drawables and text colour mark selected and unselected rows; those resource ids
 * are resolved only when a row is bound. Tapping a row stores its position and calls
 * notifyDataSetChanged, so every visible row is rebound and only the tapped one is drawn as
 * selected. After setDownloadedIds is called, each row also shows or hides a downloaded icon by
 * looking the version id up in that string.
 */
package app.hunter.com.films.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.films.model.Version;

import java.util.ArrayList;

public class VersionListAdapter extends ArrayAdapter<Version> {

    /**
     * -1 means no row is selected; a list of exactly one version forces it to 0 during binding.
     */
    public int selectedPosition = -1;

    private Context context;

    private ArrayList<Version> versions;

    /**
     * These start at -1, but every branch of the constructor replaces them with real resource ids.
     */
    private int selectedBackground = -1;
    private int unselectedBackground = -1;
    private int indicatorColor = -1;
    private int selectedTextColor = -1;
    private int redColor = -1;
    public int defaultPosition = -1;
    private String category, subCategory, downloadedIds = "";
    private Boolean hasDownloadedIds = false;

    public VersionListAdapter(Context context, int resource, ArrayList<Version> objects,
                              String category, String subCategory) {
        super(context, resource, objects);
        this.context = context;
        versions = objects;
        this.category = category;
        this.subCategory = subCategory;

        selectedTextColor = R.color.color_white;
        redColor = R.color.red;

        // category must not be null, since equalsIgnoreCase is called on it; any unlisted value
        // falls through to the film drawables with the app_indicator colour.
        if (category.equalsIgnoreCase("films")) {
            selectedBackground = R.drawable.btn_green36_film;
            unselectedBackground = R.drawable.btn_green_line_film;
            indicatorColor = R.color.app_indicator_film;
        } else if (category.equalsIgnoreCase("comics")) {
            selectedBackground = R.drawable.btn_green36_comic;
            unselectedBackground = R.drawable.btn_green_line_comic;
            indicatorColor = R.color.app_indicator_comic;
        } else if (category.equalsIgnoreCase("ringtones")) {
            selectedBackground = R.drawable.btn_green36_film;
            unselectedBackground = R.drawable.btn_green_line_film;
            indicatorColor = R.color.app_indicator_comic;
        } else if (category.equalsIgnoreCase("wallpapers")) {
            selectedBackground = R.drawable.btn_green36_film;
            unselectedBackground = R.drawable.btn_green_line_film;
            indicatorColor = R.color.app_indicator_comic;
        } else if (category.equalsIgnoreCase("ebooks")) {
            selectedBackground = R.drawable.btn_green36_ebook;
            unselectedBackground = R.drawable.btn_green_line_ebook;
            indicatorColor = R.color.app_indicator_comic;
        } else {
            selectedBackground = R.drawable.btn_green36_film;
            unselectedBackground = R.drawable.btn_green_line_film;
            indicatorColor = R.color.app_indicator;
        }
    }

    /**
     * Only after this call does getView touch the downloaded icon; before it, the icon's
     * visibility is left as the layout or a recycled row had it.
     */
    public void setDownloadedIds(String downloadedIds) {
        this.downloadedIds = downloadedIds;
        hasDownloadedIds = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: a new view is inflated and its ViewHolder stored as the tag only when
        // no old view is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.item_chapter, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvchapter);
            viewHolder.downloadedIcon = (ImageView) convertView.findViewById(R.id.ic_downloaded);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Version version = getItem(position);
        viewHolder.title.setText(version.getName());

        if (hasDownloadedIds) {
            // contains is a substring test on the whole string, so id "1" is found inside "12,15"
            // and its icon is hidden, while an empty string shows the icon on every row.
            if (TextUtils.isEmpty(downloadedIds) || !downloadedIds.contains(version.getId())) {
                viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadedIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (null != versions && versions.size() == 1) {
            // a single version is always selected
            selectedPosition = 0;
        }

        if (selectedPosition == position) {
            viewHolder.title.setBackgroundResource(selectedBackground);
            viewHolder.title.setTextColor(context.getResources().getColor(selectedTextColor));
        } else {
            viewHolder.title.setBackgroundResource(unselectedBackground);
            viewHolder.title.setTextColor(context.getResources().getColor(indicatorColor));
        }

        // A new listener is attached on every bind, so a recycled view always reports its current
        // position.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        private ImageView downloadedIcon;
    }
}
