/*
 * Binds CommentItem objects to rows of the comment_item layout for a ListView. Each row shows the
 * comment's HTML-rendered text, rating, formatted time and author, plus its first reply in a
 * nested block. Rows are recycled through a CommentViewHolder kept in the view tag, so getView
 * refills every shown field on each call. getItem, getCount and getView all read the comments
 * field directly, so setComments changes what the list shows but does not itself call
 * notifyDataSetChanged.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.model.CommentItem;

import java.util.List;

public class CommentAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private Typeface typeface;
    private List<CommentItem> comments;

    public CommentAdapter(Context context, int textViewResourceId, List<CommentItem> comments, Typeface typeface) {
        super(context, textViewResourceId, comments);
        this.comments = comments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = typeface;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }
    public CommentItem getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder;
        if (convertView == null) {
            // Child lookups and typeface setup happen only when a row is first inflated, because a
            // recycled row keeps its holder and the fonts already applied.
            convertView = inflater.inflate(R.layout.comment_item, null);
            holder = new CommentViewHolder();

            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            holder.content = (TextView) convertView.findViewById(R.id.commentContent);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_rating_bar);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.username = (TextView) convertView.findViewById(R.id.user_comment);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon_ava_small);

            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout_comment_parent);
            holder.replyContent = (TextView) convertView.findViewById(R.id.reply_commentContent);
            holder.replyTime = (TextView) convertView.findViewById(R.id.reply_comment_time);
            holder.replyUsername = (TextView) convertView.findViewById(R.id.reply_user_comment);

            holder.content.setTypeface(typeface);
            holder.replyContent.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.layout.setVisibility(View.VISIBLE);
        // The outer layout is made visible before this early return, so a row for a missing item
        // still appears and keeps whatever text the recycled view held.
        if (comments == null || comments.get(position) == null) return convertView;

        // comment content
        holder.replyLayout.setVisibility(View.VISIBLE);
        // Both the two-character sequence of a backslash followed by n and real newlines become
        // <br/>, because Html.fromHtml collapses plain line breaks; a content of "Hi", newline,
        // "there" renders on two lines. The reply block was made visible just above because a
        // recycled row may have hidden it for an earlier comment without replies.
        holder.content.setText(Html.fromHtml(comments.get(position).getContent().replace("\\n", "<br/>").replace("\n", "<br/>")));
        // rating bar
        holder.ratingBar.setRating(comments.get(position).getRate());
        // time
        holder.time.setText(AppUtil.formatDateTimeDash(comments.get(position).getTime()));
        holder.username.setText(comments.get(position).getUsername());

        // reply comment
        if (comments.get(position).getReplyComments() != null && comments.get(position).getReplyComments().size() > 0) {
            // Only the first reply is shown; any later replies in the list are not displayed.
            CommentItem reply = comments.get(position).getReplyComments().get(0);
            holder.replyContent.setText(Html.fromHtml(reply.getContent().replace("\\n", "<br/>").replace("\n", "<br/>")));
            holder.replyTime.setText(AppUtil.formatDateTimeDash(reply.getTime()));
            holder.replyUsername.setText(reply.getUsername());

        } else {
            // Hiding the block with GONE removes its space, so comments without replies take a
            // shorter row.
            holder.replyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public static class CommentViewHolder {
        public TextView content;
        public TextView username;
        public TextView time;
        public ImageView avatar;
        public RatingBar ratingBar;
        public View rootView;

        public TextView replyContent;
        public TextView replyUsername;
        public TextView replyTime;
        public LinearLayout replyLayout;
        public LinearLayout layout;
    }
}
