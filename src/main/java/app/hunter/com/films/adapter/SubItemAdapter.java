/*
 * Binds a list of SubItem records to recycled list rows and sends taps on a row to a detail screen
 * or a chapter dialog. The constructor loads two fonts and three price colors once. getView
 * inflates a row only when no recycled one is passed in, keeping its child views in a ViewHolder
 * stored as the row's tag, then fills in the text, avatar, rating, price button and store-specific
 * markers. The store string is fixed at construction and picks the rating bar, the mark image and
 * what the buy button does. prevScreen is sent with every detail launch, so setPrevScreen must be
 * called before the user taps.
 */
package app.hunter.com.films.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.films.dialog.ChapterDialog;
import app.hunter.com.films.model.SubItem;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;

import com.ctrlplusz.anytextview.AnyTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Adpater to display the list of item 
 * */ 
public class SubItemAdapter extends ArrayAdapter {
	private Context context;
	/**
	 * The same list is given to the ArrayAdapter superclass, and getCount and getSubItem read it
	 * directly.
	 */
	private ArrayList<SubItem> items;
	private Typeface fontLight;
	private Typeface fontMedium;
	/**
	 * Compared case-insensitively throughout; it must not be null, because getView calls
	 * equalsIgnoreCase on it.
	 */
	private String store;
	private int colorPurple, colorGreen, colorFree;
	/**
	 * Screen label passed as the _prev_scr extra to the detail activity; it keeps this default
	 * unless setPrevScreen is called.
	 */
	private String prevScreen = "/Top Hot/";
	
	/**
	 * Returns the SubItem from this adapter's own list instead of using the superclass lookup.
	 */
	@Override
	public Object getItem(int position) {
		return getSubItem(position);
	}
	
	public SubItemAdapter(Context context, int resource, ArrayList<SubItem> items, String store) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		// The fonts are created once here and reused for every row rather than on each bind.
		fontLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
		fontMedium = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Medium.ttf");
		this.store = store;
		
		colorPurple = context.getResources().getColor(R.color.purple);
		colorGreen = context.getResources().getColor(R.color.green_price);
		colorFree = context.getResources().getColor(R.color.free_price);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public void setPrevScreen(String value)
	{
		prevScreen = value;
	}

