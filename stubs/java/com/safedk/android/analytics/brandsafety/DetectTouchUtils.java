// Stand-in for SafeDK's touch detection (not available here): keeps a copy of every reported touch.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetectTouchUtils {
    /** Every touch reported, copied because the framework recycles the original. */
    public static final List<MotionEvent> touches = Collections.synchronizedList(new ArrayList<>());

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        touches.add(MotionEvent.obtain(event));
    }
}
