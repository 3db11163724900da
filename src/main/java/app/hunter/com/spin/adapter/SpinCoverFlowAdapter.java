/*
 * Feeds a cover-flow carousel with spin cards whose tier, bronze, silver or gold, comes from the
 * position modulo 3. Each card is filled from one shared SpinSettings, and a tap on its spin
 * button or reward image is passed to the SpinListener with that position. A card is inflated
 * once, and its child views are cached in a holder on the view's tag. The card is rebound on every
 * reuse, so each branch resets the badge and price views, and a recycled card does not keep a
 * previous tier's state.
 */
package app.hunter.com.spin.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.hunter.com.R;
import app.hunter.com.spin.common.SpinListener;
import app.hunter.com.spin.config.SpinSettings;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.ctrlplusz.anytextview.AnyTextView;

public class SpinCoverFlowAdapter extends FancyCoverFlowAdapter {

  private SpinSettings spinInfo;
  private Context context;
  /**
   * Holds only the glow drawable of the card bound most recently; each bind overwrites it.
   */
  private AnimationDrawable glowDrawable;
  /**
   * Must be set before any tap, because the click handlers call it without checking for null.
   */
  private SpinListener listener;

  /**
   * Loaded once in the constructor and attached to every card's reward image, so all cards share a
   * single Animation instance.
   */
  private Animation rewardAnimation;

  public SpinListener getListener() {
    return listener;
  }

  public void setListener(SpinListener listener) {
    this.listener = listener;
  }

  public SpinCoverFlowAdapter(Context context, SpinSettings info) {
    this.context = context;
    spinInfo = info;
    rewardAnimation = AnimationUtils.loadAnimation(context, R.anim.reward_1);
  }

  @Override
  public int getCount() {
    // A large fixed count, rather than a data size, gives the carousel a long run of cards; the
    // last position, 99999, is 99999 % 3 = 0, a bronze card.
    return 100000;
  }

  @Override
  public Object getItem(int i) {
    // The item and its id are just the position; card content comes from position % 3, not from a
    // backing list.
    return i;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getCoverFlowItem(final int position, View reusableView, ViewGroup viewGroup) {

    SpinViewHolder holder;

    // Only a fresh card needs inflating and child lookups; a recycled one already carries its
    // holder in its tag.
    if (reusableView == null) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      reusableView = inflater.inflate(R.layout.layout_gold_spin, null);

      holder = new SpinViewHolder();

      // Every card gets a fixed width from the dimension resource and wraps its height, applied as
      // carousel layout params.
      int width = (int) context.getResources().getDimension(R.dimen.wight_db);
      FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(width, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

      reusableView.setLayoutParams(lp);

      holder.chooseContainer = (RelativeLayout) reusableView.findViewById(R.id.spin_choose);
      holder.ticketText = (AnyTextView) reusableView.findViewById(R.id.tvTicket);
      holder.spinButton = (RelativeLayout) reusableView.findViewById(R.id.btnSpin);
      holder.rewardImage = (ImageView) reusableView.findViewById(R.id.imgReward);
      holder.tymText = (AnyTextView) reusableView.findViewById(R.id.tvTym);
      holder.tymTypeImage = (ImageView) reusableView.findViewById(R.id.imgTymType);

      reusableView.setTag(holder);
    }
    else {
      holder = (SpinViewHolder) reusableView.getTag();
    }

    // The animation and the glow background are reapplied on each bind. The background is cast to
    // AnimationDrawable, so the golden resource must resolve to a frame animation.
    holder.rewardImage.setAnimation(rewardAnimation);
    holder.rewardImage.setBackgroundResource(R.anim.golden);
    glowDrawable = (AnimationDrawable) holder.rewardImage.getBackground();
    glowDrawable.start();

    // Items cycle through bronze, silver and gold
    if (position % 3 == 0) {
      holder.chooseContainer.setBackgroundResource(R.drawable.spin_bronze);
      // The badge shows only for a positive count: 3 bronze tickets gives x3, and zero or less
      // hides it.
      if (spinInfo.getBronzeTickets() > 0) {
        holder.ticketText.setVisibility(View.VISIBLE);
        holder.ticketText.setText("x" + spinInfo.getBronzeTickets());
      }
      else
        holder.ticketText.setVisibility(View.GONE);
    }
    else if (position % 3 == 1) {
      holder.chooseContainer.setBackgroundResource(R.drawable.spin_silver);
      // Silver cards never show a ticket badge.
      holder.ticketText.setVisibility(View.GONE);
    }
    else if (position % 3 == 2) {
      holder.chooseContainer.setBackgroundResource(R.drawable.spin_gold);
      if (spinInfo.getGoldTickets() > 0) {
        holder.ticketText.setVisibility(View.VISIBLE);
        holder.ticketText.setText("x" + spinInfo.getGoldTickets());
      }
      else
        holder.ticketText.setVisibility(View.GONE);
    }

    // Price row: bronze is labelled Free with no currency icon, while silver and gold show their
    // tym amount with a purple or green icon.
    if (position % 3 == 0) {
      holder.tymTypeImage.setVisibility(View.GONE);
      holder.tymText.setText("Free");
    }
    else if (position % 3 == 1) {
      holder.tymTypeImage.setVisibility(View.VISIBLE);
      holder.tymTypeImage.setBackgroundResource(R.drawable.spin_btn_tym_purple);
      // Concatenating with an empty string turns the int into text, because setText with a bare
      // int would be read as a string resource id.
      holder.tymText.setText("" + spinInfo.getSilverTym());
    }
    else if (position % 3 == 2) {
      holder.tymTypeImage.setVisibility(View.VISIBLE);
      holder.tymTypeImage.setBackgroundResource(R.drawable.spin_btn_tym_green);
      holder.tymText.setText("" + spinInfo.getGoldTym());
    }

    // Listeners are replaced on each bind so that a recycled card reports its new position, which
    // the handlers capture through the final parameter.
    holder.spinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onSpin(position);
      }
    });

    holder.rewardImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onSpin(position);
      }
    });

    return reusableView;
  }

  /**
   * Caches a card's child views so that rebinding skips findViewById.
   */
  private class SpinViewHolder {
    RelativeLayout spinButton;
    AnyTextView ticketText, tymText;
    ImageView rewardImage, tymTypeImage;
    RelativeLayout chooseContainer;
  }

}
