/*
 * Keeps the ids of collected articles as a string set in the app preferences and, for a logged-in
 * user, reports each add or remove to the server. addCollect and removeCollect both read the
 * stored set, change a copy, write it back and then post. The local write comes first and is never
 * undone, so a failed post leaves the local set and the server apart, and that failure is only
 * logged. isCollected reads the stored set afresh on every call.
 */
package com.app.micaihu.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The collected (bookmarked) articles: a local set that answers at once; a logged-in user's change is
 * also sent to the server, so the detail pages' isCollect agrees.
 */
public class CollectManager {
    /**
     * Preference key of the string set; changing it would leave the ids already stored unread.
     */
    private static final String KEY_COLLECTED = "collected_ids";
    private static final CollectManager INSTANCE = new CollectManager();

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy, because the set that getStringSet hands back must not be modified; callers
     * edit the copy and pass it to store.
     */
    private Set<String> collected() {
        return new HashSet<>(SettingsStore.getInstance().getPreferences().getStringSet(KEY_COLLECTED, new HashSet<>()));
    }

    private void store(Set<String> ids) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isCollected right after sees the change.
        SettingsStore.getInstance().getPreferences().edit().putStringSet(KEY_COLLECTED, ids).apply();
    }

    public boolean isCollected(String articleId) {
        return collected().contains(articleId);
    }

    /** Collects the article; false when there is no article id. */
    public boolean addCollect(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return false;
        }
        Set<String> ids = collected();
        // Adding an id that is already present leaves the set as it was, yet the server is still
        // told again.
        ids.add(articleId);
        store(ids);
        post(articleId, "1");
        return true;
    }

    /** Removes the article from the collection; false when there is no article id. */
    public boolean removeCollect(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return false;
        }
        Set<String> ids = collected();
        ids.remove(articleId);
        store(ids);
        post(articleId, "2");
        return true;
    }

    /** Tells the server (type "1" add, "2" remove) when a user is logged in. */
    private void post(String articleId, String type) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("articleId", articleId);
        params.put("type", type);
        CommentRequestHelper.addCommonParams(params);
        CommentRequestHelper.request("http://api.newsapp.example/my/collect", new TypeToken<DataBean<Object>>() {
        }.getType(), "CollectManager", params, new JsonCallback<DataBean<Object>>() {
            @Override
            public void onSuccess(DataBean<Object> result) {
                if (!result.noError()) {
                    Log.w("CollectManager", "collect " + type + " " + articleId + ": " + result.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.w("CollectManager", "collect " + type + " " + articleId, error);
            }
        });
    }
}
