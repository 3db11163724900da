/*
 * Mutable holder for a promotion's title, image URL, description, code and link. The constructor
 * sets all five together, and setters can change them afterwards. SpinSettings carries one as its
 * banner.
 */
package app.hunter.com.spin.config;

public class PromoBanner {

  private String title;
  private String imageUrl;
  private String description;
  private String code;
  private String link;

  /**
   * No argument is checked, so any field may be null.
   */
  public PromoBanner(String title, String imageUrl, String description, String code, String link) {
    this.title = title;
    this.imageUrl = imageUrl;
    this.description = description;
    this.code = code;
    this.link = link;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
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
}
