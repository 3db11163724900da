/*
 * Shows a list of Version entries as toggleable chapter buttons styled by store, and tracks which
 * chapters have a downloaded file on disk. The constructor picks drawable and color resource ids
 * from the store name. It then loads the downloaded-item cache, drops entries whose files are gone
 * and records the rest as keys in downloadedKeys. getView paints each entry from its check flag,
 * and after setBoughtVersions has been called it also shows or hides the marker icon depending on
 * whether the entry's id appears in the bought list. Tapping a name flips the flag on the Version
 * itself, so the choice survives row recycling.
 */
package app.hunter.com.films.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.films.model.Version;
import app.hunter.com.model.CacheDownloadItemInfo;

import java.io.File;
import java.util.ArrayList;

public class VersionAdapter extends ArrayAdapter<Version>{
	private Context context;
	private static final String TAG = "VersionAdapter";
	/**
	 * These fields hold resource ids, not resolved colors; each text color is resolved with
	 * getColor every time it is applied.
	 */
	private int checkedBackground = -1;
	private int uncheckedBackground = -1;
	private int uncheckedTextColor = -1;
	private int checkedTextColor = -1;
	private int redColor = -1;
	private String category;
	private String extraKey;
	/**
	 * Cache entries whose files existed at load time; isFileDownloaded also removes entries here
	 * when it finds their files missing.
	 */
	private ArrayList<CacheDownloadItemInfo> downloadedItems;
	/**
	 * Concatenation of store, slug and position with each entry closed by @@@; it is built once in
	 * loadDownloadedItems and searched by isDownloadedInList.
	 */
	private String downloadedKeys = "";
	private String boughtVersions = "";
	/**
	 * Stays false until setBoughtVersions is called, and until then getView leaves the icon's
	 * visibility untouched.
	 */
	private Boolean multiVersionBought = false;
	public VersionAdapter(Context context, int resource,
			ArrayList<Version> objects,String store,String appId) {
		super(context, resource, objects);
		this.context = context;
		this.category= store;
		this.extraKey= appId;
		
		checkedTextColor = R.color.color_white;
		redColor = R.color.red;
		// Ringtones, wallpapers and unknown stores reuse the film drawables and differ only in the
		// unchecked text color.
		if(store.equalsIgnoreCase("films")){
			checkedBackground = R.drawable.btn_green36_film;
			uncheckedBackground = R.drawable.btn_green_line_film;
			uncheckedTextColor = R.color.app_indicator_film;
		}else if(store.equalsIgnoreCase("comics")){
			checkedBackground = R.drawable.btn_green36_comic;
			uncheckedBackground = R.drawable.btn_green_line_comic;
			uncheckedTextColor = R.color.app_indicator_comic;
		}else if(store.equalsIgnoreCase("ringtones")){
			checkedBackground = R.drawable.btn_green36_film;
			uncheckedBackground = R.drawable.btn_green_line_film;
			uncheckedTextColor = R.color.app_indicator_comic;
		}else if(store.equalsIgnoreCase("wallpapers")){
			checkedBackground = R.drawable.btn_green36_film;
			uncheckedBackground = R.drawable.btn_green_line_film;
			uncheckedTextColor = R.color.app_indicator_comic;
		}else if(store.equalsIgnoreCase("ebooks")){
			checkedBackground = R.drawable.btn_green36_ebook;
			uncheckedBackground = R.drawable.btn_green_line_ebook;
			uncheckedTextColor = R.color.app_indicator_comic;
		}else{
			checkedBackground = R.drawable.btn_green36_film;
			uncheckedBackground = R.drawable.btn_green_line_film;
			uncheckedTextColor = R.color.app_indicator;
		}
		
		// Runs last, after category is set, because it picks the storage directory from category.
		loadDownloadedItems();
	}
	public void setBoughtVersions(String versions){
		// getView matches against this string with a substring test, so an id is found anywhere
		// inside it.
		boughtVersions = versions;
		multiVersionBought = true;
		Log.e("adapter", "setMutiVerBought-versions=" + versions);
	}
	public class ViewHolder {
		public TextView nameView;
		public ImageView downloadedIcon;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_chapter, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.tvchapter);
			holder.downloadedIcon = (ImageView) row.findViewById(R.id.ic_downloaded);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		final Version item = getItem(position);
		holder.nameView.setText(item.getName());
		if(item.isCheck()){
			holder.nameView.setBackgroundResource(checkedBackground);
			holder.nameView.setTextColor(context.getResources().getColor(checkedTextColor));
		}else{
			holder.nameView.setBackgroundResource(uncheckedBackground);
			holder.nameView.setTextColor(context.getResources().getColor(uncheckedTextColor));
		}
		if(multiVersionBought){
			
			//check neu version do da bought thi an icon mua
			if( TextUtils.isEmpty(boughtVersions) || !boughtVersions.contains(item.getId())){
				holder.downloadedIcon.setVisibility(View.VISIBLE);
				Log.e("adapter", "getVIew-TRUE-"+position);
			}
			else{
				holder.downloadedIcon.setVisibility(View.INVISIBLE);
				Log.e("adapter", "getVIew-FALSE-"+position);

			}
		}
			// The final copy lets the listener restyle this row's name view directly without a
			// full rebind.
			final ViewHolder currentHolder = holder;
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is flipped on the model before restyling, so a later getView for
					// this position draws the same state.
					item.setCheck(!item.isCheck());
					if(item.isCheck()){
						currentHolder.nameView.setBackgroundResource(checkedBackground);
						currentHolder.nameView.setTextColor(context.getResources().getColor(checkedTextColor));
					}else{
						currentHolder.nameView.setBackgroundResource(uncheckedBackground);
						currentHolder.nameView.setTextColor(context.getResources().getColor(uncheckedTextColor));
					}
				}
			});
		return row;
	}
	
	/**
	 * Returns true on the first cache entry that matches store, slug (compared with code) and
	 * position and whose file exists under the store's directory. A matching entry with no file is
	 * removed from both the stored cache and the in-memory list, and i is stepped back so the
	 * entry that moves into its slot is still checked. Stores other than comics and ebooks use the
	 * bare file name as the path.
	 */
	public boolean isFileDownloaded(String store,String appId,String code,int position){
		boolean check = false;
		if(downloadedItems!= null){

			for(int i= 0; i < downloadedItems.size(); i++){
				if(store.equalsIgnoreCase(downloadedItems.get(i).getStore()) &&
						code.equalsIgnoreCase(downloadedItems.get(i).getSlug()) && 
						position == downloadedItems.get(i).getPosition()){
					String s_fileName = downloadedItems.get(i).getFile_name();
					String dir = "";
					if(store.equalsIgnoreCase("comics"))dir = StorageUtils.COMIC_DIR;
					else if(store.equalsIgnoreCase("ebooks"))dir = StorageUtils.EBOOK_DIR;
					File file = new File(dir + s_fileName);
					if(file.exists()) return true;
					else { CacheUtil.removeDownloadedAt(i, context); downloadedItems.remove(i--); }
				}
			}
		}
		return check;
	}
	private void loadDownloadedItems(){
		downloadedItems = (ArrayList) CacheUtil.loadDownloadedCache(context);
		int removed = 0;
		if(downloadedItems != null && downloadedItems.size() > 0){
			// This loop does not change the in-memory list, but each removal shifts later entries
			// of the stored cache down by one, hence i - removed. For example, with entries 0 to 3
			// and files missing for 1 and 3, the stored cache loses index 1 and then index 2.
			for(int i= 0; i < downloadedItems.size(); i++){
				CacheDownloadItemInfo item = downloadedItems.get(i);
				if(item != null){
					Log.e(TAG,"file_name=" + item.getFile_name());
					String s_fileName = downloadedItems.get(i).getFile_name();
					String dir = "";
					if(category.equalsIgnoreCase("comics"))dir = StorageUtils.COMIC_DIR;
					else if(category.equalsIgnoreCase("ebooks"))dir = StorageUtils.EBOOK_DIR;
					String fileName =  dir + s_fileName;
					Log.e("versionAdapter", "isDowloaded-file_name=" + fileName);
					File file = new File(fileName);
					if(file.exists()){
						// This key format must match the one built in isDownloadedInList.
						downloadedKeys += item.getStore() + item.getSlug() + item.getPosition() + "@@@";
					}else{
						// Removal by index, shifted by the entries already removed from the
						// stored cache.
						CacheUtil.removeDownloadedAt(i - removed, context);
						removed++;
					}
				}
			}
		}
		// Reloading keeps downloadedItems in line with the pruned stored cache.
		if(removed > 0){
			downloadedItems = (ArrayList) CacheUtil.loadDownloadedCache(context);
		}
	}
	
	/**
	 * Builds the key from appId where the loaded keys hold each entry's slug, so a match needs the
	 * two to agree. For example, store comics, appId 7 and position 2 look for comics72@@@ as a
	 * substring.
	 */
	public boolean isDownloadedInList(String store,String appId,int position){
		boolean check = false;
		String key = store + appId + position + "@@@";
		if(!TextUtils.isEmpty(downloadedKeys) && downloadedKeys.contains(key)){
			return true;
		}
		return check;
	}
}
