/*
 * Only a factory: it builds the tab with its NavItem's navType and the home uid, and takes all
 * loading and rows from NewsListFragment.
 */
package com.app.micaihu.view.user.userinfo.fragment;

import com.app.micaihu.bean.infor.NavItem;

/**
 * The home page tab of type "5": its articles as the server lists them for that type.
 */
public class NavTabFragment extends NewsListFragment {
    public static NavTabFragment newInstance(NavItem item, String homeUid) {
        return withArguments(new NavTabFragment(), item, homeUid);
    }
}
