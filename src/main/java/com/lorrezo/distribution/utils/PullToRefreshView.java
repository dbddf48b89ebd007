/*
 * Vertical LinearLayout that wraps a ListView child. Pulling down at the list's top shows a
 * "正在刷新..." line above it and calls the header listener; pushing up at the bottom shows a
 * "正在加载..." line below it and calls the footer listener. Each move is measured from the
 * ACTION_DOWN y, and a line appears once the list cannot scroll further that way and the drag
 * passes 50 dp. While either line is visible, pulls are ignored until the owner calls the matching
 * Complete method to hide it. Both listeners must be set before a pull reaches the threshold.
 */
package com.lorrezo.distribution.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {
    /**
     * The minimum movement, from the system's touch slop, before a drag counts as a pull.
     */
    private final int mTouchSlop;
    /**
     * 50 dp in pixels, so 150 px on a density-3 screen.
     */
    private final float mThreshold;
    private ListView mListView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private float mDownY;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 50 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several ListView children exist, the last one is kept. The list gets zero height and
        // weight 1, so it fills whatever space the two lines leave.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                LayoutParams lp = (LayoutParams) mListView.getLayoutParams();
                lp.height = 0;
                lp.weight = 1;
            }
        }
        // The header is inserted at index 0, above the list, and the footer is appended with index
        // -1; both start gone.
        mHeaderView = addLine("正在刷新...", 0);
        mFooterView = addLine("正在加载...", -1);
    }

    private TextView addLine(String text, int index) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, 20, 0, 20);
        line.setVisibility(GONE);
        addView(line, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepts only once a pull is recognised, so taps and ordinary scrolling reach the list
        // until then.
        return pull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pull(e);
        // Always returns true so that, after interception, this view keeps receiving the rest of
        // the gesture.
        return true;
    }

    private boolean pull(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            return false;
        }
        if (e.getAction() != MotionEvent.ACTION_MOVE
                || mHeaderView.getVisibility() == VISIBLE || mFooterView.getVisibility() == VISIBLE) {
            return false;
        }
        float dy = e.getY() - mDownY;
        // canScrollVertically(-1) being false means the list is at its top. For example, a 60 dp
        // drag down at the top on a density-3 screen gives dy 180 px, which passes both the slop
        // and 150 px and shows the header.
        boolean down = dy > mTouchSlop && !mListView.canScrollVertically(-1);
        boolean up = -dy > mTouchSlop && !mListView.canScrollVertically(1);
        if (down && dy > mThreshold) {
            mHeaderView.setVisibility(VISIBLE);
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        } else if (up && -dy > mThreshold) {
            mFooterView.setVisibility(VISIBLE);
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
        // Intercepts as soon as the drag passes the slop, even below the threshold, so the list
        // stops scrolling while the user keeps dragging toward 50 dp.
        return down || up;
    }

    public void onHeaderRefreshComplete() {
        mHeaderView.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        mFooterView.setVisibility(GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
