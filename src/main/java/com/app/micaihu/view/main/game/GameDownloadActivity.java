/*
 * Lists the games that DownloadUploadManager reports as downloaded, one row each with icon, title
 * and the download button. The list is rebuilt in every onResume, so a game that finished
 * downloading while the user was away shows up on return. When the list is empty, an empty-state
 * text shows instead.
 */
package com.app.micaihu.view.main.game;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.custom.components.downandupload.DownloadUploadManager;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.tracking.TrackingEvents;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * My games: the games downloaded through DownloadUploadManager, each with its button (install, then open).
 */
public class GameDownloadActivity extends BaseActivity {
    private LinearLayout games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_game_download);
        setTitleText(getString(R.string.my_games));
        games = findViewById(R.id.ll_my_games);
    }

    /** Lists the games again: a download may have finished meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        // Old rows are removed first, or every resume would append a second copy of the list.
        games.removeAllViews();
        List<GameCenterEntity> downloaded = DownloadUploadManager.getInstance().getDownloadedGames();
        // The empty text is hidden again once at least one game exists, so it also stays correct
        // from one resume to the next.
        findViewById(R.id.tv_my_games_empty).setVisibility(downloaded.isEmpty() ? View.VISIBLE : View.GONE);
        for (GameCenterEntity game : downloaded) {
            View row = getLayoutInflater().inflate(R.layout.search_rank_item, games, false);
            ImageLoader.getInstance().displayImage(row.findViewById(R.id.game_logo), game.getAppIcon());
            ((TextView) row.findViewById(R.id.game_name)).setText(game.getArticleTitle());
            LoadingView button = row.findViewById(R.id.game_download);
            // The button gets its game from its tag and sends the "my game" tracking event on
            // taps.
            button.setTag(game);
            button.setEventData(TrackingEvents.INSTANCE.getMyGame());
            games.addView(row);
        }
    }
}
