/*
 * Draws a 400 px accent-colored stroke running clockwise around the view's border, together with
 * its mirror image through the view center. onLayout records the size and resets every point so
 * the stroke starts at the top-left. Each onDraw first moves the start 50 px along the border
 * through addRect, then computes the end and an optional corner point and strokes the segments. It
 * ends by calling postInvalidate, so drawing repeats frame after frame on its own. The nested
 * handler redraws on an ANIN message without advancing the start.
 */
package com.ss.baselib.base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ss.baselib.R;
import com.ss.baselib.base.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * @desc 渲染美与统一的色彩方框
 */
public class UnityRectView extends View {

    /**
     * 颜色总长度
     */
    private int mColorLength = 400;
    /**
     * 半径
     */
    private int mRadius = 30;
    /**
     * 画笔宽度
     */
    private int mPaintWidth = 15;
    /**
     * 控件宽度
     */
    private int mWidth;
    /**
     * 控件高度
     */
    private int mHeight;
    /**
     * 起点坐标
     */
    private Point startPoint;
    /**
     * 终点坐标
     */
    private Point endPoint;
    /**
     * 中间点坐标
     */
    private Point midPoint;

    /**
     * Start of the mirrored segment, derived in drawSecPath as (mWidth - x, mHeight - y) of
     * startPoint.
     */
    private Point startSecPoint;

    private Point endSecPoint;

    /**
     * Mirrored corner; it is valid only in frames where midPoint holds a real corner.
     */
    private Point midSecPoint;

    /**
     * 画直线的路径
     */
    private Path mPath;
    /**
     * 画剩余直线的路径
     */
    private Path mNextPath;
    /**
     * 是否需要重绘
     */
    private volatile boolean isNeedUpdate = false;

    /**
     * Message code that MyHandler answers by flagging and redrawing the view.
     */
    private static final int ANIN = 1001;

    /**
     * 动画刷新间隔(毫秒)
     */
    private static int innerAnniTime = 7;

    private Paint mPaint;

    private Paint mSecPaint;

    /**
     * 动画渲染handler
     */
    private MyHandler mHandler;

    public UnityRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startPoint = new Point(0, 0);
        endPoint = new Point(mColorLength, 0);
        // (-1, -1) means "no corner"; it is tested through midPoint.x != -1.
        midPoint = new Point(-1, -1);
        startSecPoint = new Point(0, 0);
        endSecPoint = new Point(mColorLength, 0);
        midSecPoint = new Point(-1, -1);
        mPath = new Path();
        mNextPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setColor(getResources().getColor(R.color.colorAccent));

        mSecPaint = new Paint();
        mSecPaint.setStyle(Paint.Style.STROKE);
        mSecPaint.setAntiAlias(true);
        mSecPaint.setStrokeWidth(mPaintWidth);
        mSecPaint.setColor(getResources().getColor(R.color.colorAccent));

