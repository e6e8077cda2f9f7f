/*
 * Flattens grouped data from a GroupAdapter into one ListView. refresh rebuilds mRows with one
 * {group, position} entry per row, putting a title row (position -1) ahead of each group's items,
 * and the inner RowAdapter serves those rows by asking the GroupAdapter for titles and views. On
 * every scroll, the group of the first visible row decides the pinned title, a single extra view
 * from getTitleView laid over the list's top. Clicks are mapped back through mRows to a group and
 * a position.
 */
package com.ixretra.aircondition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list of items in titled groups. Each group's title row scrolls with its items, and the title
 * of the group at the top stays pinned above the list.
 */
public class GroupListView extends FrameLayout {

    /** Told of a tap on an item (position within its group) or on a title row (position -1). */
    public interface OnItemClickListener {
        void onItemClick(GroupListView parent, View view, int group, int position);
    }

    /**
     * The groups and their items. Title and item views are built like those of a list adapter;
     * call notifyDataSetChanged after the data changed.
     */
    public static abstract class GroupAdapter {
        /**
         * The GroupListView whose rows notifyDataSetChanged rebuilds.
         */
        private final GroupListView mListView;

        public GroupAdapter(GroupListView view) {
            mListView = view;
        }

        public abstract int getGroupCount();

        public abstract int getCount(int groupPosition);

        public abstract String getGroupTitle(int groupPosition);

        public abstract Object getItem(int groupPosition, int childPosition);

        public abstract View getTitleView(int groupPosition, View convertView, ViewGroup parent);

        /** Shows newTitle on the pinned title view, one made by getTitleView. */
        public abstract void onGroupChange(View titleView, String newTitle);

        public abstract View getView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            // Rebuilds the whole row table; views already on screen are redrawn with the new data
            // through the inner adapter.
            mListView.refresh();
        }
    }

    private final ListView mListView;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private GroupAdapter mAdapter;
    /**
     * Created on the first update that has data, then reused for every group after that, with only
     * its text changed through onGroupChange.
     */
    private View mPinnedTitle;
    /**
     * -1 means no title is pinned.
     */
    private int mPinnedGroup = -1;
    private OnItemClickListener mOnItemClickListener;
    /** For each list row, its group and its position in the group (-1 for the title). */
    private final ArrayList<int[]> mRows = new ArrayList<int[]>();

    public GroupListView(Context context) {
        this(context, null);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        // Added first, so it lies under the pinned title, which is added to this layout later and
        // drawn on top.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setAdapter(mRowAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    // A ListView position indexes mRows directly, since RowAdapter has exactly one
                    // row per entry.
                    int[] row = mRows.get(position);
                    mOnItemClickListener.onItemClick(GroupListView.this, view, row[0], row[1]);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is a row index; updatePinnedTitle maps it to its group.
                updatePinnedTitle(firstVisibleItem);
            }
        });
    }

    public void setAdapter(GroupAdapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    public GroupAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void refresh() {
        // For groups of 2 and 1 items the table becomes {0,-1},{0,0},{0,1},{1,-1},{1,0}: five
        // rows.
        mRows.clear();
        if (mAdapter != null) {
            for (int group = 0; group < mAdapter.getGroupCount(); group++) {
                mRows.add(new int[]{group, -1});
                for (int child = 0; child < mAdapter.getCount(group); child++) {
                    mRows.add(new int[]{group, child});
                }
            }
        }
        mRowAdapter.notifyDataSetChanged();
        // Reset before the update so that onGroupChange is called even when the top row's group
        // number is the same, because that group's title may have changed.
        mPinnedGroup = -1;
        updatePinnedTitle(mListView.getFirstVisiblePosition());
    }

    private void updatePinnedTitle(int firstVisibleRow) {
        // With no data or an out-of-range row, the pinned title is hidden instead of reading
        // mRows.
        if (mAdapter == null || mRows.isEmpty() || firstVisibleRow < 0 || firstVisibleRow >= mRows.size()) {
            if (mPinnedTitle != null) {
                mPinnedTitle.setVisibility(GONE);
            }
            mPinnedGroup = -1;
            return;
        }
        int group = mRows.get(firstVisibleRow)[0];
        if (mPinnedTitle == null) {
            // Built with a null convertView, so it is a fresh view of its own and not one of the
            // list's recycled rows.
            mPinnedTitle = mAdapter.getTitleView(group, null, this);
            addView(mPinnedTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (group != mPinnedGroup) {
            mAdapter.onGroupChange(mPinnedTitle, mAdapter.getGroupTitle(group));
        }
        mPinnedTitle.setVisibility(VISIBLE);
        mPinnedGroup = group;
    }

    /** The flattened rows: a title row before the items of each group. */
    private class RowAdapter extends BaseAdapter {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            int[] row = mRows.get(position);
            return row[1] < 0 ? mAdapter.getGroupTitle(row[0]) : mAdapter.getItem(row[0], row[1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position)[1] < 0 ? TYPE_TITLE : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] row = mRows.get(position);
            if (row[1] < 0) {
                return mAdapter.getTitleView(row[0], convertView, parent);
            }
            return mAdapter.getView(row[0], row[1], convertView, parent);
        }
    }
}
