/*
 * Shows an article's comments as a paged list, drops comments from blocked users, and puts the hot
 * comments ahead of the normal ones on the first page. commentPosition is the list index where a
 * newly posted comment goes. loadData sets it from the first page after it has been reset to 0,
 * and the callback built in requestComments reads it. hasMoreComments comes from whether a page
 * had normal comments, and it decides whether that callback also appends a title row. A footer
 * click calls requestComments, and onActivityResult raises a praise count reported by another
 * screen.
 */
package com.app.micaihu.view.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentList1;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.utils.CommentHelper;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailCommentActivity extends BaseListActivity<NormalComment> {
    /**
     * Read from the parameter1 extra in onCreate; sent as the articleId request parameter and
     * passed to CommentHelper.
     */
    private String articleId;
    /**
     * Index in dataList where a newly added comment is inserted; 0 means it has not yet been
     * computed for the current list, and loadData then fills it from the first page.
     */
    private int commentPosition;
    /**
     * Becomes true after a page with no normal comments; while it is true and commentPosition is
     * past 1, the next added comment also appends a title row at the end of the list.
     */
    private boolean hasMoreComments = true;
    private CommentCallback commentCallback;


    private void requestComments() {
        // Built on the first footer click and reused on later clicks, so the state it relies on
        // lives in the activity fields.
        if (commentCallback==null){
            commentCallback=new CommentCallback() {//评论写完后回调
                @Override
                public void onStart() {
                }

                @Override
                public void onError(VolleyError exception) {
                }

                @Override
                public void onCommentAdded(NormalComment comment) {
                    if (dataList != null) {

                        // 空列表状态下单独增加 我要发表标题
                        if (dataList.size() == 0) {
                            NormalComment title = new NormalComment();
                            title.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_new));
                            dataList.add(title);
                            commentPosition = 1;
                        }
                        // Example: 3 hot comments give commentPosition 5 from loadData; if the
                        // last page had no normal comments, a title row is appended at the end and
                        // hasMoreComments is cleared, so that row is added only once.
                        if (dataList.size() > 0 && hasMoreComments && commentPosition > 1) {
                            NormalComment preTitle = new NormalComment();
                            preTitle.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_new));
                            dataList.add(preTitle);

                            hasMoreComments = false;
                        }

                        // An insert index past the list size throws IndexOutOfBoundsException; it
                        // is caught here, and the comment is then simply not added.
                        try {
                            dataList.add(commentPosition, comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The adapter may not exist yet when the first row comes from this
                        // callback rather than from loadData.
                        if (adapter == null) {
                            adapter = (new CommentAdapter(dataList, ImageDetailCommentActivity.this.context));
                            if (pullRefreshView != null) {
                                pullRefreshView.setAdapter(adapter);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            };
        }

        // Passes the callback to CommentHelper together with articleId and this activity's request
        // tag.
        CommentHelper.getInstance().loadComments(context,requestTag, articleId, null, commentCallback,true,false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
        // 由于展示的是同一个列表中的评论，在刷新后需要重新记录热点评论条数
        if (dataList != null) {
            // Resetting to 0 makes the next successful load recompute the insertion index from the
            // refreshed first page.
            commentPosition = 0;
        }
        super.onPullDownRefresh(refreshView);
    }

    @Override
    protected void loadData(final boolean refresh) {
        // The request carries the article id and the current page number as a string.
        Map<String, String> map = new HashMap<>();
        map.put("articleId",articleId);
        map.put("page", pageNum +"");

        sendRequest("http://api.newsapp.example/comment/newCmtList", new TypeToken<DataBean<CommentList1>>() {
        }.getType(), map, new JsonCallback<DataBean<CommentList1>>() {
            @Override
            public void onStart() {
                super.onStart();
                setFooterState(2, null);
            }

            @Override
            public void onError(VolleyError exception) {
                setFooterState(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onSuccess(DataBean<CommentList1> response) {
                if (!response.noError()) {
                    setFooterState(1, response.getMsg());
                    return;
                } else {
                    CommentList1 commentList = response.getData();
                    if (commentList != null) {

                        // Removing by element and stepping i back by one keeps the loop on the
                        // item that shifted into the freed slot; without i-- that item would be
                        // skipped.
                        if (commentList.getHotCmtList() != null && commentList.getHotCmtList().size() > 0) {
                            for (int i = 0; i < commentList.getHotCmtList().size(); i++) {
                                if (BlockListManager.getInstance().isBlocked(commentList.getHotCmtList().get(i).getUid())) {
                                    commentList.getHotCmtList().remove(commentList.getHotCmtList().get(i));
                                    i--;
                                }
                            }
                        }
                        if (commentList.getNormalCmtList() != null && commentList.getNormalCmtList().size() > 0) {
                            for (int i = 0; i < commentList.getNormalCmtList().size(); i++) {
                                if (BlockListManager.getInstance().isBlocked(commentList.getNormalCmtList().get(i).getUid())) {
                                    commentList.getNormalCmtList().remove(commentList.getNormalCmtList().get(i));
                                    i--;
                                }
                            }
                        }

                        // Both lists are checked after filtering, so a page whose comments all
                        // came from blocked users goes to the empty branch.
                        if ((commentList.getHotCmtList() != null && commentList.getHotCmtList().size() > 0) //热点
                                || (commentList.getNormalCmtList() != null && commentList.getNormalCmtList().size() > 0)) { //普通
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            if (adapter == null) {
                                adapter = (new CommentAdapter(dataList, ImageDetailCommentActivity.this.context));
                                pullRefreshView.setAdapter(adapter);
                            }
                            List<NormalComment> appendList = null;

                            // On the first page after a reset, the insertion index is placed after
                            // the hot block: 3 hot comments give 3 + 2 = 5, and the adapter's
                            // hotCount becomes 3. With no hot comments the index is 1. Later pages
                            // append only the normal comments.
                            if (commentPosition == 0) {
                                if (commentList.getHotCmtList() != null && commentList.getHotCmtList().size() > 0) {
                                    commentPosition = commentList.getHotCmtList().size() + 2;
                                    ((CommentAdapter) adapter).hotCount = commentList.getHotCmtList().size();
                                } else {
                                    commentPosition = 1;
                                }
                                appendList = commentList.getAllCommentList();
                            } else {
                                appendList = commentList.getNormalCmtList();
                            }

                            // A page with an empty normal list sets hasMoreComments to true, and a
                            // non-empty one sets it to false; a null normal list leaves the flag
                            // as it was.
                            if (commentList.getNormalCmtList() != null) {
                                if (commentList.getNormalCmtList().size() <= 0) {
                                    hasMoreComments = true;
                                } else {
                                    hasMoreComments = false;
                                }
                            }
                            // 如果是刷新的数据，则清空重载数据集合
                            if (refresh) {
                                // Clearing comes after appendList is chosen and before it is
                                // added, so a refresh replaces the rows instead of stacking them.
                                dataList.clear();
                            }
                            //追加数据
                            dataList.addAll(appendList);
                            if (adapter == null) {
                                adapter = (new CommentAdapter(dataList, ImageDetailCommentActivity.this.context));
                                pullRefreshView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            setFooterState(3, null);
                        } else {    // 空评论
                            // On a refresh with no comments, the rows are cleared and an adapter
                            // is still attached, so the list shows as empty with the empty page.
                            if (refresh) {
                                if (dataList == null) {
                                    dataList = new ArrayList<>();
                                }
                                dataList.clear();

                                if (adapter == null) {
                                    adapter = (new CommentAdapter(dataList, ImageDetailCommentActivity.this.context));
                                    pullRefreshView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                if (dataList.size() == 0) {
                                    showEmptyView(4, R.drawable.empty_icon_comment, getResources().getString(R.string.no_comment));
                                }
                            }

                            // On a later page with nothing new, the rows already shown stay and
                            // the footer shows the no-more-comments text; with no rows at all the
                            // footer is left unchanged.
                            if (dataList != null && dataList.size() > 0) {
                                setFooterState(3, getResources().getString(R.string.nomore_comment));
                            }
                        }

                    } else {
                        // A success response without a data object is shown with the same message
                        // as a network error.
                        setFooterState(0, AppApplication.getInstance().getString(R.string.neterror_click));
                    }
                }
            }
        });
    }


    @Override
    protected void initView() {
        setTitleText(getResources().getString(R.string.detail_image_comment_title));

        // When the base class supplies a footer, it gets the inflated bottom layout and a click
        // listener that goes through requestComments.
        if (footerView != null) {
            View loadBtn= getLayoutInflater().inflate(R.layout.layout_imagecomment_bottom, null);
            footerView.addView(loadBtn);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestComments();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("parameter1");
            // super.onCreate is still called before finish, because an Activity that returns from
            // onCreate without calling it throws SuperNotCalledException.
            if (TextUtils.isEmpty(articleId)){
                super.onCreate(savedInstanceState);
                ToastUtils2.showShort(getString(R.string.dataerror));
                finish();
                return;
            }
        }
        // Reached when the extra is non-empty, or when there is no intent at all, in which case
        // articleId stays null.
        super.onCreate(savedInstanceState);
    }

    // onActivityResult 会在 onResume 之前执行，点赞可以直接更新对应条目的点赞数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK and a true parameter1 extra adds one to the praise count
        // of the comment returned by the adapter's getComment. The count is kept as a string, so
        // "12" becomes "13", and a value parseInt cannot read starts from the passed default 0,
        // giving "1".
        if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null && adapter != null) {
                    NormalComment praiseComment = ((CommentAdapter) adapter).getComment();
                    if (praiseComment!=null){
                        if (data.getBooleanExtra("parameter1", false)) {
                            praiseComment.setPraiseNum((NumberUtils.parseInt(praiseComment.getPraiseNum(), 0) + 1) + "");
                        }
                    }
                    // The list is redrawn whenever data and an adapter exist, even if no count
                    // changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
