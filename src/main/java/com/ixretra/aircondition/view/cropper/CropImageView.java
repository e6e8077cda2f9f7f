/*
 * Keeps the crop window in picture pixels and maps it to view coordinates only for drawing and
 * touch, through mScale and mImageRect, which onDraw recomputes from the current view and picture
 * sizes. Setting the picture, the fixed-ratio flag or the ratio, and rotating, each recentre the
 * window through resetWindow. Touch points are converted into picture pixels. The ACTION_DOWN
 * point picks a corner or the inside, and later moves either shift the window within the picture
 * or move that corner while the opposite one stays put.
 */
package com.ixretra.aircondition.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop window over it. The window is dragged by its
 * inside and sized by its corners, keeping the aspect ratio when that is fixed; getCroppedImage
 * cuts the window's part out of the picture at full resolution.
 */
public class CropImageView extends View {

    /** Share of the picture's shorter side the window starts with. */
    private static final float INITIAL_SIZE = 0.8f;

    /**
     * The picture being cropped; rotateImage replaces it with a turned copy.
     */
    private Bitmap mBitmap;
    private boolean mFixedAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    /** The crop window in picture pixels. */
    private final RectF mWindow = new RectF();
    /** Where the picture is drawn in the view, and its scale there. */
    private final RectF mImageRect = new RectF();
    /**
     * View pixels per picture pixel, set by layoutImage on each draw; it stays 1 until the first
     * draw.
     */
    private float mScale = 1;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the side of the square around each corner that picks it, in view pixels; moveCorner
     * also uses twice this as the smallest window side.
     */
    private final float mTouchRadius;

    /** What a touch moves: -1 nothing, 0 the window, 1..4 a corner (left-top, right-top, right-bottom, left-bottom). */
    private int mTouchTarget = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mShadePaint.setColor(0xb0000000);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    /** The width-to-height ratio of the window when fixed; values of 0 or less keep the ratio set before. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            resetWindow();
        }
    }

    /** Turns the picture clockwise by degrees and puts the window back in its middle. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap with the rotation matrix makes a new picture whose width and height swap
        // for 90 or 270 degrees, so the window is rebuilt from the new size.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        resetWindow();
    }

    /** The part of the picture under the window; null when there is no picture. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // Rounding can push an edge past the picture, so the origin is clamped at 0 and the size
        // cut to what remains, never below 1 pixel, which createBitmap needs.
        int left = Math.max(0, Math.round(mWindow.left));
        int top = Math.max(0, Math.round(mWindow.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mWindow.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mWindow.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private float ratio() {
        return (float) mAspectRatioX / mAspectRatioY;
    }

    private void resetWindow() {
        if (mBitmap != null) {
            float bw = mBitmap.getWidth();
            float bh = mBitmap.getHeight();
            float w = bw * INITIAL_SIZE;
            float h = bh * INITIAL_SIZE;
            if (mFixedAspectRatio) {
                // Shrinks whichever side is too long: a 1000x500 picture gives 800x400, and with a
                // 1:1 ratio 800/400 = 2 > 1, so w becomes 400 and the window is 400x400 with its
                // top-left at (300, 50).
                if (w / h > ratio()) {
                    w = h * ratio();
                } else {
                    h = w / ratio();
                }
            }
            mWindow.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        }
        invalidate();
    }

    private void layoutImage() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        // Fits the whole picture: a 1000x500 picture in a 500x500 view gets scale 0.5, is drawn
        // 500x250 and is centred with 125 above and 125 below.
        mScale = Math.min(getWidth() / bw, getHeight() / bh);
        float w = bw * mScale;
        float h = bh * mScale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        layoutImage();
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        float left = mImageRect.left + mWindow.left * mScale;
        float top = mImageRect.top + mWindow.top * mScale;
        float right = mImageRect.left + mWindow.right * mScale;
        float bottom = mImageRect.top + mWindow.bottom * mScale;
        // Four rectangles shade the picture around the window: full-width strips above and below
        // it, then strips left and right between its top and bottom, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, top, mShadePaint);
        canvas.drawRect(mImageRect.left, bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, top, left, bottom, mShadePaint);
        canvas.drawRect(right, top, mImageRect.right, bottom, mShadePaint);
        canvas.drawRect(left, top, right, bottom, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale <= 0) {
            return false;
        }
        // Touch points are taken into picture pixels, the same space as mWindow, so all following
        // steps compare in one unit.
        float x = (event.getX() - mImageRect.left) / mScale;
        float y = (event.getY() - mImageRect.top) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch radius is also turned into picture pixels, so corners are equally easy
                // to hit at any scale.
                mTouchTarget = findTarget(x, y, mTouchRadius / mScale);
                mLastX = x;
                mLastY = y;
                // Returning false for a touch outside the window gives up the gesture, so no move
                // events follow for it.
                return mTouchTarget >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == 0) {
                    moveWindow(x - mLastX, y - mLastY);
                } else if (mTouchTarget > 0) {
                    moveCorner(mTouchTarget, x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchTarget = -1;
                return true;
            default:
                return true;
        }
    }

    private int findTarget(float x, float y, float radius) {
        float[][] corners = {{mWindow.left, mWindow.top}, {mWindow.right, mWindow.top},
                {mWindow.right, mWindow.bottom}, {mWindow.left, mWindow.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are checked first and in order, so a touch near a corner of a small window
            // picks the corner rather than the inside.
            if (Math.abs(x - corners[i][0]) <= radius && Math.abs(y - corners[i][1]) <= radius) {
                return i + 1;
            }
        }
        return mWindow.contains(x, y) ? 0 : -1;
    }

    private void moveWindow(float dx, float dy) {
        // The delta is clamped so the window stops at the picture's edges: with left at 10, a drag
        // of -30 moves it only -10.
        dx = Math.max(-mWindow.left, Math.min(mBitmap.getWidth() - mWindow.right, dx));
        dy = Math.max(-mWindow.top, Math.min(mBitmap.getHeight() - mWindow.bottom, dy));
        mWindow.offset(dx, dy);
    }

    /** Moves one corner to (x, y), the opposite corner staying where it is. */
    private void moveCorner(int corner, float x, float y) {
        boolean leftSide = corner == 1 || corner == 4;
        boolean topSide = corner == 1 || corner == 2;
        float fixedX = leftSide ? mWindow.right : mWindow.left;
        float fixedY = topSide ? mWindow.bottom : mWindow.top;
        // The smallest side is two touch radii in picture pixels, which keeps the corners from
        // overlapping, but the room up to the picture edge, maxW and maxH, takes priority over it.
        float minSize = 2 * mTouchRadius / mScale;
        float maxW = leftSide ? fixedX : mBitmap.getWidth() - fixedX;
        float maxH = topSide ? fixedY : mBitmap.getHeight() - fixedY;
        float w = Math.min(Math.max(leftSide ? fixedX - x : x - fixedX, minSize), maxW);
        float h = Math.min(Math.max(topSide ? fixedY - y : y - fixedY, minSize), maxH);
        if (mFixedAspectRatio) {
            // With a fixed ratio the width leads and the height follows; if that height passes the
            // edge, the height is capped and the width recomputed from it.
            h = w / ratio();
            if (h > maxH) {
                h = maxH;
                w = h * ratio();
            }
        }
        // The window is rebuilt outward from the fixed corner, so the opposite corner keeps its
        // place.
        float left = leftSide ? fixedX - w : fixedX;
        float top = topSide ? fixedY - h : fixedY;
        mWindow.set(left, top, left + w, top + h);
    }
}
