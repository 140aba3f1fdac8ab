/*
 * A RelativeLayout that draws a touch-driven background effect through a
 * MaterialBackgroundDetector, optionally clipped to a centered circle. The constructor reads the
 * effect color and the circle flag from the PreferenceItem attributes and builds the detector with
 * a 500 ms duration. Size changes, touch events and drawing are then each forwarded to the
 * detector.
 */
package com.ss.baselib.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ss.baselib.R;

public class RippleRelativeLayout extends RelativeLayout {

    private MaterialBackgroundDetector mDetector;

    private Context mContext;

    private final int DURATION = 500;

    private boolean mIsCircle;
    private Path mPath;

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItem);
        // A partly transparent grey is used when pre_item_color is not set.
        int defaultColor = Color.argb(141, 141, 141, 141);
        int color = t.getColor(R.styleable.PreferenceItem_pre_item_color, defaultColor);
        mIsCircle = t.getBoolean(R.styleable.PreferenceItem_isDrawCircle, false);
        t.recycle();
        mDetector = new MaterialBackgroundDetector(context, this, null, color);
        mDetector.setDuration(DURATION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDetector.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The layout's own touch handling runs first, and its result is handed to the detector,
        // which decides the returned value.
        boolean touchEvent = super.onTouchEvent(event);
        return mDetector.onTouchEvent(event, touchEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsCircle) {
            if (mPath == null) {
                mPath = new Path();
            }
            // Example: a 200x120 view gets radius 60 centered at (100, 60), the largest circle
            // that fits the shorter side.
            float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2f;
            mPath.reset();
            mPath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, Path.Direction.CW);
            // If clipping to the path throws, the error is ignored and the detector draws without
            // the circular clip.
            try {
                canvas.clipPath(mPath);
            } catch (Exception e) {

            }
        }
        mDetector.draw(canvas);
    }


}
