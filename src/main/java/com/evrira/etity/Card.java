/*
 * Plain getters and setters. Name and logo start as empty strings and the option list as an empty
 * list, so a new Card gives no nulls until a setter says otherwise.
 */
package com.evrira.etity;

import java.util.ArrayList;

/**
 * A card group of the shop (a carrier or game card brand) with the card values it offers.
 */
public class Card {

    private int id;
    private String name = "";
    private String logo = "";
    private ArrayList<CardOption> groups = new ArrayList<CardOption>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * The stored list itself is returned, not a copy, so changes made through it change this Card.
     */
    public ArrayList<CardOption> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<CardOption> groups) {
        this.groups = groups;
    }
}
