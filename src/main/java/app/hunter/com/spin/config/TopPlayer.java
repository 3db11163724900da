/*
 * Leaderboard entry holding a name, a tym count and a zero-based position, which TopPlayersAdapter
 * displays as the position plus one.
 */
package app.hunter.com.spin.config;

public class TopPlayer {

  private String name;
  private int tymCount;
  private int position;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTymCount(int tymCount) {
    this.tymCount = tymCount;
  }

  public int getTymCount() {
    return tymCount;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
