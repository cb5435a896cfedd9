/*
 * Plain holder for one menu tile's title and icon id; until set, title is null and icon is 0.
 */
package com.Talribex.pojo;

/**
 * One menu tile: its label and its icon's drawable id.
 */
public class MenuInfo {
    String title;
    int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
