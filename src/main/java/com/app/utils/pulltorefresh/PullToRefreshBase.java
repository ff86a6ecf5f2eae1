/*
 * Wraps one child view built by the subclass and takes over vertical drags that start at the
 * child's start or end edge. The direction is fixed once per gesture in onInterceptTouchEvent;
 * onTouchEvent then feeds half the finger travel to the header for downward pulls and decides on
 * release whether to call the listener. A downward refresh keeps the header open and stops all
 * interception until onRefreshComplete, while an upward one only notifies.
 */
package com.app.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled down from its top (and asks for more when pulled up from its end).
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Created here but never added to this layout; a subclass places it, as PullToRefreshListView
     * does with a list header row.
     */
    protected final LoadingLayout header;
    private final V refreshableView;
    /**
     * Pixels a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> refreshListener;
    /**
     * Set only by a downward refresh and cleared only by onRefreshComplete.
     */
    private boolean refreshing;
    private float startY;
    /** 1 pulling down from the top, -1 pulling up from the end, 0 not pulling. */
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        // Called from this constructor after header exists, so a subclass may use header here, but
        // the subclass's own field initialisers have not run yet.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract V createRefreshableView(Context context);

    /**
     * True when the child is scrolled to its very start, so a downward drag should pull the
     * header.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the child is scrolled to its very end, so an upward drag may ask for more.
     */
    protected abstract boolean isReadyForPullEnd();

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        refreshListener = listener;
    }

    /** The pull header itself. */
    public LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The owner must call this after a downward refresh; until then the view intercepts no
     * gestures.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass straight to the child, so a second refresh cannot start.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts unclaimed; startY is the origin for both the slop test and the
            // pull distance.
            startY = event.getY();
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            // A direction is chosen only while the gesture is unclaimed: with touchSlop 16, a 20
            // px move down claims a downward pull when the child is at its start, and claims
            // nothing when it is scrolled.
            float dy = event.getY() - startY;
            boolean fromStart = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
            boolean fromEnd = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
            if (dy > touchSlop && fromStart && isReadyForPullStart()) {
                pull = 1;
            } else if (-dy > touchSlop && fromEnd && isReadyForPullEnd()) {
                pull = -1;
            }
        }
        // Returning true takes the rest of the gesture from the child, which receives
        // ACTION_CANCEL.
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0) {
            return false;
        }
        // Half the finger travel, made positive for the claimed direction: 300 px down gives 150,
        // and 300 px up with pull -1 gives (-300 × -1) / 2 = 150.
        float distance = (event.getY() - startY) * pull / 2;
        boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
        // Only downward pulls resize the header; an upward pull changes nothing on screen while it
        // moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pull > 0) {
            header.pull(distance);
        } else if (release || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Only ACTION_UP can refresh: downward needs the header's threshold, upward needs more
            // than touchSlop of halved travel; ACTION_CANCEL never refreshes.
            boolean refresh = release && (pull > 0 ? header.pull(distance) : distance > touchSlop);
            int direction = pull;
            // The gesture ends here whatever the outcome, and the direction is kept in a local for
            // the branches below.
            pull = 0;
            if (!refresh) {
                header.reset();
            } else if (direction > 0) {
                // Only a downward refresh sets refreshing, so pulls stay possible while an upward
                // request runs.
                refreshing = true;
                header.refreshing();
                if (refreshListener != null) {
                    refreshListener.onPullDownRefresh(this);
                }
            } else if (refreshListener != null) {
                refreshListener.onPullUpRefresh(this);
            }
        }
        // Every event of a claimed gesture is consumed.
        return true;
    }
}
