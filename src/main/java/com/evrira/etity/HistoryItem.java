/*
 * Plain holder for one history row: getters return exactly what the setters stored, with no
 * checks. The strings start empty, so a row whose action leaves name, iconUrl or extra unset reads
 * as blank text instead of null.
 */
package com.evrira.etity;

/**
 * One line of the user's history. action tells what happened (1 to 10: installs, bonuses, card
 * exchanges...); name, iconUrl, point and extra are filled depending on the action.
 */
public class HistoryItem {

    private int campaignId;
    /**
     * Held in seconds, not milliseconds, which is the unit AppUtils.formatDate takes before it
     * multiplies by 1000.
     */
    private int timestamp;
    private int action;
    private String name = "";
    private String iconUrl = "";
    /**
     * Stored as given; nothing here checks its sign or its link to action.
     */
    private int point;
    private String extra = "";

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /** Time of the action, in seconds since 1970. */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
