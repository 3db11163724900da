/*
 * Binds one film, ebook or comic entry to a list row: author, version, title, rating stars,
 * avatar, a price button and a store-specific corner mark. The store string, compared without
 * regard to case, decides which rating bar is used, what the price button opens and which
 * decorations are shown. A tap on the row opens ItemBrokerActivity through openItemDetail. The
 * price button does the same for films and opens a ChapterDialog for other stores.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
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

public class SubItemListItem implements AdapterItem {

    private Context context;
    /**
     * Every store check calls equalsIgnoreCase on this value, so it must not be null.
     */
    private String store;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    private SubItem item;
    /**
     * Sent to the detail screen as "_prev_scr". A different value must be set through
     * setPreviousScreen before a click for it to take effect.
     */
    private String previousScreen = "/Top Hot/";
    private int purpleColor,greenColor,freeColor;

    public void setPreviousScreen(String previousScreen) {
        this.previousScreen = previousScreen;
    }

    public SubItemListItem(Context context,SubItem item,String store,Typeface titleTypeface,Typeface bodyTypeface){
        this.context = context;
        this.item = item;
        this.titleTypeface=titleTypeface;
        this.bodyTypeface = bodyTypeface;
        this.store = store;
        // The three price colours are looked up once, in the constructor, instead of on every
        // bind.
        purpleColor = context.getResources().getColor(R.color.purple);
        greenColor = context.getResources().getColor(R.color.green_price);
        freeColor = context.getResources().getColor(R.color.free_price);
    }

    @Override
    public int getViewType() {
        return ItemAdapter2.ListItemType.LIST_NORMAL_ITEM.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        final SubItemViewHolder itemHolder;
        // The holder is attached as the tag only near the end of inflateView, after all binding is
        // done. A recycled row reads it back here.
        if(convertView==null)
        {
            itemHolder = new SubItemViewHolder();
            convertView= inflater.inflate(R.layout.layout_item, null);
            itemHolder.authorView=(AnyTextView)convertView.findViewById(R.id.text_author);
            itemHolder.versionView=(AnyTextView)convertView.findViewById(R.id.text_chapter);
            itemHolder.nameView=(AnyTextView)convertView.findViewById(R.id.text_name);
            itemHolder.avatarView=(FadeInNetworkImageView)convertView.findViewById(R.id.img_avatar);
            itemHolder.priceButton=(TextView)convertView.findViewById(R.id.btn_tym);
            itemHolder.rateView=(AnyTextView)convertView.findViewById(R.id.total_rate);
            // The rating bar is chosen only when the row is inflated. A recycled row keeps
            // whichever bar it was first given; stores other than films and ebooks use the comic
            // bar.
            if(store.equalsIgnoreCase("Films")){
                itemHolder.ratingBar=(RatingBar)convertView.findViewById(R.id.starFilm);
            }else if(store.equalsIgnoreCase("Ebooks")){
                itemHolder.ratingBar=(RatingBar)convertView.findViewById(R.id.starEbook);
            }else{
                itemHolder.ratingBar=(RatingBar)convertView.findViewById(R.id.starComic);
            }
            itemHolder.contentLayout=(RelativeLayout)convertView.findViewById(R.id.content);
            itemHolder.markView = (ImageView)convertView.findViewById(R.id.mark);
            itemHolder.bottomLayout = (LinearLayout)convertView.findViewById(R.id.bottom);
            itemHolder.bottomLine = convertView.findViewById(R.id.bottomline);
        }else{
            itemHolder = (SubItemViewHolder)convertView.getTag();
        }	
        // An avatar with no "/" gives lastIndexOf -1, so below the whole avatar is taken as the file name.
        itemHolder.ratingBar.setVisibility(View.VISIBLE);
        itemHolder.authorView.setText(item.getAuthor());
        itemHolder.versionView.setText(item.getVersion());
        itemHolder.nameView.setText(item.getTitle());

        itemHolder.nameView.setTypeface(titleTypeface);
        itemHolder.versionView.setTypeface(bodyTypeface);
        itemHolder.authorView.setTypeface(bodyTypeface);
        itemHolder.rateView.setTypeface(bodyTypeface);
        itemHolder.rateView.setText("("+item.getTotal_rate()+")");

        // Encode only the file name part of the avatar URL
        String xurl= item.getAvatar().substring(0, item.getAvatar().lastIndexOf("/") + 1);
        // yurl is the part after the last "/": for ".../img/a b.png" the result is
        // ".../img/ab.png", with the space already removed.
        String yurl = item.getAvatar().substring(item.getAvatar().lastIndexOf("/") + 1);
        // Only the file name is URL-encoded, so the slashes in the path stay as they are. For
        // example, ".../img/x+y.png" becomes ".../img/x%2By.png".
        try{
            yurl = yurl.replace(" ", "");
            // UTF-8 is supported on every Java platform, so this catch only satisfies the checked
            // exception.
            yurl = URLEncoder.encode(yurl, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = xurl + yurl;
        // When image loading is turned off in the app, the logo drawable stands in for the avatar.
        if (AppVnApplication.isImageLoadingEnabled()) {
            itemHolder.avatarView.setImageUrl(path, RequestManager.getImageLoader());
        } else {
            itemHolder.avatarView.setImageResource(R.drawable.logo);
        }

        float rating=0.0f;
        // A zero sum or a zero total gives a rating of 0, so no division takes place when nothing
        // has been rated.
        if(item.getSum_rate()==0||item.getTotal_rate()==0){
            rating=0.0f;
        }else{
            rating=item.getSum_rate()/item.getTotal_rate();
        }

        itemHolder.ratingBar.setRating(rating);

        // The first price wins over the second. With price 0 and price2 5, the button turns purple
        // and shows "5"; when both are 0 or below, it shows "Free".
        if(item.getPrice()>0){
            itemHolder.priceButton.setBackgroundResource(R.drawable.btn_tym_green_selector);
            itemHolder.priceButton.setText(""+item.getPrice());
            itemHolder.priceButton.setTextColor(greenColor);
        }else if(item.getPrice2()>0){
            itemHolder.priceButton.setBackgroundResource(R.drawable.btn_tym_purple_selector);
            itemHolder.priceButton.setText(""+item.getPrice2());
            itemHolder.priceButton.setTextColor(purpleColor);
        }else{
            itemHolder.priceButton.setBackgroundResource(R.drawable.btn_yellow_selector);

            itemHolder.priceButton.setText("Free");
            itemHolder.priceButton.setTextColor(freeColor);
        }

        itemHolder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only films go straight to the detail screen from the price button. Every other
                // store opens the chapter dialog for this entry.
                if(!store.equalsIgnoreCase("films")){
                    // show dialog
                    new ChapterDialog(context, item.getTitle(), item.getApplication_id(), item.getAvatar(), store).show();
                }else{
                    openItemDetail(item);
                }
            }
        });

        itemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {					
            @Override
            public void onClick(View v) {
                openItemDetail(item);
            }
        });

        // Ebooks and comics share a mark and show the bottom bar. Films use their own mark and
        // show the bottom line instead. Other stores hide the mark and the bottom bar, and leave
        // the bottom line as it was.
        if(store.equalsIgnoreCase("ebooks")){
            itemHolder.markView.setImageResource(R.drawable.mask_ebook);
            itemHolder.markView.setVisibility(View.VISIBLE);
            itemHolder.bottomLayout.setVisibility(View.VISIBLE);
            itemHolder.bottomLine.setVisibility(View.GONE);

        }else if(store.equalsIgnoreCase("comics")){
            itemHolder.markView.setImageResource(R.drawable.mask_ebook);
            itemHolder.markView.setVisibility(View.VISIBLE);
            itemHolder.bottomLayout.setVisibility(View.VISIBLE);
            itemHolder.bottomLine.setVisibility(View.GONE);
        }else  if(store.equalsIgnoreCase("films")){
            itemHolder.markView.setImageResource(R.drawable.mask_film);
            itemHolder.markView.setVisibility(View.VISIBLE);
            itemHolder.bottomLayout.setVisibility(View.GONE);
            itemHolder.bottomLine.setVisibility(View.VISIBLE);
        }else{
            itemHolder.markView.setVisibility(View.GONE);
            itemHolder.bottomLayout.setVisibility(View.GONE);
        }

        convertView.setTag(itemHolder);

        return convertView;
    }

    /**
     * Opens the detail screen with this entry's id, the store, a "from" value of 0, the previous
     * screen and the title as extras.
     */
    private void openItemDetail(SubItem item2) {
        Intent i = new Intent(context, ItemBrokerActivity.class);
        i.putExtra("application_id", item2.getApplication_id());
        i.putExtra("_store_", store);
        i.putExtra("from", 0);
        i.putExtra("_prev_scr", previousScreen);
        i.putExtra("TITLE", item2.getTitle());
        context.startActivity(i);
    }

    /**
     * Caches the row's child views so that rebinding a recycled row avoids findViewById lookups.
     */
    private class SubItemViewHolder {
        public AnyTextView authorView;
        public AnyTextView versionView;
        public AnyTextView nameView;
        public TextView priceButton;	
        public RatingBar ratingBar;
        public FadeInNetworkImageView avatarView;
        public AnyTextView rateView;
        public  RelativeLayout contentLayout;
        public ImageView markView;
        public LinearLayout bottomLayout;
        public View bottomLine;
    }
}
