/*
 * Adapter for a comment list with two row types: a title row when commentTitle is set, and a
 * comment row otherwise. Comment rows are filled by the static bind, which CommentDetailActivity
 * also uses for its single row. Tapping a row stores that comment and opens CommentDetailActivity
 * with answersDelete. The caller can then use getComment to find the row a returned result is
 * about.
 */
package com.app.micaihu.view.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.comment.CommentDetailActivity;

import java.util.List;

/**
 * Comment rows: section titles ("热门评论", "最新评论") and comments with avatar, name, time, text, praise and stars;
 * a comment row opens the comment's screen (request code 1).
 */
public class CommentAdapter extends BaseListAdapter<NormalComment> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMENT = 1;
    /** How many hot comments lead the list (under their title). */
    public int hotCount;
    /** What the comment screen answers: true for a list that takes a deleted comment off, false for praised. */
    public boolean answersDelete;
    /**
     * Set on tap, just before the detail screen opens, so it names the row the result answers.
     */
    private NormalComment comment;

    public CommentAdapter(List<NormalComment> list, Context context) {
        super(list, context);
    }

    /** The comment whose row was tapped last, or null. */
    public NormalComment getComment() {
        return comment;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView hands each row a recycled view of its own kind, which the casts
        // in getView rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null commentTitle, even an empty one, makes a title row.
        return getItem(position).getCommentTitle() != null ? TYPE_TITLE : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalComment item = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // The cast needs the root of item_comment_title to be a TextView.
            TextView title = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_comment_title, parent, false));
            title.setText(item.getCommentTitle());
            return title;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        bind(view, item);
        // Set again on every bind so that a recycled row opens the comment it now shows; the
        // context must be an Activity for the cast and for startActivityForResult.
        view.setOnClickListener(v -> {
            comment = item;
            CommentDetailActivity.open((Activity) context, item, answersDelete);
        });
        return view;
    }

    /** Shows the comment in a view of the item_comment layout. */
    public static void bind(View view, NormalComment item) {
        Context context = view.getContext();
        ImageView head = view.findViewById(R.id.iv_comment_head);
        // Cleared before loading so a recycled row does not show the previous avatar.
        head.setImageDrawable(null);
        ImageLoader.load(item.getHeadPic(), head);
        ((TextView) view.findViewById(R.id.tv_comment_name)).setText(item.getNickName());
        ((TextView) view.findViewById(R.id.tv_comment_time)).setText(item.getTime());
        ((TextView) view.findViewById(R.id.tv_comment_content)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.tv_comment_praise)).setText(context.getString(R.string.comment_praise,
                TextUtils.isEmpty(item.getPraiseNum()) ? "0" : item.getPraiseNum()));
        // An empty praise count shows "0".
        TextView star = view.findViewById(R.id.tv_comment_star);
        star.setText(stars(item.getStar()));
        // An empty star string, meaning zero stars, hides the view.
        star.setVisibility(star.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private static String stars(String star) {
        StringBuilder text = new StringBuilder();
        // Worked example: "3" gives "★★★". Null, "", "-1" and "2.5" all count as 0, because
        // isDigitsOnly rejects the sign and the dot.
        int count = TextUtils.isEmpty(star) || !TextUtils.isDigitsOnly(star) ? 0 : Integer.parseInt(star);
        for (int i = 0; i < count; i++) {
            text.append('★');
        }
        return text.toString();
    }
}
