package com.videogo.widget;

import org.MediaPlayer.PlayM4.Player;

/**
 * A rectangle of the play view, in view pixels, for digital zoom.
 */
public class CustomRect {
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public CustomRect(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getWidth() {
        return mRight - mLeft;
    }

    public float getHeight() {
        return mBottom - mTop;
    }

    /**
     * Moves and, if still needed, cuts {@code rect} so that it lies inside {@code bounds}: a region
     * pushed past an edge slides back in, and one larger than the picture is cut to it.
     */
    public static void judgeRect(Player.MPRect bounds, Player.MPRect rect) {
        if (bounds == null || rect == null) {
            return;
        }
        // Right and bottom are slid back first, then left and top. Example: bounds 0..100 and rect
        // 50..250 slide to -100..100, then end pinned at 0..100.
        if (rect.right > bounds.right) {
            rect.left -= rect.right - bounds.right;
            rect.right = bounds.right;
        }
        if (rect.bottom > bounds.bottom) {
            rect.top -= rect.bottom - bounds.bottom;
            rect.bottom = bounds.bottom;
        }
        if (rect.left < bounds.left) {
            // Width is kept by moving right as far as left moves, but never past bounds.right.
            rect.right = Math.min(bounds.right, rect.right + bounds.left - rect.left);
            rect.left = bounds.left;
        }
        if (rect.top < bounds.top) {
            rect.bottom = Math.min(bounds.bottom, rect.bottom + bounds.top - rect.top);
            rect.top = bounds.top;
        }
    }
}
