/*
 * A SpinBase tagged with the PREMIUM type, plus a bonus value set at construction.
 */
package app.hunter.com.spin.config;

public class PremiumSpin extends SpinBase {

  private int bonus;

  public PremiumSpin(int amount, boolean active, int bonus) {
    this.bonus = bonus;
    setActive(active);
    setAmount(amount);
    setType(SpinType.PREMIUM);
  }
}
