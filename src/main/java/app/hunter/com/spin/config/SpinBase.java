/*
 * Base for spin kinds: an active flag, an amount, and a type code from SpinType that subclasses
 * set in their constructors.
 */
package app.hunter.com.spin.config;

public class SpinBase {

  private boolean active;
  private int amount;
  private int type;

  public boolean getActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Codes for the type field; an unset type reads as 0, which matches none of them.
   */
  public class SpinType {

    public static final int FREE = 1;
    public static final int PREMIUM = 2;
    public static final int BONUS = 3;

  }
}
