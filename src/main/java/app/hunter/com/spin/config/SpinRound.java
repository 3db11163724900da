/*
 * Mutable record of one spin round: descriptive text, a list of SpinItem rewards, numeric rank,
 * bonus, level, counters, and a position within a capacity, plus a lock flag. Two constructors
 * fill different subsets of fields. Fields they skip keep Java defaults, null for text and the
 * rewards list and 0 for numbers, until setters run.
 */
package app.hunter.com.spin.config;

import app.hunter.com.spin.widget.SpinItem;

import java.util.ArrayList;

public class SpinRound {

  private String name;
  private String label;
  private String code;
  private String title, subtitle, description;
  /**
   * Null until setRewards is called; the getter returns the same list, so changes made through it
   * affect this round.
   */
  private ArrayList<SpinItem> rewards;

  /**
   * All counters default to 0; nothing here keeps position within capacity or rejects negative
   * values.
   */
  private int rank, bonus, level, spinCount, ticketCount;
  private int position, capacity;

  /**
   * Starts unlocked; only setLocked changes it.
   */
  private boolean locked = false;

  public SpinRound() {

  }

  /**
   * Sets position equal to capacity, so capacity 10 gives position 10. Name, bonus and code stay
   * unset.
   */
  public SpinRound(int rank, String title, String subtitle, String description, int level, int capacity) {
    this.rank = rank;
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.capacity = capacity;
    this.position = capacity;
  }

  /**
   * Sets title, name, bonus, position, capacity and level as given; rank, subtitle and description
   * stay unset.
   */
  public SpinRound(String title, String name, int bonus, int position, int capacity, int level) {
    this.title = title;
    this.name = name;
    this.bonus = bonus;
    this.position = position;
    this.capacity = capacity;
    this.level = level;
  }

  public int getSpinCount() {
    return spinCount;
  }

  public void setSpinCount(int spinCount) {
    this.spinCount = spinCount;
  }

  public int getTicketCount() {
    return ticketCount;
  }

  public void setTicketCount(int ticketCount) {
    this.ticketCount = ticketCount;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean getLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public ArrayList<SpinItem> getRewards() {
    return rewards;
  }

  public void setRewards(ArrayList<SpinItem> rewards) {
    this.rewards = rewards;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getBonus() {
    return bonus;
  }

  public void setBonus(int bonus) {
    this.bonus = bonus;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }
}
