/*
 * Lists the older versions of an app, one row each with name, formatted size, compatibility text
 * and an expandable changelog. When a row's download button is tapped, the chosen version id goes
 * to a SelectionListener. Rows are recycled through a ViewHolder tag, so every listener and text
 * is set again on each getView.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.listeners.SelectionListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.view.ExpandableTextViewUpdate;

import java.util.List;

public class VersionListAdapter extends BaseAdapter {

    protected Context context;
    private SelectionListener listener;
    private List<ContentItemInfo.Version> versions;

    public VersionListAdapter(Context context, List<ContentItemInfo.Version> versions, SelectionListener listener) {
        this.context = context;
        this.versions = versions;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return getVersion(position);
    }

    public ContentItemInfo.Version getVersion(int position) {
        return versions.get(position);
    }

    /**
     * The id of a row is its position, not the version's own id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.version_item_layout, null);
            holder = new ViewHolder();
            holder.versionNumber = (TextView) convertView.findViewById(R.id.versionNumber);
            holder.versionSize = (TextView) convertView.findViewById(R.id.versionSize);
            holder.compatibility = (TextView) convertView.findViewById(R.id.versionCompatibility);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadOldVersion);
            holder.changeLog = (ExpandableTextViewUpdate) convertView.findViewById(R.id.changeLog);
            holder.changeLogToggle = (ImageView) convertView.findViewById(R.id.img_expandable_changelog);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is attached again on every bind because a recycled row would otherwise
        // still send the id of the version it showed before.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(versions.get(position).getId());
            }
        });
        holder.versionNumber.setText(versions.get(position).getName());
        holder.versionSize.setText(AppUtil.formatFileSize((double) (versions.get(position).getSize())));
        // Literal backslash-n pairs and real newlines are first turned into br tags, and then
        // every br tag is removed, so line breaks are dropped: a changelog of Fix A, newline, Fix
        // B renders as Fix AFix B.
        String tmp = versions.get(position).getChangeLog().replace("\\n", "<br/>").replace("\n", "<br/>")
                .replaceAll("<br/>", "");
        holder.changeLog.setText(Html.fromHtml(tmp));
        holder.compatibility.setText(versions.get(position).getCompatibility());
        holder.changeLogToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The holder is final so this click handler can reach the changelog view of the
                // row it was bound with.
                holder.changeLog.toggle();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView versionNumber;
        TextView versionSize;
        TextView compatibility;
        TextView downloadButton;
        ExpandableTextViewUpdate changeLog;
        ImageView changeLogToggle;

    }

}
