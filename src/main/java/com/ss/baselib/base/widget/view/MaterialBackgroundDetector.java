/*
 * Draws a press ripple for a host view, which must pass its size, touch events and canvas to
 * onSizeChanged, onTouchEvent and draw. On down, a runnable posted 100 ms later starts an
 * ObjectAnimator on the radius property, from the edge slop up to half the view diagonal. As it
 * runs, setRadius slides the circle center from the touch point toward the view center. On up or
 * cancel, the ripple finishes over a shortened time while an alpha animator fades mask and circle.
 * When that fade ends, the callback gets any flagged click or long click.
 */
package com.ss.baselib.base.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 波纹效果
 */
public class MaterialBackgroundDetector {


    public static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * Growth time for a held press, read at ACTION_DOWN unless setDuration changed mDuration.
     */
    private static final int DEFAULT_DURATION = 1000;

    //点击的动画效果
    private static final int DEFAULT_FAST_DURATION = 600;

    private static final int DEFAULT_TRANSPARENT_DURATION = 200;

    /**
     * 5% of 255, truncated to 12; both colors use this alpha, and the fade runs from it down to 0.
     */
    private static final int DEFAULT_ALPHA = (int) (255 * 0.05f);

    /**
     * 属性动画过渡器
     */
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private int mColor;

    private int mFocusColor;

    private int mCircleColor;

    private float mX, mY;

    private float mCenterX, mCenterY;

    private ObjectAnimator mAnimator;

    /**
     * Scaled edge slop in pixels: the starting radius of a press and an extra margin in
     * setRadius's distance check.
     */
    private int mMinPadding;

    private int mWidth, mHeight; // view的宽高

    private float mViewRadius; // 波纹的最大半径

    private float mRadius; // 当前波纹半径

    private Paint mCirclePaint;

    private int mDuration = DEFAULT_DURATION;

    View mView;

    private boolean mIsFocused;

    /**
     * Set while either animator runs; ACTION_DOWN skips building a new ripple while it is true.
     */
    boolean mIsAnimation;

    //是否需要绘制波纹
    private boolean mIsNeedDraw;

    //是否点击
    private boolean mIsPerformClick;

    //是否长按
    private boolean mIsPerformLongClick;

    // 是否已绘制过遮罩
    boolean mHasDrawMask;

    MaterialDetectorCallback mCallback;

    /**
     * 是否抬起或取消点击
     */
    private boolean mIsUpOrCancel = false;

    /**
     * mView is set before setColor because setAlpha invalidates it; mColor is still 0 and the
     * paint null, so the colors are always computed here.
     */
    public MaterialBackgroundDetector(Context context, View target, MaterialDetectorCallback callback, int color) {
        mView = target;
        mCallback = callback;
        setColor(color);
        mMinPadding = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    private void setColor(int color) {
        // Only a changed color recomputes the focus and circle colors; mColor starts at 0, so the
        // first call also does it while the circle paint is still missing.
        if (mColor != color || mCirclePaint == null) {
            if (DBG) Log.d(TAG, "ColorChanged");
            mColor = color;
            setAlpha(DEFAULT_ALPHA);

        }
    }

    private void resetPaint() {
        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
        }
        mCirclePaint.setColor(mCircleColor);
    }

    /**
     * Keeps the RGB of color and swaps in alpha; black at alpha 12 gives 0x0C000000.
     */
    private int computeCircleColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int computeFocusColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public void onSizeChanged(int w, int h) {
        mWidth = w;
        mHeight = h;
        // Integer math truncates each quarter before the sum; a 100×60 view gives sqrt(2500 + 900)
        // ≈ 58.3.
        mViewRadius = (float) Math.sqrt(w * w / 4 + h * h / 4);

    }

    /**
     * 手势触摸
     */
    public boolean onTouchEvent(MotionEvent event, boolean isHasOnTouch) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsFocused = true;
                mIsUpOrCancel = false;
                mIsNeedDraw = false;
                if (!mIsAnimation) {
                    mX = event.getX();
                    mY = event.getY();
                    mCenterX = event.getX();
                    mCenterY = event.getY();
                    mAnimator = ObjectAnimator.ofFloat(this, "radius", mMinPadding, mViewRadius);
                    mAnimator.setDuration(mDuration);
                    mAnimator.setInterpolator(mInterpolator);
                    mAnimator.addListener(mAnimatorListener);

                    //在downTime之后才开始缩放
                    mHandler.postDelayed(animatorRunnable, 100);
                    Log.e(TAG, "Down,from:" + 0 + ",to:" + mViewRadius);
                }

