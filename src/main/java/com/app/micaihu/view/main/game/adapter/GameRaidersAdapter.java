/*
 * Binds strategy entities to list rows showing the cover with a default picture while it loads,
 * the title, a kind label and the time. Article type "25" gets the video label and every other
 * type gets the news label. GameDetailNewsView also uses this adapter outside a ListView to build
 * its related-strategy rows.
 */
package com.app.micaihu.view.main.game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.utils.ImageLoader;

import java.util.List;

/**
 * Rows of strategies: cover, title, 攻略 or 视频 by type, time.
 */
public class GameRaidersAdapter extends BaseListAdapter<GameRaidersEntity> {
    public GameRaidersAdapter(List<GameRaidersEntity> list, Activity activity) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full, so no field keeps a value from the item it showed
        // before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_raiders, parent, false);
        }
        GameRaidersEntity item = getItem(position);
        ImageLoader.loadWithPlaceholder(item.getImage(), (ImageView) convertView.findViewById(R.id.iv_raiders_image), R.drawable.game_icon_defpic);
        ((TextView) convertView.findViewById(R.id.tv_raiders_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_raiders_type)).setText("25".equals(item.getArticleType()) ? R.string.game_raiders_video : R.string.game_raiders_news);
        ((TextView) convertView.findViewById(R.id.tv_raiders_time)).setText(item.getTime());
        return convertView;
    }
}
