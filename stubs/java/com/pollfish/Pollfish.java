// Stand-in for the Pollfish survey SDK (not available here). It keeps the parameters of every load
// and calls back the activity handed to initWith, where it implements the callbacks, on the main
// thread: a load gives survey received, or not available / not eligible when a run says so; show
// gives opened, completed, then closed.
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pollfish.builder.Params;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.SurveyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Pollfish {
    /** Set by a run: false makes loads answer not available. */
    public static boolean surveyAvailable = true;
    /** Set by a run: false makes loads answer not eligible. */
    public static boolean userEligible = true;
    /** The reward a survey carries. */
    public static Integer rewardValue = 100;
    /** The parameters of every load. */
    public static final List<Params> inits = Collections.synchronizedList(new ArrayList<>());
    /** How many surveys were shown. */
    public static int shows;

    private static volatile Activity activity;
    private static volatile boolean present;
    private static volatile boolean panelOpen;

    public static void initWith(Activity act, Params params) {
        inits.add(params);
        activity = act;
        present = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!userEligible) {
                if (act instanceof PollfishUserNotEligibleListener) {
                    ((PollfishUserNotEligibleListener) act).onUserNotEligible();
                }
            } else if (!surveyAvailable) {
                if (act instanceof PollfishSurveyNotAvailableListener) {
                    ((PollfishSurveyNotAvailableListener) act).onPollfishSurveyNotAvailable();
                }
            } else {
                present = true;
                if (act instanceof PollfishSurveyReceivedListener) {
                    ((PollfishSurveyReceivedListener) act).onPollfishSurveyReceived(new SurveyInfo(rewardValue));
                }
            }
        });
    }

    public static boolean isPollfishPresent() {
        return present;
    }

    public static boolean isPollfishPanelOpen() {
        return panelOpen;
    }

    public static void show() {
        if (!present) {
            return;
        }
        present = false;
        panelOpen = true;
        shows++;
        Activity act = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (act instanceof PollfishOpenedListener) {
                ((PollfishOpenedListener) act).onPollfishOpened();
            }
            if (act instanceof PollfishSurveyCompletedListener) {
                ((PollfishSurveyCompletedListener) act).onPollfishSurveyCompleted(new SurveyInfo(rewardValue));
            }
            panelOpen = false;
            if (act instanceof PollfishClosedListener) {
                ((PollfishClosedListener) act).onPollfishClosed();
            }
        });
    }
}
