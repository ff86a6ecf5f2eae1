/*
 * Builds a related-game cell in code: a 56dp icon with rounded corners and a default picture while
 * it loads, over a single-line name. The cell is tagged with the game id, so a click handler can
 * tell which game was chosen.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameRelated;
import com.app.micaihu.utils.ImageLoader;
import com.app.utils.common.ScreenUtils;

/**
 * A related game in a game's page: icon over name; its tag is the game id.
 */
public class RelatedGameView extends LinearLayout {
    public RelatedGameView(Context context, GameRelated game, int index) {
        super(context);
        // Every cell shares the same id, so the game has to be told apart by its tag.
        setId(R.id.relatedview);
        setTag(game.getGameId());
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = ScreenUtils.dp2px(context, 56);
        int margin = ScreenUtils.dp2px(context, 8);
        ImageView icon = new ImageView(context);
        ImageLoader.displayImage(game.getAppIcon(), icon, 10, R.drawable.game_icon_defpic);
        addView(icon, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(game.getAppName());
        name.setSingleLine(true);
        addView(name);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first cell in a row has no left margin, so the row starts flush. Every other cell
        // gets 8dp on all sides, so two neighbours sit 16dp apart.
        params.setMargins(index == 0 ? 0 : margin, margin, margin, margin);
        setLayoutParams(params);
    }
}
