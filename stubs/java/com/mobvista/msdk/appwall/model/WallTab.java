// Stand-in for the Mobvista SDK's WallTab (not served): one tab of the app wall.
package com.mobvista.msdk.appwall.model;

public class WallTab {
    private final String name;

    public WallTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
