package app.hunter.com.listeners;

import app.hunter.com.model.ExchangeGift;

/**
 * Callback for gift interactions.
 */
public interface GiftListener {

    /**
     * Called when gift code is copied.
     */
    void onGiftCodeCopied(String giftCode);

    /**
     * Called when gift is exchanged.
     */
    void onGiftExchanged(String userId, ExchangeGift gift, int position);

    /**
     * Called when gift details should be shown.
     */
    void onGiftDetailOpened(String giftId);
}
