/*
 * Plain mutable record of one catalogue item's fields, with a getter and setter per field and no
 * other logic. Nothing validates, converts or relates values, so callers read back exactly what
 * was last set. Unset strings read as null and unset numbers as zero, so a zero count or price
 * cannot be told apart from a field that was never filled. Accessor names keep the underscore form
 * of the field names, as in getTotal_comment and setTotal_comment.
 */
package app.hunter.com.films.model;

public class SubItem {
    private String author;
    private String id;
    private String version;
    /**
     * Starts false and is kept apart from the other fields; its accessors are isCheck and
     * setCheck.
     */
    private boolean isCheck;
    private String type;
    private String changelog;
    private String title;
    /**
     * Counts held as int default to zero and cap at Integer.MAX_VALUE.
     */
    private int total_comment;
    private String short_description;
    private String attach_application_title;
    private int giftbox;
    private String description;
    /**
     * Flag-like values are kept as int rather than boolean, so any integer can be stored and
     * nothing here limits them to 0 or 1.
     */
    private int is_hot;
    private String application_id;
    private int bought;
    /**
     * A single string; nothing in this class splits it into separate tags.
     */
    private String tags;
    /**
     * One of three price fields with price and price2; each is set and read on its own and none is
     * computed from another.
     */
    private int price_original;
    private int sum_rate;
    private int total_view;
    private String version_id;
    private int has_promotion;
    private String avatar;
    private String url;
    /**
     * Stored as a 32-bit int with no unit conversion; callers interpret the value.
     */
    private int size;
    private int price;
    private int giftbox_days_to_get;
    /**
     * Stored as a 32-bit int, so any value it holds is capped at Integer.MAX_VALUE.
     */
    private int time_publish;
    private String attach_application_avatar;
    private int total_rate;
    private int price2;


    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The parameter is named check while the field is isCheck, so no shadowing occurs and
     * this.isCheck is not needed.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(int total_comment) {
        this.total_comment = total_comment;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getAttach_application_title() {
        return attach_application_title;
    }

    public void setAttach_application_title(String attach_application_title) {
        this.attach_application_title = attach_application_title;
    }

    public int getGiftbox() {
        return giftbox;
    }

    public void setGiftbox(int giftbox) {
        this.giftbox = giftbox;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPrice_original() {
        return price_original;
    }

    public void setPrice_original(int price_original) {
        this.price_original = price_original;
    }

    public int getSum_rate() {
        return sum_rate;
    }

    public void setSum_rate(int sum_rate) {
        this.sum_rate = sum_rate;
    }

    public int getTotal_view() {
        return total_view;
    }

    public void setTotal_view(int total_view) {
        this.total_view = total_view;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public int getHas_promotion() {
        return has_promotion;
    }

    public void setHas_promotion(int has_promotion) {
        this.has_promotion = has_promotion;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getGiftbox_days_to_get() {
        return giftbox_days_to_get;
    }

    public void setGiftbox_days_to_get(int giftbox_days_to_get) {
        this.giftbox_days_to_get = giftbox_days_to_get;
    }

    public int getTime_publish() {
        return time_publish;
    }

    public void setTime_publish(int time_publish) {
        this.time_publish = time_publish;
    }

    public String getAttach_application_avatar() {
        return attach_application_avatar;
    }

    public void setAttach_application_avatar(String attach_application_avatar) {
        this.attach_application_avatar = attach_application_avatar;
    }

    public int getTotal_rate() {
        return total_rate;
    }

    public void setTotal_rate(int total_rate) {
        this.total_rate = total_rate;
    }


    public int getPrice2() {
        return price2;
    }

    public void setPrice2(int price2) {
        this.price2 = price2;
    }
}
