/*
 * Animates eight dots in a ring with no timer of its own. Each onDraw picks the bright dot from
 * the uptime clock, dims the others by how far they trail it, and posts the next redraw while the
 * view is visible. onVisibilityChanged restarts that chain after the view has been hidden.
 */
package com.solsatra.android.hpk.china.policy.LoadingAnimation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.solsatra.android.hpk.R;

/**
 * The loading indicator of the policy screen: a ring of dots in indicatorColor whose bright dot
 * goes round while the view is visible. Its size stays within minWidth..maxWidth and
 * minHeight..maxHeight.
 */
public class AnimationLoadingView extends View {
    private static final int DOTS = 8;
    private static final long STEP_MS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinWidth = 24;
    private int mMaxWidth = 48;
    private int mMinHeight = 24;
    private int mMaxHeight = 48;

    public AnimationLoadingView(Context context) {
        this(context, null);
    }

    public AnimationLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationLoadingView, defStyleAttr,
                R.style.AnimationLoadingView);
        mPaint.setColor(a.getColor(R.styleable.AnimationLoadingView_indicatorColor, Color.WHITE));
        mMinWidth = a.getDimensionPixelSize(R.styleable.AnimationLoadingView_minWidth, mMinWidth);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.AnimationLoadingView_maxWidth, mMaxWidth);
        mMinHeight = a.getDimensionPixelSize(R.styleable.AnimationLoadingView_minHeight, mMinHeight);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.AnimationLoadingView_maxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default limits, a spec size of 100 clamps to 48 and a spec size of 10 clamps to
        // 24; resolveSize then lets an EXACTLY spec override the clamp.
        int width = Math.max(mMinWidth, Math.min(mMaxWidth, MeasureSpec.getSize(widthMeasureSpec)));
        int height = Math.max(mMinHeight, Math.min(mMaxHeight, MeasureSpec.getSize(heightMeasureSpec)));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 48 by 48 view gives a dot radius of 4.8 and a ring radius of 19.2, so the outer edge
        // of a dot reaches 48 and stays in bounds.
        float dot = Math.min(cx, cy) / 5f;
        float radius = Math.min(cx, cy) - dot;
        // At 1250 ms of uptime this is 1250 / 100 = 12, and 12 % 8 = 4.
        int bright = (int) (SystemClock.uptimeMillis() / STEP_MS % DOTS);
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // The bracket counts how far dot i trails the bright one; with alpha 255 and bright
            // dot 4, dot 3 gets 255*7/8 = 223 and dot 5 gets 255/8 = 31.
            mPaint.setAlpha(alpha * (DOTS - (bright - i + DOTS) % DOTS) / DOTS);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, mPaint);
        }
        // Restored so the next frame starts from the configured alpha rather than the last dot's.
        mPaint.setAlpha(alpha);
        // Once a draw runs while this view is not VISIBLE, no redraw is posted and the animation
        // stops.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(STEP_MS);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
