/*
 * Shows the editor's picks as chat rows. Each pick is bound to its time, title, content and image,
 * and tapping the bubble opens the article. To open it, the pick is turned into a JSON tree with
 * Gson and read back as a NewsEntity, which relies on the pick's field names matching the article
 * entity's. The fixed "1" is passed to openArticle along with the Activity given to the
 * constructor.
 */
package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.tracking.ArticleUtils;
import com.app.micaihu.utils.ImageLoader;
import com.google.gson.Gson;

import java.util.List;

/**
 * The editor's picks as a chat: the time, the editor's avatar and a bubble with the article; a tap on the bubble
 * opens the article.
 */
public class EditorRecommendAdapter extends BaseListAdapter<NewEditorRmdBean> {
    /**
     * One Gson instance is shared by all rows.
     */
    private static final Gson GSON = new Gson();
    private final Activity activity;

    public EditorRecommendAdapter(List<NewEditorRmdBean> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full, including a new click listener for the current pick.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_editor_recommend, parent, false);
        NewEditorRmdBean pick = getItem(position);
        ((TextView) row.findViewById(R.id.editor_time)).setText(pick.getTime());
        ((TextView) row.findViewById(R.id.editor_title)).setText(pick.getTitle());
        ((TextView) row.findViewById(R.id.editor_content)).setText(pick.getContent());
        ImageView image = row.findViewById(R.id.editor_image);
        // The old picture is cleared first, so a recycled row does not show the previous pick's
        // image while the new one loads.
        image.setImageDrawable(null);
        ImageLoader.load(pick.getImage(), image);
        // The pick carries the article's id, type, title, image and time under the list's names.
        row.findViewById(R.id.editor_bubble).setOnClickListener(v ->
                ArticleUtils.openArticle(GSON.fromJson(GSON.toJsonTree(pick), NewsEntity.class), activity, "1"));
        return row;
    }
}
