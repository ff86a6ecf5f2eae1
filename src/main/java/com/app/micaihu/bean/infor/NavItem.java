/*
 * Read-only tab descriptor; navType stays a string code, and selected is primitive, so a reply
 * without it reads as not selected.
 */
package com.app.micaihu.bean.infor;

/**
 * A tab of a user's home page: its list type ("0" comments, "1"-"4" articles, "5" the tab list) and title.
 */
public class NavItem {
    private String navType;
    private String name;
    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public String getNavType() {
        return navType;
    }

    public String getName() {
        return name;
    }
}
