/*
 * Keeps the two comment groups apart and flattens them into one list of rows for a single list,
 * putting an app-made title row (a NormalComment with only commentTitle set) before each group.
 */
package com.app.micaihu.bean.comment;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an article's or a game's comments: the hot ones (first page only) and the newest.
 */
public class CommentList1 {
    /**
     * Both lists start empty, so a reply without the key still yields a list; an explicit JSON
     * null can still leave a list null, which getAllCommentList checks for.
     */
    private List<NormalComment> hotCmtList = new ArrayList<>();
    private List<NormalComment> normalCmtList = new ArrayList<>();

    public List<NormalComment> getHotCmtList() {
        return hotCmtList;
    }

    public List<NormalComment> getNormalCmtList() {
        return normalCmtList;
    }

    /** The rows of a first page: the hot title and comments (when there are some), then the latest title and comments. */
    public List<NormalComment> getAllCommentList() {
        List<NormalComment> all = new ArrayList<>();
        // Example: 2 hot and 3 new comments give 7 rows: hot title, 2 hot, latest title, 3 new.
        // With no hot comments the hot title is skipped, but the latest title is always added,
        // even when there are no new comments.
        if (hotCmtList != null && !hotCmtList.isEmpty()) {
            all.add(title(R.string.speak_title_hot));
            all.addAll(hotCmtList);
        }
        all.add(title(R.string.speak_title_new));
        if (normalCmtList != null) {
            all.addAll(normalCmtList);
        }
        return all;
    }

    private static NormalComment title(int textRes) {
        NormalComment title = new NormalComment();
        title.setCommentTitle(AppApplication.getInstance().getString(textRes));
        return title;
    }
}
