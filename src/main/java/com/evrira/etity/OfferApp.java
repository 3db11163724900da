/*
 * Holds one offer and moves it between screens as a Parcelable, steps and questions included:
 * writeToParcel writes the scalar fields and then the OfferMode list, and the Parcel constructor
 * reads them back in exactly that order, each OfferMode writing its own ModeQuestion list in turn.
 * Many accessors are aliases that read or write the same field under another name, so a change to
 * a field touches every alias of it. Strings start empty and modes starts as an empty list, so an
 * offer built field by field never reads null there.
 */
package com.evrira.etity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer (campaign) of the offer wall: the app to install, the coins it pays and its steps.
 * The id is the campaign id. Partner offers are tracked through the partner's own URLs: the click
 * is reported to partner_tracking_url, the user is sent to partner_click_url and the bonus is
 * claimed through partner_bonus_url.
 */
public class OfferApp implements Parcelable {

    /**
     * Both getId and getCampaignId read this field, so the offer id and the campaign id are always
     * one value.
     */
    private int id;
    private String appName = "";
    private String appIcon = "";
    private String urlApp = "";
    /**
     * Read through getBonusPoint, getPoint and getOfferPoint alike; only setBonusPoint writes it.
     */
    private int bonusPoint;
    private String packageName = "";
    private String description = "";
    private String campaignDescription = "";
    private boolean isPartner;
    private String partner = "";
    /**
     * Each partner URL has alias getters: getPartnerUrl reads partnerClickUrl, getPartnerCode
     * reads partnerTrackingUrl, and both getBonusId and getPartnerCampaign read partnerBonusUrl.
     */
    private String partnerClickUrl = "";
    private String partnerTrackingUrl = "";
    private String partnerBonusUrl = "";
    /**
     * Starts empty so callers can iterate before setModes; getModes hands out this same list, so
     * changes made through it change the offer.
     */
    private List<OfferMode> modes = new ArrayList<OfferMode>();

    public OfferApp() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; reading in another order would shift
     * every later value into the wrong field.
     */
    protected OfferApp(Parcel in) {
        id = in.readInt();
        appName = in.readString();
        appIcon = in.readString();
        urlApp = in.readString();
        bonusPoint = in.readInt();
        packageName = in.readString();
        description = in.readString();
        campaignDescription = in.readString();
        isPartner = in.readByte() != 0;
        partner = in.readString();
        partnerClickUrl = in.readString();
        partnerTrackingUrl = in.readString();
        partnerBonusUrl = in.readString();
        // Rebuilds each step through OfferMode.CREATOR; a null list written by writeTypedList
        // comes back as null here, not as an empty list.
        modes = in.createTypedArrayList(OfferMode.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Same as getId: an offer is identified by its campaign id. */
    public int getCampaignId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** Same as getAppName. */
    public String getName() {
        return appName;
    }

    /** Same as setAppName. */
    public void setName(String name) {
        this.appName = name;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /** Same as getAppIcon. */
    public String getIconUrl() {
        return appIcon;
    }

    /** Same as setAppIcon. */
    public void setIcon(String icon) {
        this.appIcon = icon;
    }

    /** Web address of the app, opened when no store app handles market: links. */
    public String getUrlApp() {
        return urlApp;
    }

    public void setUrlApp(String urlApp) {
        this.urlApp = urlApp;
    }

    /** Same as getUrlApp. */
    public String getUrl() {
        return urlApp;
    }

    /** Same as setUrlApp. */
    public void setUrl(String url) {
        this.urlApp = url;
    }

    public int getBonusPoint() {
        return bonusPoint;
    }

    public void setBonusPoint(int bonusPoint) {
        this.bonusPoint = bonusPoint;
    }

    /** Same as getBonusPoint. */
    public int getPoint() {
        return bonusPoint;
    }

    /** Same as getBonusPoint. */
    public int getOfferPoint() {
        return bonusPoint;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Short text telling what to do for the coins. */
    public String getCampaignDescription() {
        return campaignDescription;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    /** Same as getCampaignDescription. */
    public String getAction() {
        return campaignDescription;
    }

    /** Same as getCampaignDescription. */
    public String getActionText() {
        return campaignDescription;
    }

    public boolean isPartner() {
        return isPartner;
    }

    /**
     * Named setIsPartner while the getter is isPartner; the flag alone marks an offer as partner,
     * and nothing here checks that the partner URLs are filled.
     */
    public void setIsPartner(boolean isPartner) {
        this.isPartner = isPartner;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /** Same as setPartner. */
    public void setPartnerName(String partnerName) {
        this.partner = partnerName;
    }

    public String getPartnerClickUrl() {
        return partnerClickUrl;
    }

    public void setPartnerClickUrl(String partnerClickUrl) {
        this.partnerClickUrl = partnerClickUrl;
    }

    public String getPartnerTrackingUrl() {
        return partnerTrackingUrl;
    }

    public void setPartnerTrackingUrl(String partnerTrackingUrl) {
        this.partnerTrackingUrl = partnerTrackingUrl;
    }

    public String getPartnerBonusUrl() {
        return partnerBonusUrl;
    }

    public void setPartnerBonusUrl(String partnerBonusUrl) {
        this.partnerBonusUrl = partnerBonusUrl;
    }

    /** The partner page the user is sent to once the click has been reported (partner_click_url). */
    public String getPartnerUrl() {
        return partnerClickUrl;
    }

    /** What reportPartnerClick sends the click to: the partner's tracking URL. */
    public String getPartnerCode() {
        return partnerTrackingUrl;
    }

    /** What addPartnerBonus claims the bonus with: the partner's bonus URL. */
    public String getBonusId() {
        return partnerBonusUrl;
    }

    /** What the partner checkCampaign claims the bonus with once all steps are done: the bonus URL. */
    public String getPartnerCampaign() {
        return partnerBonusUrl;
    }

    public List<OfferMode> getModes() {
        return modes;
    }

    /**
     * Replaces the list object itself; passing null leaves modes null, which writeTypedList then
     * writes as a null list.
     */
    public void setModes(List<OfferMode> modes) {
        this.modes = modes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(urlApp);
        dest.writeInt(bonusPoint);
        dest.writeString(packageName);
        dest.writeString(description);
        dest.writeString(campaignDescription);
        // The flag travels as one byte, 1 or 0, matching the nonzero test in the Parcel
        // constructor.
        dest.writeByte((byte) (isPartner ? 1 : 0));
        dest.writeString(partner);
        dest.writeString(partnerClickUrl);
        dest.writeString(partnerTrackingUrl);
        dest.writeString(partnerBonusUrl);
        // Must stay last, after the strings, because the Parcel constructor reads the step list
        // last.
        dest.writeTypedList(modes);
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor
     * and newArray builds typed arrays of offers.
     */
    public static final Creator<OfferApp> CREATOR = new Creator<OfferApp>() {
        @Override
        public OfferApp createFromParcel(Parcel in) {
            return new OfferApp(in);
        }

        @Override
        public OfferApp[] newArray(int size) {
            return new OfferApp[size];
        }
    };
}
