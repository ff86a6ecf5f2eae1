/*
 * Makes the comment list under a game page turn off deletion in its adapter, so rows there offer
 * praise only.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.micaihu.custom.view.listivew.CommentListView;

/**
 * The comment list under a game's page (the ratings with their stars). The game page takes no deletion back from the
 * comment screen, so that screen offers praise only.
 */
public class GameCommentListView extends CommentListView {
    public GameCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter.answersDelete = false;
    }
}
