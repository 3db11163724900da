/*
 * Plain holder for one card value, read and written only through its getters and setters, which
 * store and return values with no checks. The string fields start as empty strings, so a card
 * filled without a name, logo or description reads as blank rather than null.
 */
package com.evrira.etity;

/**
 * One card value of a card group: its price in coins (point_convert) and whether it is in stock.
 */
public class CardOption {

    private int id;
    private int status;
    /**
     * Price of this card in coins; nothing in the class compares it with a balance or rejects zero
     * or negative values.
     */
    private int pointConvert;
    private String name = "";
    private String logo = "";
    private String description = "";
    private int alert;
    /**
     * Stays false until set, and is stored apart from status and alert, which this class never
     * ties to it.
     */
    private boolean available;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPointConvert() {
        return pointConvert;
    }

    public void setPointConvert(int pointConvert) {
        this.pointConvert = pointConvert;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
