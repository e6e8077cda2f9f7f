package com.ixretra.aircondition.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * A screen with the title bar (layout title_bar) above its own layout: a title in the middle, a
 * back icon on the left and an optional text or icon button on the right. The bar exists from
 * onCreate on, so a screen may set its title before its own layout.
 */
public class TitleActivity extends BaseActivity {

    private View mTitleLayout;
    private TextView mTitleView;
    private ImageView mLeftView;
    private TextView mRightView;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root to get its layout params but attached by hand, so the bar comes
        // first.
        mTitleLayout = LayoutInflater.from(this).inflate(R.layout.title_bar, root, false);
        root.addView(mTitleLayout);
        mContentLayout = new FrameLayout(this);
        // Height 0 with weight 1, so the content fills whatever height the bar leaves.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The superclass call is needed because this class's own setContentView puts views into
        // mContentLayout, which would then end up holding its own parent.
        super.setContentView(root);

        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_bar_title);
        mLeftView = (ImageView) mTitleLayout.findViewById(R.id.title_bar_left);
        mRightView = (TextView) mTitleLayout.findViewById(R.id.title_bar_right);
        mLeftView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The default left-icon action. setLeftButtonOnClickListener replaces this
                // listener.
                back();
            }
        });
    }

    /** Puts the screen's layout under the title bar, in place of any earlier one. */
    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
    }

    public void setTitle(int resId, int color) {
        setTitle(getString(resId), color);
    }

    public void setTitle(String title, int color) {
        mTitleView.setText(title);
        mTitleView.setTextColor(color);
    }

    public void setTitleBackgroundColor(int color) {
        mTitleLayout.setBackgroundColor(color);
    }

    /** Shows the left icon; a tap closes the screen unless setLeftButtonOnClickListener says otherwise. */
    public void setBackIVisible(int drawableRes) {
        mLeftView.setImageResource(drawableRes);
        mLeftView.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonOnClickListener(OnSingleClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    /**
     * Shows the right button with a text (textRes, in textColor) and/or an icon (iconRes); 0
     * leaves either out.
     */
    public void setRightButtonOnClickListener(int textRes, int textColor, int iconRes, OnSingleClickListener listener) {
        if (textRes != 0) {
            mRightView.setText(textRes);
            mRightView.setTextColor(textColor);
        } else {
            // Clears any text left from an earlier call.
            mRightView.setText(null);
        }
        // An iconRes of 0 removes any icon.
        mRightView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        mRightView.setOnClickListener(listener);
        mRightView.setVisibility(View.VISIBLE);
    }
}