                if (!isHasOnTouch) {
                    isHasOnTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only cancel drops the pending start; after a quick up the runnable still runs
                // and plays the fast finish.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mHandler.removeCallbacks(animatorRunnable);
                }
                mIsUpOrCancel = true;
                onUpOrCancelAnimation();
                break;
        }
        // ACTION_DOWN always yields true; other actions return the caller's value unchanged.
        return isHasOnTouch;
    }

    private Runnable animatorRunnable = new Runnable() {
        @Override
        public void run() {
            // Up came within the 100 ms delay, so the ripple starts from 0, which
            // onUpOrCancelAnimation lifts to 10% of the maximum.
            if (mIsUpOrCancel) {
                mRadius = 0;
                mIsNeedDraw = true;

                onUpOrCancelAnimation();

                mIsUpOrCancel = false;
            } else {

                mAnimator.start();
            }
        }
    };

    private void onUpOrCancelAnimation() {

        mIsFocused = false;
        // Nothing has been drawn yet when up comes before the delayed start; animatorRunnable
        // calls back here once mIsNeedDraw is set.
        if (!mIsNeedDraw) {
            return;
        }

        // If the growth animator is running, cancel also fires its listener's onAnimationEnd,
        // clearing mIsAnimation and mIsUpOrCancel before the new animators start.
        cancelAnimator();
        // Re-anchoring at the current center lets the fast animation keep moving it toward the
        // view center from where it stands.
        mX = mCenterX;
        mY = mCenterY;

        //动画时间根据剩余波纹大小决定
        mRadius = Math.max(mRadius, mViewRadius * 0.1f);
        float fromValue = mRadius;
        float toValue = mViewRadius;
        // Time scales with the remaining growth: a max of 58.3 from the 10% floor of 5.83 gives
        // 0.9 × 600 = 540 ms; at full radius it is 0 and no animator is made.
        int duration = (int) ((toValue - fromValue) * DEFAULT_FAST_DURATION / toValue);
        if (duration > 0) {
            mAnimator = ObjectAnimator.ofFloat(this, "radius", fromValue, toValue);
            mAnimator.setDuration(duration);
            mAnimator.setInterpolator(mInterpolator);
            mAnimator.addListener(mAnimatorListener);
            mAnimator.start();
            Log.i(TAG, "UP,from:" + fromValue + ",to:" + toValue);
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this, "alpha", DEFAULT_ALPHA, 0);
        alphaAnimator.setDuration(DEFAULT_TRANSPARENT_DURATION);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mHasDrawMask = false;
                mIsAnimation = false;
                setAlpha(DEFAULT_ALPHA);
                if (mIsPerformClick){

                    if (mCallback != null) {
                        mCallback.performClickAfterAnimation(mView);
                    }
                    mIsPerformClick = false;
                }

                if (mIsPerformLongClick){
                    if (mCallback != null) {
                        mCallback.performLongClickAfterAnimation(mView);
                    }
                    mIsPerformLongClick = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.start();
        mView.invalidate();
    }

    /**
     * The field initializer binds it to the Looper of the thread constructing the detector;
     * animatorRunnable is posted here.
     */
    private Handler mHandler = new Handler();

    public void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void draw(Canvas canvas) {
        if (mIsFocused || mIsAnimation) {
            if (DBG) Log.d(TAG, "DrawFocusColor");
            mHasDrawMask = true;
            // The mask fill waits for mIsNeedDraw, which is set once an animator starts or the
            // delayed runnable runs; the circle is drawn whenever pressed or animating.
            if (mIsNeedDraw) {
                canvas.drawColor(mFocusColor);
            }
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mCirclePaint);
        }
    }

    /**
     * 属性动画监听
     */
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsAnimation = true;

            mIsNeedDraw = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mHasDrawMask = false;
            mIsAnimation = false;
            mView.invalidate();
            mIsUpOrCancel = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public void setRadius(float radius) {
        Log.e(TAG, radius + "");
        float progress;
        if (mAnimator != null) {
            progress = mAnimator.getAnimatedFraction();
        } else {
            progress = 0;
        }

        //水波加到最大时，中心点即为view的中心点

        mRadius = radius;
        // The center moves linearly toward the view center by the animated fraction; touch (10,30)
        // in a 100×60 view at fraction 0.5 gives (30,30).
        mCenterX = mX + (mWidth / 2 - mX) * progress;
        mCenterY = mY + (mHeight / 2 - mY) * progress;

        float distToCenterX = mCenterX - mX;
        float distToCenterY = mCenterY - mY;
        float distanceToCenter = (float) Math.sqrt(distToCenterX * distToCenterX + distToCenterY * distToCenterY) + mMinPadding;

        // Keeps the center within the radius of the touch point: offset 20 with slop 16 and radius
        // 18 gives distance 36, so the offset is scaled by 18/36 to 10.
        if (distanceToCenter > radius) {
            mCenterX = mX + (mCenterX - mX) * radius / distanceToCenter;
            mCenterY = mY + (mCenterY - mY) * radius / distanceToCenter;
        }
        // Views that skip drawing by default, such as ViewGroups, would otherwise never draw the
        // ripple.
        mView.setWillNotDraw(false);
        // After draw has run once, only the circle's bounding box is invalidated.
        if (mHasDrawMask) {
            mView.invalidate((int) (mCenterX - mRadius), (int) (mCenterY - mRadius), (int) (mCenterX + mRadius), (int) (mCenterY + mRadius));
        } else {
            mView.invalidate();
        }
    }

    public void setAlpha(int alpha) {

        mFocusColor = computeFocusColor(mColor, alpha);
        mCircleColor = computeCircleColor(mColor, alpha);
        resetPaint();

        mView.setWillNotDraw(false);
        mView.invalidate();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setMaterialDetectorCallback(MaterialDetectorCallback callback) {
        mCallback = callback;
    }

    public interface MaterialDetectorCallback {

        /**
         * 动画结束后执行点击
         */
        void performClickAfterAnimation(View view);

        /**
         * 动画结束后执行长按
         */
        void performLongClickAfterAnimation(View view);
    }

    private static final String TAG = "Material";
    private static final boolean DBG = true;
}