	public SubItem getSubItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Caches a row's child views so a recycled row skips findViewById on each bind.
	 */
	private class ViewHolder {
		public FadeInNetworkImageView avatar;
        public AnyTextView chapter;
        public AnyTextView title;
        public AnyTextView author;
        public TextView buyButton;
        public RatingBar ratingBar;
        public AnyTextView totalRate;
        public RelativeLayout content;
        public LinearLayout bottom;
        public ImageView mark;
        public View bottomLine;
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder=null;        
		// Views are inflated and looked up only for new rows; a recycled row brings its holder in
		// its tag.
		if (row == null) {    
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			row = inflater.inflate(R.layout.layout_item, null);
			
			//init views
			holder.author = (AnyTextView) row.findViewById(R.id.text_author);
            holder.chapter = (AnyTextView) row.findViewById(R.id.text_chapter);
            holder.title = (AnyTextView) row.findViewById(R.id.text_name);
            holder.avatar = (FadeInNetworkImageView) row.findViewById(R.id.img_avatar);
            holder.buyButton = (TextView) row.findViewById(R.id.btn_tym);
            holder.totalRate = (AnyTextView) row.findViewById(R.id.total_rate);
            
            // The rating bar is picked once per inflated row by store: films and ebooks have their
            // own view ids, and any other store uses the comic bar. The store is fixed for this
            // adapter, so the choice stays valid when the row is reused.
            if(store.equalsIgnoreCase("Films"))holder.ratingBar=(RatingBar) row.findViewById(R.id.starFilm);
            else if(store.equalsIgnoreCase("Ebooks"))holder.ratingBar=(RatingBar) row.findViewById(R.id.starEbook);
            else holder.ratingBar=(RatingBar) row.findViewById(R.id.starComic);
            
            holder.content = (RelativeLayout) row.findViewById(R.id.content);
            holder.mark = (ImageView) row.findViewById(R.id.mark);
            
            holder.bottom = (LinearLayout) row.findViewById(R.id.bottom);
            holder.bottomLine = row.findViewById(R.id.bottomline);
            row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
		holder.ratingBar.setVisibility(View.VISIBLE);
                
		final SubItem item = getSubItem(position);
		
		//Set text info
		holder.author.setText(item.getAuthor());
		holder.chapter.setText(item.getVersion());
		holder.title.setText(item.getTitle());
		
		//Set font
		holder.title.setTypeface(fontMedium);
		holder.chapter.setTypeface(fontLight);
		holder.author.setTypeface(fontLight);
		holder.totalRate.setTypeface(fontLight);
		holder.totalRate.setText("(" + item.getTotal_rate() + ")");
		
		//Set avatar
		String avatarPath = item.getAvatar().substring(0, item.getAvatar().lastIndexOf("/") + 1);
        String temp = item.getAvatar().substring(item.getAvatar().lastIndexOf("/") + 1);
        try {
            temp = temp.replace(" ", "");
			temp = URLEncoder.encode(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String finnalPath = avatarPath + temp;
		
		// When image loading is switched off app-wide, the bundled logo is shown instead of
		// fetching from the network.
		if(AppVnApplication.isLoadImageEnabled())holder.avatar.setImageUrl(finnalPath, RequestManager.getImageLoader());
		else holder.avatar.setImageResource(R.drawable.logo);

		// The star value is the rating sum divided by the rating count, for example 12 over 4
		// gives 3. It stays 0 when either value is 0, so a zero count is never divided by.
		float star = 0;
		//Set Rating Bar
		if(item.getSum_rate() != 0 && item.getTotal_rate() != 0){
			star = item.getSum_rate() / item.getTotal_rate();
		}
		
		holder.ratingBar.setRating(star);
		//Set button action
		if(item.getPrice()>0){
			holder.buyButton.setBackgroundResource(R.drawable.btn_tym_green_selector);
			holder.buyButton.setText(item.getPrice()+"");
			holder.buyButton.setTextColor(colorGreen);
		}else if(item.getPrice2()>0){
			holder.buyButton.setBackgroundResource(R.drawable.btn_tym_purple_selector);
			holder.buyButton.setText(item.getPrice2()+"");
			holder.buyButton.setTextColor(colorPurple);
		}else{
			holder.buyButton.setBackgroundResource(R.drawable.btn_yellow_selector);
			holder.buyButton.setText("Free");
			holder.buyButton.setTextColor(colorFree);
		}
		
		
		// Listeners are set on every bind, not only at inflation, so a recycled row acts on the
		// item it now shows and not on the one it held before.
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every store except films opens the chapter picker dialog; films go straight to
				// the detail screen, the same as a tap on the row.
				if(!store.equalsIgnoreCase("films")){
					new ChapterDialog(context, item.getTitle(), item.getApplication_id(), item.getAvatar(), store).show();
				}else{					
					openItemDetail(item);
				}
			}
		});

		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItemDetail(item);
			}
		});
		
		// Ebooks and comics share one mask and show the bottom bar; films use their own mask and
		// show the divider line instead.
		if(store.equalsIgnoreCase("ebooks")){
			holder.mark.setImageResource(R.drawable.mask_ebook);
			holder.mark.setVisibility(View.VISIBLE);
			holder.bottom.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}else if(store.equalsIgnoreCase("comics")){
			holder.mark.setImageResource(R.drawable.mask_ebook);
			holder.mark.setVisibility(View.VISIBLE);
			holder.bottom.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}else if(store.equalsIgnoreCase("films")){
			holder.mark.setImageResource(R.drawable.mask_film);
			holder.mark.setVisibility(View.VISIBLE);
			holder.bottom.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			holder.mark.setVisibility(View.GONE);
			holder.bottom.setVisibility(View.GONE);
		}
		return row;
	}
	
	/**
	 * Starts ItemBrokerActivity with the item's id and title, the store, from set to 0, and the
	 * previous-screen label.
	 */
	private void openItemDetail(SubItem item){
		Intent intent = new Intent(context,ItemBrokerActivity.class);
		intent.putExtra("application_id",item.getApplication_id());
		intent.putExtra("_store_", store);
		intent.putExtra("from", 0);
		intent.putExtra("_prev_scr", prevScreen);
		intent.putExtra("TITLE", item.getTitle());
		context.startActivity(intent);
		
	}
}
