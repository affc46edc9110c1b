/*
 * Draws a full-circle track and, over it, an arc that grows clockwise from the top as a
 * ValueAnimator moves sweep from 0 to 360 degrees. The animator is created in the first onLayout.
 * Each update stores the new angle and redraws, and the end callback tells the listener set
 * through setOnAnimEndListener. Detaching drops those listeners and cancels the animator.
 */
package com.dorrelix.moring.youime.grety.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorrelix.moring.youime.grety.R;

/**
 * A dial that fills once, over two seconds, as soon as it is first laid out, then tells its
 * listener.
 */
public class DialProgress extends View {

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float sweep;
    private ValueAnimator animator;
    private OnAnimEndListener listener;

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp converted to pixels: on an xhdpi screen (density 2) this is 16 px.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(getResources().getColor(R.color.primary_dark));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(getResources().getColor(R.color.accent));
    }

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass, so the animator is made only once and later layouts
        // do not restart it.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    // A dial taken off screen before it ends does not report an end.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // The listeners are removed before cancel because cancelling a ValueAnimator also
            // fires onAnimationEnd.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by a full stroke width, while a stroke spreads only half its width
        // to each side of the path, so both arcs stay inside the view; on a 200 px view with a 16
        // px stroke, the circle spans 16 to 184.
        float inset = trackPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // An angle of -90 is the top, because Canvas angles start at three o'clock and grow
        // clockwise.
        canvas.drawArc(bounds, -90, sweep, false, arcPaint);
    }
}
