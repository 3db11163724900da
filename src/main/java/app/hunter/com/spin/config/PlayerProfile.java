/*
 * Serializable holder for a player's name, id, avatar and rank. No constructor sets rank, so it
 * stays 0 until setRank is called.
 */
package app.hunter.com.spin.config;

import java.io.Serializable;

public class PlayerProfile implements Serializable {

  /**
   * Fixed, so the deserialization check compares against 1 rather than against a value computed
   * from the class shape.
   */
  private static final long serialVersionUID = 1L;
  private int rank;
  private String avatar;
  private String id;
  private String name;

  public PlayerProfile() {
  }

  public PlayerProfile(String name) {
    this.name = name;
  }

  public PlayerProfile(String name, String id, String avatar) {
    this.name = name;
    this.id = id;
    this.avatar = avatar;
  }

  public int getRank() {
    return rank;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }
}
