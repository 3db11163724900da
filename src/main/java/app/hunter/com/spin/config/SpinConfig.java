/*
 * Mutable description of a spin offer: title, subtitle and image fields, a code and a link, an
 * integer cost and duration, and nested prize details. The prize starts as an empty PrizeInfo, so
 * getPrize returns an object rather than null unless setPrize is given null.
 */
package app.hunter.com.spin.config;

public class SpinConfig {

  private String title, subtitle, imageUrl;
  private String code, link;
  /**
   * Both default to 0 until their setters run.
   */
  private int cost, duration;

  private PrizeInfo prize = new PrizeInfo();

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPrize(PrizeInfo prize) {
    this.prize = prize;
  }

  public void setCost(int cost) {
    this.cost = cost;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public int getCost() {
    return cost;
  }

  public int getDuration() {
    return duration;
  }

  public PrizeInfo getPrize() {
    return prize;
  }

  /**
   * An inner class, not a static one, so each PrizeInfo is tied to an enclosing SpinConfig, and
   * outside code creates one with config.new PrizeInfo(...).
   */
  public class PrizeInfo {
    private String label;
    private String note;
    private String tag;

    public PrizeInfo(String label, String note, String tag) {
      this.label = label;
      this.note = note;
      this.tag = tag;
    }

    /**
     * Leaves label, note and tag null, as in the default prize every SpinConfig starts with.
     */
    public PrizeInfo() {
    }

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getNote() {
      return note;
    }

    public void setNote(String note) {
      this.note = note;
    }

    public String getTag() {
      return tag;
    }

    public void setTag(String tag) {
      this.tag = tag;
    }
  }

}
