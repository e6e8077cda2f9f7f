/*
 * Draws one dot per page, centred in the view, and fills the dot at the selected index with the
 * selected colour; setCount and setSeletion store the state and invalidate, so onDraw repaints.
 */
package com.ixretra.aircondition.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page, the selected page's dot filled.
 */
public class FlowIndicator extends View {

    private static final int COLOR_SELECTED = 0xff1e9fff;
    private static final int COLOR_NORMAL = 0xffcccccc;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mCount;
    private int mSelection;

    public FlowIndicator(Context context) {
        this(context, null);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius and gap are given in dp and turned into pixels once, using the display density.
        mRadius = 4 * density;
        mSpace = 10 * density;
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    /** Marks page position as the current one. */
    public void setSeletion(int position) {
        mSelection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // With 3 dots, radius 4 and gap 10, the row is 3*8 + 2*10 = 44 wide, so in a view 100 wide
        // the first centre is at (100-44)/2 + 4 = 32, and each next centre is 18 further on.
        float width = mCount * 2 * mRadius + (mCount - 1) * mSpace;
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // A selection outside 0..count-1 fills no dot.
            mPaint.setColor(i == mSelection ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpace;
        }
    }
}
