/*
 * Exercises TitleBar, RippleRelativeLayout, RectView, UnityRectView and LoadingDialog under
 * Robolectric the way a screen would, checking attributes, touch, drawing and key handling. Each
 * test works on the activity built in setUp. Drawing is read back through the legacy canvas and
 * path shadows. strokes renders each drawn path as its points joined by spaces and ends every path
 * with a bar. idle moves the main looper's clock forward so that delayed animation steps and
 * clicks run.
 */
package com.ss.baselib.base.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.baselib.R;
import com.ss.baselib.base.widget.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import java.time.Duration;

/** Job 26: the views and the loading dialog as a host app's screen uses them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView and
        // isFinishing behave as they would on a live screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void titleBarTakesItsAttributesAndHandlesBack() {
        // Attribute values are given as strings; "#ff0000" and "#0000ff" are asserted below as
        // Color.RED and Color.BLUE.
        TitleBar bar = new TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "Shop")
                .addAttribute(R.attr.title_color, "#ff0000")
                .addAttribute(R.attr.background_color, "#0000ff")
                .addAttribute(R.attr.right_text, "Help")
                .addAttribute(R.attr.right_text_drawable, "@drawable/back_icon").build());
        bar.onFinishInflate(); // what the inflater does after the constructor
        activity.setContentView(bar);
        TextView title = bar.findViewById(R.id.title);
        assertEquals("Shop", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // The background colour is checked on the bar's first child, not on the bar itself.
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        TextView right = bar.findViewById(R.id.right_btn);
        assertEquals("Help", right.getText().toString());
        // Index 2 of the relative compound drawables is the end side, so the drawable must sit
        // after the text.
        assertTrue(right.getCompoundDrawablesRelative()[2] != null);
        assertNull(right.getBackground());
        ImageView back = bar.findViewById(R.id.back_iamge);
        // getCreatedFromResId proves the image was loaded from the back_icon resource given in the
        // attributes.
        assertEquals(R.drawable.back_icon, shadowOf(back.getDrawable()).getCreatedFromResId());

        // A one-element array lets the lambda count calls, since a lambda may capture only
        // effectively final locals.
        int[] backs = {0};
        bar.setOnClickBackListener(() -> backs[0]++);
        View backLayout = bar.findViewById(R.id.back_layout);
        backLayout.performClick();
        assertEquals(1, backs[0]);
        // With a listener set, the tap reaches only the listener and the activity stays open.
        assertFalse(activity.isFinishing());
        // Without a listener the back tap finishes the activity.
        bar.setOnClickBackListener(null);
        backLayout.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rippleLayoutTakesThePressAndDrawsInItsColour() {
        RippleRelativeLayout layout = new RippleRelativeLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pre_item_color, "#ff0000")
                .addAttribute(R.attr.isDrawCircle, "true").build());
        int[] clicks = {0};
        activity.setContentView(layout);
        layout.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        // Not clickable, yet the press is kept so the ripple gets the gesture.
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        // 150 ms lets the ripple's delayed steps run before it is drawn.
        idle(150);
        Canvas canvas = new Canvas();
        layout.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        // The expected colour keeps the attribute's RGB, 255,0,0, at alpha 12 out of 255.
        assertEquals(Color.argb(12, 255, 0, 0), drawn.getDrawnCircle(0).paint.getColor());

        layout.setOnClickListener(v -> clicks[0]++);
        // The event times follow the first press, so this down and up form a new tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 20, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 20, 20, 0));
        // A full second of idling lets any delayed click run before the count is checked.
        idle(1000);
        assertEquals(1, clicks[0]);

        // A colour of 0, transparent black, draws its ripple in black at the same alpha.
        RippleRelativeLayout clear = new RippleRelativeLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pre_item_color, "#00000000")
                .addAttribute(R.attr.isDrawCircle, "true").build());
        activity.setContentView(clear);
        clear.layout(0, 0, 200, 100);
        // The event time is past both earlier gestures, so this starts a fresh press.
        clear.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_DOWN, 20, 20, 0));
        idle(150);
        Canvas clearCanvas = new Canvas();
        clear.draw(clearCanvas);
        assertEquals(Color.argb(12, 0, 0, 0), ((ShadowLegacyCanvas) Shadow.extract(clearCanvas)).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void rectViewStrokeRunsAroundTheBorderOneStepPerTick() {
        // An empty attribute set leaves every attribute at its default.
        RectView view = new RectView(activity, Robolectric.buildAttributeSet().build());
        // The border of a 300 by 200 view is 1000 long.
        view.layout(0, 0, 300, 200);
        view.draw(new Canvas());
        view.draw(new Canvas());
        idle(10); // one step however often it was drawn
        // Start (50,0), 400 long: to the top-right corner, then 150 down; the second stroke
        // mirrors it.
        assertEquals("50,0 300,0|300,0 300,150|250,200 0,200 0,50|", strokes(view));
        for (int i = 0; i < 5; i++) {
            idle(10);
            view.draw(new Canvas());
        }
        // After five more ticks the start has moved from (50,0) to (300,0), 50 per tick, and the
        // strokes now come out as three paths.
        assertEquals("300,0 300,200|300,200 100,200|0,200 0,0 200,0|", strokes(view));
    }

    @Test
    public void unityRectViewStepsOnEveryFrame() {
        UnityRectView view = new UnityRectView(activity, Robolectric.buildAttributeSet().build());
        view.layout(0, 0, 300, 200);
        assertEquals("50,0 300,0|300,0 300,150|250,200 0,200 0,50|", strokes(view));
        // No idle separates the two calls, yet the start moves from 50 to 100, so each draw takes
        // one step.
        assertEquals("100,0 300,0|300,0 300,200|200,200 0,200 0,0|", strokes(view));
    }

    @Test
    public void loadingDialogShowsAndBackClosesItAndTellsTheListener() {
        int[] finished = {0};
        LoadingDialog dialog = new LoadingDialog(activity, () -> finished[0]++);
        dialog.show();
        assertTrue(dialog.findViewById(R.id.progressBar) != null);
        // A key other than back is not consumed and leaves the dialog showing.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(dialog.isShowing());
        // Back is consumed, calls the listener exactly once and dismisses the dialog.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, finished[0]);
        assertFalse(dialog.isShowing());
    }

    /** Draws the view once and lists the points of each stroke drawn. */
    private static String strokes(View view) {
        // A fresh canvas ensures the shadow's history holds only this one draw.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            Path path = drawn.getDrawnPath(i);
            // Coordinates are cast to int, so fractional points are truncated to whole pixels.
            for (ShadowPath.Point p : ((ShadowLegacyPath) Shadow.extract(path)).getPoints()) {
                s.append((int) p.getX()).append(',').append((int) p.getY()).append(' ');
            }
            // Trims the space after the last point; a path with no points still yields a bare bar.
            if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                s.setLength(s.length() - 1);
            }
            s.append('|');
        }
        return s.toString();
    }

    private static void idle(long millis) {
        // idleFor advances the looper's clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
