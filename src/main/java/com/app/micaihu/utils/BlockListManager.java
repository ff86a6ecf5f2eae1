/*
 * Keeps the blocked user ids as a string set under "blocked_uids" in the settings preferences,
 * read again and copied on every call. blockUser sends one block or unblock to the server and, on
 * a good answer, adds or removes that id locally. loadAll replaces the whole set with the server's
 * list. isBlocked is what comment lists use to drop rows, and clear empties the set.
 */
package com.app.micaihu.utils;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.interactive.BaseOprationListener;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The users the logged-in user blocked: their comments and messages are left out.
 */
public class BlockListManager {
    private static final String KEY_BLOCKED = "blocked_uids";
    private static final String TAG = "BlockListManager";
    private static final BlockListManager INSTANCE = new BlockListManager();

    public static BlockListManager getInstance() {
        return INSTANCE;
    }

    private Set<String> blocked() {
        // A copy is returned because the set from getStringSet must not be changed in place;
        // callers can then edit the copy and hand it to store.
        return new HashSet<>(SettingsStore.getInstance().getPreferences().getStringSet(KEY_BLOCKED, new HashSet<>()));
    }

    private void store(Set<String> uids) {
        // The whole set is written back; apply updates memory at once and writes to disk later.
        SettingsStore.getInstance().getPreferences().edit().putStringSet(KEY_BLOCKED, uids).apply();
    }

    public boolean isBlocked(String uid) {
        // Each call reads and copies the stored set, so a loop pays this for every row. A null uid
        // is simply not found.
        return blocked().contains(uid);
    }

    public void clear() {
        store(new HashSet<>());
    }

    /**
     * Blocks the page's user, or unblocks when the page says it is blocked; on success updates the
     * local set, tells listener (may be null) and sets the page's isBlack to the server's answer.
     * Logged out, it opens the login instead.
     */
    public void blockUser(Activity activity, UserHomePage page, BaseOprationListener listener) {
        // Logged out, nothing is sent. The login screen opens for a result with REQUEST_LOGIN.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(activity);
            return;
        }
        String toUid = page.getIToUid();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("toUid", toUid);
        // The page's own flag picks the request: "2" unblocks a user the page shows as blocked,
        // "1" blocks. The local set is not consulted.
        params.put("type", page.getIsBlack() ? "2" : "1");
        CommentRequestHelper.addCommonParams(params);
        CommentRequestHelper.request("http://api.newsapp.example/my/black", new TypeToken<DataBean<BlackState>>() {
        }.getType(), TAG, params, new JsonCallback<DataBean<BlackState>>() {
            @Override
            public void onSuccess(DataBean<BlackState> result) {
                // On a server error the message is toasted, and neither the local set nor the page
                // changes.
                if (!result.noError() || result.getData() == null) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // Local state follows the server's isBlack, not the request sent. For example, if
                // a block is asked for but the answer is "0", the id is removed.
                boolean black = "1".equals(result.getData().isBlack);
                // A fresh copy from the preferences, changed and then written back whole.
                Set<String> uids = blocked();
                if (black) {
                    uids.add(toUid);
                } else {
                    uids.remove(toUid);
                }
                store(uids);
                // A listener may flip the page's flag itself (the home page's does); setting it
                // afterwards leaves the page as the server says either way.
                if (listener != null) {
                    listener.onOprationEnd();
                }
                page.setIsBlack(result.getData().isBlack);
                ToastUtils2.showShort(activity.getString(black ? R.string.block_done : R.string.unblock_done));
            }

            @Override
            public void onError(VolleyError error) {
                // A network error changes nothing locally or on the page.
                ToastUtils2.showShort(activity.getString(R.string.neterror));
            }
        });
    }

    /** Replaces the local set with the logged-in user's whole blacklist from the server; logged out, nothing. */
    public void loadAll() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // Page "1" together with getAll "1" asks for the whole list in one answer.
        params.put("page", "1");
        params.put("getAll", "1");
        CommentRequestHelper.addCommonParams(params);
        CommentRequestHelper.request("http://api.newsapp.example/my/blackList", new TypeToken<DataBean<List<BlacklistBean>>>() {
        }.getType(), TAG, params, new JsonCallback<DataBean<List<BlacklistBean>>>() {
            @Override
            public void onSuccess(DataBean<List<BlacklistBean>> result) {
                // Only a good answer replaces the set; an error answer keeps it, and an empty list
                // clears it.
                if (result.noError() && result.getData() != null) {
                    Set<String> uids = new HashSet<>();
                    for (BlacklistBean bean : result.getData()) {
                        uids.add(bean.getUid());
                    }
                    // Replaced, not merged, so ids blocked locally but missing from the server's
                    // list are dropped.
                    store(uids);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The set from before stays; the next login or start loads it again.
            }
        });
    }

    /** The answer to a block or unblock: isBlack is "1" when the user is blocked now. */
    private static class BlackState {
        /**
         * Filled by Gson from the answer's data. When the field is missing it stays null, which
         * counts as not blocked.
         */
        String isBlack;
    }
}
