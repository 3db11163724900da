// Stand-in for the Mobvista SDK's WallConfig (not served): how the app wall is shown ("1" = a web page at url,
// otherwise tabs of offers).
package com.mobvista.msdk.appwall.model;

import java.util.List;

public class WallConfig {
    private final String showType;
    private final String url;
    private final String title;
    private final List<WallTab> tabs;
    private final int listStyle;

    public WallConfig(String showType, String url, String title, List<WallTab> tabs, int listStyle) {
        this.showType = showType;
        this.url = url;
        this.title = title;
        this.tabs = tabs;
        this.listStyle = listStyle;
    }

    public String getShowType() {
        return showType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public List<WallTab> getTabs() {
        return tabs;
    }

    public int getListStyle() {
        return listStyle;
    }
}
