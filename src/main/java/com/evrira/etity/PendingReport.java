/*
 * Plain holder for one report waiting to be resent, keyed by campaign id, name and package name.
 */
package com.evrira.etity;

/**
 * A step report ("view", "click" or a mode name) that could not be sent and waits to be resent.
 * The campaign id is the offer id.
 */
public class PendingReport {

    /**
     * getCampaignId and getOfferId both read this field.
     */
    private int campaignId;
    private String name = "";
    private String packageName = "";

    /**
     * Leaves campaignId at 0 and both strings empty.
     */
    public PendingReport() {
    }

    /**
     * The only way to set packageName, since the class has no setter for it.
     */
    public PendingReport(int campaignId, String name, String packageName) {
        this.campaignId = campaignId;
        this.name = name;
        this.packageName = packageName;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /** Same as getCampaignId. */
    public int getOfferId() {
        return campaignId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as getName. */
    public String getModeName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
