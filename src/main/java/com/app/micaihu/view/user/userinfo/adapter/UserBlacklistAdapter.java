package com.app.micaihu.view.user.userinfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.utils.ImageLoader;

import java.util.List;

/**
 * Blacklist rows: avatar, name and 移除, which unblocks the user and drops the row.
 */
public class UserBlacklistAdapter extends BaseListAdapter<BlacklistBean> {
    private final Activity activity;

    public UserBlacklistAdapter(List<BlacklistBean> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the click listener is set again on every bind to point at the bean
        // now shown.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_user_blacklist, parent, false);
        BlacklistBean bean = getItem(position);
        ImageView head = row.findViewById(R.id.iv_head);
        ImageLoader.loadWithPlaceholder(bean.getHeadPic(), head, R.drawable.task_head_nologging_nor);
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getNickName());
        row.findViewById(R.id.tv_remove).setOnClickListener(v -> remove(bean));
        return row;
    }

    /** Unblocks through BlockListManager (a page of the user marked blocked toggles back); the row goes on success. */
    private void remove(BlacklistBean bean) {
        // Only the target uid and isBlack "1" are filled in, so blockUser treats this page as a
        // user who is currently blocked.
        UserHomePage page = new UserHomePage();
        page.setIToUid(bean.getUid());
        page.setIsBlack("1");
        BlockListManager.getInstance().blockUser(activity, page, () -> {
            // The bean is removed by object, not by position, so the right row goes even if the
            // list has shifted while the request ran.
            list.remove(bean);
            notifyDataSetChanged();
        });
    }
}
