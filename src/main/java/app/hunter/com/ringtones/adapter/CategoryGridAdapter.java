package app.hunter.com.ringtones.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.wallpapers.customize.CustomImageCategory;
import app.hunter.com.wallpapers.model.Category;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {
    private ArrayList<Category> categories;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public CategoryGridAdapter(Context context, ArrayList<Category> listCat) {
        this.categories = listCat;

        Log.e("GridviewCatAdater", "GridviewCatAdater-listCat.size: "
                + listCat.size());

        this.inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(false)
                .cacheOnDisc(true).considerExifParams(true).build();
        imageLoader = ImageLoader.getInstance();
    }

    private class ViewHolder {
        CustomImageCategory image;
        TextView name;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_item_category, null);
            holder = new ViewHolder();

            try {
                holder.image = (CustomImageCategory) convertView
                        .findViewById(R.id.ivCategory);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tvCatName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            convertView.setTag(holder);
        }

        if (categories != null) {
            final Category RingtoneArray = categories.get(position);
            holder = (ViewHolder) convertView.getTag();

            holder.name.setText(RingtoneArray.getName());

            try {
                imageLoader.displayImage(RingtoneArray.getSlug(),
                        holder.image, displayOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }
}
