/*
 * Binds each game entity to one rank row. It sets a rounded icon and the game name, and passes the
 * entity and the search-box tracking data to the row's download view. Each bind also logs a
 * "game_exposed" tracking event.
 */
package com.app.micaihu.view.search.rank;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.tracking.TrackingEvents;
import com.app.micaihu.utils.EventTracker;
import com.app.utils.common.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.HashMap;

public class GameRankAdapter extends BaseQuickAdapter<GameCenterEntity, BaseViewHolder> {
    public GameRankAdapter() {
        super(R.layout.search_rank_item);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameCenterEntity item) {
        // The same tracking map is sent with the exposure event and handed to the download view,
        // so both report the same search-box data.
        HashMap<String, Object> searchBox = TrackingEvents.INSTANCE.getSearchBox();
        // Runs on every bind, so a row scrolled back into view is logged again.
        EventTracker.track("game_exposed", searchBox);

        CustomImageView game_logo = helper.getView(R.id.game_logo);
        game_logo.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(28));
        ImageLoader.getInstance().displayImage(game_logo, item.getAppIcon());
        LoadingView game_download = helper.getView(R.id.game_download);
        // The download view gets the whole entity through its tag and reads the game data from
        // there.
        game_download.setTag(item);
        game_download.setEventData(searchBox);
        helper.setText(R.id.game_name, item.getArticleTitle());
    }


}
