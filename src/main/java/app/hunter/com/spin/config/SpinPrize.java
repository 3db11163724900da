/*
 * Mutable record of one prize. The constructor sets the title, subtitle, amount and count, while
 * the note and the enabled and claimed flags start null or false and are set later.
 */
package app.hunter.com.spin.config;

public class SpinPrize {

  private String title;
  private String subtitle;
  private String note;
  private int count;
  private int amount;
  /**
   * Both flags default to false; only their setters change them.
   */
  private boolean enabled;
  private boolean claimed;


  /**
   * In the argument order, amount comes before count, while the fields are declared the other way
   * round.
   */
  public SpinPrize(String title, String subtitle, int amount, int count) {
    this.title = title;
    this.subtitle = subtitle;
    this.amount = amount;
    this.count = count;
  }

  public boolean getClaimed() {
    return claimed;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public String getNote() {
    return note;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getAmount() {
    return amount;
  }

  public int getCount() {
    return count;
  }

  public void setClaimed(boolean claimed) {
    this.claimed = claimed;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
