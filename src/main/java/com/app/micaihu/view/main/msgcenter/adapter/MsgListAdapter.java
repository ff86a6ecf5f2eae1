/*
 * Shows the messages sent to the user, one row per message. The avatar opens the sender's page.
 * The name line adds an action text chosen by the list's message type, and tapping the row opens
 * the article the message is about. The article is built as a JSON object holding only the id,
 * type and title, then read into a NewsEntity with Gson. The message type is fixed per adapter and
 * is the same "parameter1" value the home screen sends.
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
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.tracking.ArticleUtils;
import com.app.micaihu.utils.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;

import java.util.List;

/**
 * Messages to the user: the sender (the avatar opens their page), what they did, the text, the article it is about
 * (a tap on the row opens it) and the time.
 */
public class MsgListAdapter extends BaseListAdapter<MsgList> {
    private static final Gson GSON = new Gson();
    private final Activity activity;
    /**
     * Fixed when the adapter is built, so every row in one list shows the same action text.
     */
    private final String msgType;

    public MsgListAdapter(List<MsgList> list, Activity activity, String msgType) {
        super(list, activity);
        this.activity = activity;
        this.msgType = msgType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets fresh listeners bound to the message now at this position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
        MsgList msg = getItem(position);
        ImageView avatar = row.findViewById(R.id.msg_avatar);
        ImageLoader.loadWithPlaceholder(msg.getHeadPic(), avatar, R.drawable.msg_avatar_default);
        avatar.setOnClickListener(v -> {
            MyHomepageDynamicActivity.start(activity, msg.getUid());
        });
        ((TextView) row.findViewById(R.id.msg_name)).setText(msg.getNickName() + " " + action());
        ((TextView) row.findViewById(R.id.msg_content)).setText(msg.getContent());
        ((TextView) row.findViewById(R.id.msg_article)).setText(context.getString(R.string.msg_article, msg.getArticleTitle()));
        ((TextView) row.findViewById(R.id.msg_time)).setText(msg.getTime());
        // The NewsEntity holds only the article id, type and title from the message, and no other
        // article field.
        row.setOnClickListener(v -> {
            JsonObject article = new JsonObject();
            article.addProperty("articleId", msg.getArticleId());
            article.addProperty("articleType", msg.getArticleType());
            article.addProperty("title", msg.getArticleTitle());
            ArticleUtils.openArticle(GSON.fromJson(article, NewsEntity.class), activity, "1");
        });
        return row;
    }

    /**
     * "1" gives the comment text, "2" the @ text and "6" the praise text. Any other type gives an
     * empty string, which leaves only the trailing space after the nickname.
     */
    private String action() {
        if ("1".equals(msgType)) {
            return context.getString(R.string.msg_action_comment);
        } else if ("2".equals(msgType)) {
            return context.getString(R.string.msg_action_at);
        } else if ("6".equals(msgType)) {
            return context.getString(R.string.msg_action_zan);
        }
        return "";
    }
}
