/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;

/**
 * One row: the adapter's view over its menu. Swiping moves the view left and uncovers the menu
 * buttons on the right.
 */
public class SwipeMenuLayout extends FrameLayout {

    /** Told of a tap on a menu button. */
    public interface OnMenuButtonClickListener {
        void onClick(SwipeMenuLayout layout, int index);
    }

    private final View mContentView;
    private final SwipeMenu mMenu;
    private final LinearLayout mMenuView;
    private int mMenuWidth;
    private int mPosition;
    private float mOffset;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuButtonClickListener listener) {
        super(contentView.getContext());
        Context context = contentView.getContext();
        mContentView = contentView;
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            mMenuView.addView(createButton(context, item), new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
            final int index = i;
            mMenuView.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && isOpen()) {
                        listener.onClick(SwipeMenuLayout.this, index);
                    }
                }
            });
        }
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height));
        mMenuView.setVisibility(INVISIBLE);
    }

    private static View createButton(Context context, SwipeMenuItem item) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        if (item.getBackground() != null) {
            button.setBackgroundDrawable(item.getBackground());
        }
        if (item.getIcon() != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIcon());
            button.addView(icon);
        }
        if (item.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.addView(title);
        }
        return button;
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    /** The row's adapter position. */
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** Whether the menu is fully shown. */
    public boolean isOpen() {
        return mMenuWidth > 0 && mOffset >= mMenuWidth;
    }

    /** How far the view is moved left, 0 (closed) to the menu's width (open). */
    public float getOffset() {
        return mOffset;
    }

    public void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(mMenuWidth, offset));
        mContentView.setTranslationX(-mOffset);
        mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
    }

    public void openMenu() {
        setOffset(mMenuWidth);
    }

    public void closeMenu() {
        setOffset(0);
    }
}
