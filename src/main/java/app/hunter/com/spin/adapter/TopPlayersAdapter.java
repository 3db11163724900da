/*
 * Binds TopPlayer entries to leaderboard rows that show the name, the tym count and a one-based
 * rank. The first three list positions replace the rank number with a rank image. Rows reuse a
 * holder cached on the view's tag.
 */
package app.hunter.com.spin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.hunter.com.R;
import app.hunter.com.spin.config.TopPlayer;

import com.ctrlplusz.anytextview.AnyTextView;

import java.util.ArrayList;

public class TopPlayersAdapter extends ArrayAdapter<TopPlayer> {

  private Context context;

  private int resourceId;

  private ArrayList<TopPlayer> players;

  public TopPlayersAdapter(Context context, int resource, ArrayList<TopPlayer> objects) {
    super(context, resource, objects);
    this.context = context;
    this.resourceId = resource;
    this.players = objects;
  }

  @Override
  public View getView(final int position, View reusableView, ViewGroup viewGroup) {

    TopViewHolder holder;

    // A new row is inflated and its views are cached; a recycled row takes its holder from the
    // tag.
    if (reusableView == null) {

      holder = new TopViewHolder();

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      reusableView = inflater.inflate(R.layout.layout_item_top, null);

      holder.rankImage = (ImageView) reusableView.findViewById(R.id.imgTop);
      holder.userText = (AnyTextView) reusableView.findViewById(R.id.text_user);
      holder.countText = (AnyTextView) reusableView.findViewById(R.id.text_count_tym);
      holder.positionText = (AnyTextView) reusableView.findViewById(R.id.text_pos);

      reusableView.setTag(holder);
    }
    else {
      holder = (TopViewHolder) reusableView.getTag();
    }

    // getItem reads from the list handed to the ArrayAdapter constructor.
    TopPlayer currentPlayer = getItem(position);

    // The stored position is zero-based, so a player with position 4 is shown as 5.
    int pos = currentPlayer.getPosition() + 1;

    holder.userText.setText(currentPlayer.getName());
    holder.countText.setText("" + currentPlayer.getTymCount());
    holder.positionText.setText("" + pos);

    // Images are chosen by list index, not by the player's stored position. Indexes 0 to 2 get
    // top_1 to top_3 and hide the number, while later rows hide the image and show the number.
    // Both views are set in every branch so that recycled rows display correctly.
    if (position == 0) {
      holder.rankImage.setImageResource(R.drawable.top_1);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.positionText.setVisibility(View.GONE);
    }
    else if (position == 1) {
      holder.rankImage.setImageResource(R.drawable.top_2);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.positionText.setVisibility(View.GONE);
    }
    else if (position == 2) {
      holder.rankImage.setImageResource(R.drawable.top_3);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.positionText.setVisibility(View.GONE);
    }
    else {
      holder.rankImage.setVisibility(View.GONE);
      holder.positionText.setVisibility(View.VISIBLE);
    }

    return reusableView;
  }

  private class TopViewHolder {
    ImageView rankImage;
    AnyTextView userText, positionText, countText;
  }

}
