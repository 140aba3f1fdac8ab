/*
 * Main Unity activity that starts the ad and attribution SDKs and acts as the listener for every
 * Pollfish survey callback. onCreate sets up Tenjin, registers itself as the Unity context in
 * BaseLibApp, refreshes the daily stored data, and starts the open-ad SDK at once, the remaining
 * SDKs later, and then Pollfish. Each survey callback records a stat event, and some also act on
 * the shared PollfishTool by closing it, marking it complete, or reloading it. Each resume queues
 * a hot-start open ad on the main thread.
 */
package com.ss.baselib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.tenjin.TenjinUtil;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import java.lang.ref.WeakReference;

public class MainActivity extends MessagingUnityPlayerActivity implements PollfishSurveyCompletedListener, PollfishOpenedListener, PollfishClosedListener
        , PollfishSurveyReceivedListener, PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener
{

	/**
	 * Set in initPollfish during onCreate; the survey callbacks use it, so they depend on onCreate
	 * having run first.
	 */
	private PollfishTool mPollfishTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TenjinUtil.initTenjin();

		//设置Unity全局上下文，用于展示广告和弹窗 使用弱引用 避免内存泄露
		BaseLibApp.setUnityContext(new WeakReference<>(MainActivity.this));

		// 检查是否需要获取gaid
		SharedPreferencesDataManager.getInstance().needGetGaid();
		// 刷新数据
		SharedPreferencesDataManager.getInstance().resetDataIfNextDay();


		// The open-ad SDK starts immediately, while all the other SDKs are put off by 2500 ms on
		// the UI thread, which keeps that work out of the first frames.
		AdPlatUtil.INSTANCE.initOpenSdk(this);
		TaskManager.execTaskOnUIThreadDelay(() -> AdPlatUtil.INSTANCE.initAllSdk(this),2500);

		initPollfish();
	}

	private void initPollfish() {
		mPollfishTool = PollfishTool.getInstance(this);
		mPollfishTool.reloadPollfish(false);
	}

	@Override
	public void onPollfishClosed() {
		LogUtil.d("pollfish","onPollfishClosed");
		// Closing the panel hands control back to PollfishTool; only this callback and the
		// completion callback change its state without reloading.
		mPollfishTool.close();
	}

	@Override
	public void onPollfishOpened() {
		StatisticsManager.setStatWithInfo(
				"pf_open"
		);
		LogUtil.d("pollfish","onPollfishOpened");
	}

	@Override
	public void onPollfishSurveyCompleted(SurveyInfo surveyInfo) {
		StatisticsManager.setStatWithInfo(
				"pf_complete"
		);
		// Defaults to 0 when the survey info or its reward is missing, so the log line never
		// unboxes a null Integer.
		int rewardValue = 0;
		if (surveyInfo != null && surveyInfo.getRewardValue() != null){
		    rewardValue = surveyInfo.getRewardValue();
        }
		mPollfishTool.setComplete(true);
		LogUtil.d("pollfish","onPollfishSurveyCompleted:"+rewardValue);
	}

	@Override
	public void onPollfishSurveyNotAvailable() {
		StatisticsManager.setStatWithInfo(
				"pf_notavailable"
		);
		LogUtil.d("pollfish","onPollfishSurveyNotAvailable");
		// An unavailable survey reloads with true, while the not-eligible case below reloads with
		// false.
		mPollfishTool.reloadPollfish(true);
	}

	@Override
	public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {
		StatisticsManager.setStatWithInfo(
				"pf_received"
		);
		int rewardValue = 0;
		if (surveyInfo != null && surveyInfo.getRewardValue() != null){
			rewardValue = surveyInfo.getRewardValue();
		}
		LogUtil.d("pollfish","onPollfishSurveyReceived:"+rewardValue);
	}

	@Override
	public void onUserNotEligible() {
		StatisticsManager.setStatWithInfo(
				"pf_noteligible"
		);
		LogUtil.d("pollfish","onUserNotEligible");
		mPollfishTool.reloadPollfish(false);
	}

	@Override
	public void onUserRejectedSurvey() {
		StatisticsManager.setStatWithInfo(
				"pf_user_reject"
		);
		LogUtil.d("pollfish","onUserRejectedSurvey");
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kept as a single instance so removeCallbacks in onResume can find and drop the earlier
	 * pending post.
	 */
	private final Runnable showHotSplashRunnable = () -> OpenAdManager.getINSTANCE().showHotOpenAdForMainStart();

	@Override
	protected void onResume() {
		super.onResume();
		// Dropping any pending run before posting means several quick resumes leave at most one
		// show queued; posting instead of calling directly lets onResume finish first.
		mHandler.removeCallbacks(showHotSplashRunnable);
		mHandler.post(showHotSplashRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch is passed to DetectTouchUtils before the usual dispatch, and the result of
		// the usual dispatch is what gets returned.
		DetectTouchUtils.activityOnTouch("com.google.firebase.messaging",ev);
		return super.dispatchTouchEvent(ev);
	}
}
