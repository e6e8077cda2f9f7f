/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

/**
 * A ListView whose first row (position 0) is its refresh header. Pulled down from the top past
 * the header's height and let go, it calls IXListViewListener.onRefresh and shows "Refreshing"
 * until stopRefresh. Each row of the adapter gets the menu the SwipeMenuCreator builds; swiping
 * the row left opens it, and a tap on a button calls the OnMenuItemClickListener with the row's
 * adapter position. Loading more by pulling up is not offered.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /** How much of the finger's way the header follows. */
    private static final float PULL_RATIO = 1.8f;
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_PULL = 2;
    private static final int STATE_SCROLL = 3;

    private final int mTouchSlop;
    private final int mRefreshHeight;
    private final LinearLayout mHeaderView;
    private final TextView mHeaderStateView;
    private final TextView mHeaderTimeView;

    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;

    private int mTouchState = STATE_NONE;
    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private SwipeMenuLayout mTouchView;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderStateView = new TextView(context);
        mHeaderTimeView = new TextView(context);
        mHeaderView.addView(mHeaderStateView);
        mHeaderView.addView(mHeaderTimeView);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    /** Loading more is not offered, so there is nothing to switch. */
    public void setPullLoadEnable(boolean enable) {
    }

    /** Shows time in the header as the time of the last refresh. */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    /** Ends a refresh: the header goes away. */
    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    /** Ends a load of more rows; there is none to end here. */
    public void stopLoadMore() {
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** The row last touched, or null. */
    public View getTouchView() {
        return mTouchView;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
        if (mRefreshing) {
            mHeaderStateView.setText("Refreshing...");
        } else {
            mHeaderStateView.setText(height > mRefreshHeight ? "Release to refresh" : "Pull down to refresh");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == STATE_NONE && decide(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev) || mTouchState == STATE_SWIPE || mTouchState == STATE_PULL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == STATE_NONE) {
                    decide(ev);
                }
                if (mTouchState == STATE_SWIPE) {
                    mTouchView.setOffset(mDownOffset + mDownX - ev.getX());
                    return true;
                }
                if (mTouchState == STATE_PULL) {
                    setHeaderHeight((int) ((ev.getY() - mDownY) / PULL_RATIO));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == STATE_SWIPE) {
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2f) {
                        mTouchView.openMenu();
                    } else {
                        mTouchView.closeMenu();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
                    }
                    mTouchState = STATE_NONE;
                    return true;
                }
                if (mTouchState == STATE_PULL) {
                    mTouchState = STATE_NONE;
                    releasePull();
                    return true;
                }
                mTouchState = STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = STATE_NONE;
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        SwipeMenuLayout touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
            mTouchView.closeMenu();
        }
        mTouchView = touched;
        mDownOffset = touched == null ? 0 : touched.getOffset();
    }

    /** Decides from the finger's way whether this touch swipes a row, pulls the header or scrolls. */
    private boolean decide(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (mTouchView != null && mTouchView.getMenuWidth() > 0) {
                mTouchState = STATE_SWIPE;
                mDownX = ev.getX() + (dx > 0 ? -mTouchSlop : mTouchSlop);
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
                }
                return true;
            }
            mTouchState = STATE_SCROLL;
        } else if (Math.abs(dy) > mTouchSlop) {
            boolean atTop = getFirstVisiblePosition() == 0
                    && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
            if (dy > 0 && atTop && mPullRefreshEnable && !mRefreshing) {
                mTouchState = STATE_PULL;
                mDownY = ev.getY();
                return true;
            }
            mTouchState = STATE_SCROLL;
        }
        return false;
    }

    private void releasePull() {
        if (mHeaderView.getLayoutParams().height > mRefreshHeight) {
            mRefreshing = true;
            setHeaderHeight(mRefreshHeight);
            if (mListViewListener != null) {
                mListViewListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    /** Puts each row of the app's adapter over the menu its creator builds. */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View oldContent = layout == null ? null : layout.getContentView();
            View content = mAdapter.getView(position, oldContent, parent);
            if (layout == null || content != oldContent) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, new SwipeMenuLayout.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(SwipeMenuLayout row, int index) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
                        }
                        row.closeMenu();
                    }
                });
            } else {
                layout.closeMenu();
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
