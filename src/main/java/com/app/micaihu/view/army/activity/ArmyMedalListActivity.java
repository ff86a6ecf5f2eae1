/*
 * Shows the medals of one user in a grid. The adapter is built over the medals list before the
 * request is sent. One request carries the user id, the id and a flag from the intent. On success
 * the response is appended to that same list and the grid is refreshed. Each cell loads its icon
 * and shows it at full opacity, or at 0.3 alpha when got is false.
 */
package com.app.micaihu.view.army.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.utils.ImageLoader;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The medals of a user (KEY_UID) in a grid: the ones the user has in full colour, the others faded.
 */
public class ArmyMedalListActivity extends BaseActivity {
    /**
     * The adapter reads this same list, so appending to it and then calling notifyDataSetChanged
     * is how the grid updates.
     */
    private final List<Medal> medals = new ArrayList<>();

    /** A medal as the server lists it for the user. */
    private static class Medal {
        String name;
        String icon;
        boolean got;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_army_medal_list);
        setTitleText(getString(R.string.army_medal_title));
        BaseListAdapter<Medal> adapter = new BaseListAdapter<Medal>(medals, this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_army_medal, parent, false);
                Medal medal = getItem(position);
                ImageView icon = view.findViewById(R.id.iv_medal);
                // A recycled cell still holds the previous medal's image; clearing it first keeps
                // the wrong icon from showing while the new one loads.
                icon.setImageDrawable(null);
                ImageLoader.load(medal.icon, icon);
                ((TextView) view.findViewById(R.id.tv_medal_name)).setText(medal.name);
                // Alpha is set in both cases because a recycled cell may carry 0.3 from a faded
                // medal.
                view.setAlpha(medal.got ? 1f : 0.3f);
                return view;
            }
        };
        ((GridView) findViewById(R.id.gv_medals)).setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        // A missing string extra puts null into the map for that key.
        params.put("uid", getIntent().getStringExtra(Constants.IntentExtras.KEY_UID));
        params.put("id", getIntent().getStringExtra(Constants.IntentExtras.KEY_ID));
        // Sent as the text "true" or "false", and "false" when the extra is absent.
        params.put("flag", String.valueOf(getIntent().getBooleanExtra(Constants.IntentExtras.KEY_FLAG, false)));
        sendRequest("http://api.newsapp.example/army/medalList", new TypeToken<DataBean<List<Medal>>>() {
        }.getType(), params, new JsonCallback<DataBean<List<Medal>>>() {
            @Override
            public void onSuccess(DataBean<List<Medal>> result) {
                // An error flag or a missing list shows the server message and leaves the grid
                // empty.
                if (!result.noError() || result.getData() == null) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // This is the only request and the list starts empty, so this fills it once.
                medals.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }
}
