/*
 * A SpinBase tagged with the FREE type, plus a bonus value set at construction.
 */
package app.hunter.com.spin.config;

public class FreeSpin extends SpinBase {

  private int bonus;

  public FreeSpin(int amount, boolean active, int bonus) {
    this.bonus = bonus;
    setActive(active);
    setAmount(amount);
    setType(SpinType.FREE);
  }

}