        mHandler = new MyHandler(this);
    }

    public UnityRectView(Context context) {
        this(context, null);
    }

    public UnityRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
        //布局时重置数据
        initAllData();
    }

    private void initAllData() {
        // The stroke starts at the top-left corner with its end 400 px along the top. The mirrored
        // points are reset too, though drawSecPath overwrites them before use.
        startPoint = new Point(0, 0);
        endPoint = new Point(mColorLength, 0);
        midPoint = new Point(-1, -1);
        startSecPoint = new Point(0, 0);
        endSecPoint = new Point(mColorLength, 0);
        midSecPoint = new Point(-1, -1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start advances before anything is drawn, so the first frame after layout already
        // begins at (50, 0) when the view is at least 50 px wide.
        addRect();
        // Clears last frame's corner; only the wrap-around branches below set it again.
        midPoint.x = -1;
        midPoint.y = -1;
        //起始点在上边时
        if (startPoint.y <= 0 && startPoint.x < mWidth) {
            //若终点越过右上角
            if (mColorLength - (mWidth - startPoint.x) > 0) {
                // Example: width 500, start x 250 leaves 250 px to the corner, so 150 px continue
                // down the right edge, giving end (500, 150) and corner (500, 0).
                endPoint.x = mWidth;
                endPoint.y = mColorLength - (mWidth - startPoint.x);
                midPoint.x = mWidth;
                midPoint.y = 0;
            } else {
                endPoint.x = startPoint.x + mColorLength;
                endPoint.y = 0;
                //画一条直线
            }
        } else if (startPoint.x >= mWidth && startPoint.y < mHeight) {
            //若终点越过右下角
            if (mColorLength - (mHeight - startPoint.y) > 0) {
                // The overflow past the bottom-right corner runs leftward along the bottom edge,
                // measured back from mWidth.
                endPoint.x = mWidth - (mColorLength - (mHeight - startPoint.y));
                endPoint.y = mHeight;
                midPoint.x = mWidth;
                midPoint.y = mHeight;
            } else {
                endPoint.x = mWidth;
                endPoint.y = startPoint.y + mColorLength;
            }
        } else if (startPoint.y >= mHeight && startPoint.x <= mWidth && startPoint.x >= 0) {
            if (mColorLength - startPoint.x > 0) {
                // The bottom edge runs right to left; startPoint.x is the distance left to the
                // bottom-left corner, and the overflow goes up the left edge.
                endPoint.y = mHeight - (mColorLength - startPoint.x);
                endPoint.x = 0;
                midPoint.y = mHeight;
                midPoint.x = 0;
            } else {
                endPoint.y = mHeight;
                endPoint.x = startPoint.x - mColorLength;
            }
        } else if (startPoint.x <= 0 && startPoint.y < mHeight) {
            if (mColorLength - startPoint.y > 0) {
                // The left edge runs upward; startPoint.y is the distance to the top-left corner,
                // and the overflow continues right along the top.
                endPoint.x = mColorLength - startPoint.y;
                endPoint.y = 0;
                midPoint.x = 0;
                midPoint.y = 0;
            } else {
                endPoint.x = 0;
                endPoint.y = startPoint.y - mColorLength;
            }
        }

        // New paths every frame, so earlier segments are not redrawn.
        mPath = new Path();
        mNextPath = new Path();
        mPath.moveTo(startPoint.x, startPoint.y);
        // A corner splits the stroke into mPath (start to corner) and mNextPath (corner to end).
        // Without a corner, mNextPath stays empty.
        if (midPoint.x != -1) {
            mPath.lineTo(midPoint.x, midPoint.y);
            mNextPath.moveTo(midPoint.x, midPoint.y);
            mNextPath.lineTo(endPoint.x, endPoint.y);
        } else {
            mPath.lineTo(endPoint.x, endPoint.y);
        }
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mNextPath, mSecPaint);
        drawSecPath(canvas);
        LogUtil.e("cqw onDraw");
        // Requesting another redraw from inside onDraw keeps the animation running with no timer,
        // so the speed is 50 px per drawn frame.
        postInvalidate();
    }

    private void drawSecPath(Canvas canvas) {
        // Example: in a 400x300 view, end (400, 150) on the right edge maps to (0, 150) on the
        // left edge.
        startSecPoint.x = mWidth - startPoint.x;
        startSecPoint.y = mHeight - startPoint.y;

        // midSecPoint is refreshed under the same corner test that later decides whether it is
        // drawn.
        if (midPoint.x != -1) {
            midSecPoint.x = mWidth - midPoint.x;
            midSecPoint.y = mHeight - midPoint.y;
        }
        endSecPoint.x = mWidth - endPoint.x;
        endSecPoint.y = mHeight - endPoint.y;

        Path path = new Path();
        path.moveTo(startSecPoint.x, startSecPoint.y);
        if (midPoint.x != -1)
            path.lineTo(midSecPoint.x, midSecPoint.y);
        path.lineTo(endSecPoint.x, endSecPoint.y);

        canvas.drawPath(path, mPaint);
    }

    /**
     * 当距离不大于半径时返回本身，否则返回半径
     */
    private int calArcLength(int length) {
        return length > mRadius ? mRadius : length;
    }

    /**
     * 起点沿边框顺时针前进50像素
     */
    private void addRect() {
        isNeedUpdate = false;
        // The equality checks pick the current edge. Corners pass to the next edge clockwise:
        // top-left moves right, top-right down, bottom-right left, bottom-left up.
        if (startPoint.y == 0 && startPoint.x < mWidth) {
            startPoint.x += 50;
        } else if (startPoint.x == mWidth && startPoint.y < mHeight) {
            startPoint.y += 50;
        } else if (startPoint.y == mHeight && startPoint.x <= mWidth && startPoint.x > 0) {
            startPoint.x -= 50;
        } else if (startPoint.x == 0 && startPoint.y > 0) {
            startPoint.y -= 50;
        }
        // Clamping lands overshooting steps on the corner: with width 480, x 450 + 50 = 500
        // becomes 480, so the next call moves down the right edge.
        correctPoint();
    }

    /**
     * Keeps startPoint within [0, mWidth] x [0, mHeight] so the exact-equality edge tests keep
     * matching.
     */
    private void correctPoint() {
        if (startPoint.x > mWidth) {
            startPoint.x = mWidth;
        }
        if (startPoint.y > mHeight) {
            startPoint.y = mHeight;
        }
        if (startPoint.x < 0) {
            startPoint.x = 0;
        }
        if (startPoint.y < 0) {
            startPoint.y = 0;
        }
    }

    private static class MyHandler extends Handler {

        /**
         * Weak reference, so a queued message does not keep the view reachable on its own.
         */
        private WeakReference<UnityRectView> weakReference;

        public MyHandler(UnityRectView rectView) {
            weakReference = new WeakReference<>(rectView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ANIN && weakReference != null && weakReference.get() != null) {
                // This handler does not move the start; onDraw does that itself through addRect.
                weakReference.get().isNeedUpdate = true;
                weakReference.get().postInvalidate();
            }
        }
    }

}
