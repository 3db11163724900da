/*
 * Mutable settings and balances for the spin screen: a title, three switches, per-tier ticket
 * counts, tym amounts and costs, spin totals and an optional promo banner. SpinCoverFlowAdapter
 * reads the bronze and gold tickets and the silver and gold tym from one shared instance whenever
 * it binds a card. Changes therefore appear only on cards bound afterwards.
 */
package app.hunter.com.spin.config;

public class SpinSettings {

  private String title;
  /**
   * Booleans start false and numbers start at 0 until their setters run.
   */
  private boolean autoSpin, soundEnabled, vibrate;
  /**
   * Ticket counts drive the xN badge on bronze and gold cards, which shows only for a count above
   * 0; silver and gold tym are the amounts printed on those cards.
   */
  private int bronzeTickets, silverTym, silverCost, goldTickets, goldTym, goldCost;
  private int freeSpins, totalSpins, bronzeTym;

  /**
   * Null until setBanner is called.
   */
  private PromoBanner banner;

  public int getBronzeTym() {
    return bronzeTym;
  }

  public void setBronzeTym(int bronzeTym) {
    this.bronzeTym = bronzeTym;
  }

  public int getBronzeTickets() {
    return bronzeTickets;
  }

  public void setBronzeTickets(int bronzeTickets) {
    this.bronzeTickets = bronzeTickets;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean getAutoSpin() {
    return autoSpin;
  }

  public void setAutoSpin(boolean autoSpin) {
    this.autoSpin = autoSpin;
  }

  public boolean getSoundEnabled() {
    return soundEnabled;
  }

  public void setSoundEnabled(boolean soundEnabled) {
    this.soundEnabled = soundEnabled;
  }

  public boolean getVibrate() {
    return vibrate;
  }

  public void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
  }


  public int getFreeSpins() {
    return freeSpins;
  }

  public void setFreeSpins(int freeSpins) {
    this.freeSpins = freeSpins;
  }

  public int getSilverCost() {
    return silverCost;
  }

  public void setSilverCost(int silverCost) {
    this.silverCost = silverCost;
  }

  public int getSilverTym() {
    return silverTym;
  }

  public void setSilverTym(int silverTym) {
    this.silverTym = silverTym;
  }

  public int getGoldCost() {
    return goldCost;
  }

  public void setGoldCost(int goldCost) {
    this.goldCost = goldCost;
  }

  public int getGoldTym() {
    return goldTym;
  }

  public void setGoldTym(int goldTym) {
    this.goldTym = goldTym;
  }

  public int getGoldTickets() {
    return goldTickets;
  }

  public void setGoldTickets(int goldTickets) {
    this.goldTickets = goldTickets;
  }

  public int getTotalSpins() {
    return totalSpins;
  }

  public void setTotalSpins(int totalSpins) {
    this.totalSpins = totalSpins;
  }

  public PromoBanner getBanner() {
    return banner;
  }

  public void setBanner(PromoBanner banner) {
    this.banner = banner;
  }
}
