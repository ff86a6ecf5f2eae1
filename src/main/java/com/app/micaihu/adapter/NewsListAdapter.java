/*
 * Binds each NewsEntity to an item_news_list row. The ids of opened articles are kept as a string
 * set in the settings preferences. recordClick adds an id to that set, and getView reads the set
 * for every row and disables the title of each read article.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.utils.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Article rows: cover, title (greyed once read), source and time.
 */
public class NewsListAdapter extends BaseListAdapter<NewsEntity> {
    private static final String KEY_READ = "read_articles";

    /** from names the list's place; the rows look the same everywhere. */
    public NewsListAdapter(List<NewsEntity> list, Context context, String from) {
        super(list, context);
    }

    private static Set<String> readIds() {
        // A missing key gives an empty set.
        return SettingsStore.getInstance().getPreferences().getStringSet(KEY_READ, new HashSet<>());
    }

    /** Remembers that the article was opened, so its row looks read. */
    public static void recordClick(String articleId) {
        // Copied before adding, because the set returned by getStringSet must not be modified; the
        // changed copy is what gets stored.
        Set<String> ids = new HashSet<>(readIds());
        ids.add(articleId);
        // apply writes to disk in the background, but the preferences in memory already hold the
        // new set.
        SettingsStore.getInstance().getPreferences().edit().putStringSet(KEY_READ, ids).apply();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
        NewsEntity news = getItem(position);
        TextView title = row.findViewById(R.id.item_public_title);
        title.setText(news.getTitle());
        // The set is read on each bind, so a row redrawn after recordClick shows as read.
        title.setEnabled(!readIds().contains(news.getArticleId()));
        ((TextView) row.findViewById(R.id.item_news_info)).setText(news.getSource() + "  " + news.getTime());
        ImageView cover = row.findViewById(R.id.item_news_cover);
        // Cleared first, so a recycled row does not keep the previous article's cover while the
        // new one loads.
        cover.setImageDrawable(null);
        ImageLoader.load(news.getImage(), cover);
        return row;
    }
}
