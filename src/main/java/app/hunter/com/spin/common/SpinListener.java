package app.hunter.com.spin.common;

/**
 * Told when a spin card is tapped; the position is the card's place in the cover flow, whose tier
 * is position modulo 3 (bronze, silver, gold).
 */
public interface SpinListener {

    void onSpin(int position);
}
