/*
 * Five-star rating prompt. Building it increments a stored show counter, stores the current time
 * and logs a show event, all before show() is called. Tapping star 1 to 3 fills the stars up to
 * the tap, logs a low-rating event, calls finish(true) on the optional listener and dismisses at
 * once. Tapping 4 or 5 clears the stored should-show flag and, 500 ms later, does the same finish
 * and dismiss and opens the app's store page. Back also finishes and dismisses.
 */
package com.ss.baselib.base.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.baselib.R;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.util.ToastUtils;

import java.lang.ref.WeakReference;

public class RateGuideDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Message codes that RateHandler's handleMessage switches on.
     */
    public static final int GO_TO_FEEDBACK = 0x01;

    public static final int GO_TO_SHOW_GP = 0x02;

    private ImageView mStart1;
    private ImageView mStart2;
    private ImageView mStart3;
    private ImageView mStart4;
    private ImageView mStart5;
    public RateHandler mHandler;
    private RateDialogListener mListener;
    private boolean hasNextShowDialog = false;

    private RateGuideDialog(Context context) {
        super(context);
    }

    public RateGuideDialog(Context context,RateDialogListener listener) {
        this(context);
        mListener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        ConstraintLayout rootView = findViewById(R.id.dialog_all);

        DisplayUtils.getScreenWidth(mContext);
        // The cast requires the root's layout params to be FrameLayout params; the box is fixed at
        // 252×176 dp, converted to pixels.
        FrameLayout.LayoutParams cl = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        cl.width = DisplayUtils.dip2px(mContext, 252);
        cl.height = DisplayUtils.dip2px(mContext, 176);

        mStart1 = findViewById(R.id.rate_confirm_start1);
        mStart2 = findViewById(R.id.rate_confirm_start2);
        mStart3 = findViewById(R.id.rate_confirm_start3);
        mStart4 = findViewById(R.id.rate_confirm_start4);
        mStart5 = findViewById(R.id.rate_confirm_start5);
        mStart1.setOnClickListener(this);
        mStart2.setOnClickListener(this);
        mStart3.setOnClickListener(this);
        mStart4.setOnClickListener(this);
        mStart5.setOnClickListener(this);
        // Created here because initView runs in the constructor; goToGP returns early without it.
        mHandler = new RateHandler(this);

        // Counter and timestamp are written on every construction, even if the dialog is never
        // shown.
        int showTime = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        SharedPreferencesDataManager.getInstance().putInt("key_rate_show_times", showTime + 1);
        SharedPreferencesDataManager.getInstance().putLong("key_rate_pre_show_time", System.currentTimeMillis());
        StatisticsManager.setStatWithInfo("rate_dialog_show");
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.dialog_rate_guide;
    }

    @Override
    public void onClick(View v) {

        int resId = v.getId();
        // Stars 1–3 lead to feedback and 4–5 to the store; for example, tapping star 4 fills stars
        // 1–4 and calls goToGP.
        if (resId == R.id.rate_confirm_start1) {
            showStar(1);
            goToFeedback();
        } else if (resId == R.id.rate_confirm_start2) {
            showStar(2);
            goToFeedback();
        } else if (resId == R.id.rate_confirm_start3) {
            showStar(3);
            goToFeedback();
        } else if (resId == R.id.rate_confirm_start4) {
            showStar(4);
            goToGP();
        } else if (resId == R.id.rate_confirm_start5) {
            showStar(5);
            goToGP();
        }
    }

    /**
     * Only ever selects images and never clears them; num 3 sets stars 1–3, num ≤0 changes nothing
     * and anything above 5 acts like 5.
     */
    private void showStar(int num) {
        if (num > 0) {
            mStart1.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (num > 1) {
            mStart2.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (num > 2) {
            mStart3.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (num > 3) {
            mStart4.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (num > 4) {
            mStart5.setImageResource(R.drawable.rate_guide_star_select);
        }
    }

    /**
     * The listener hears finish(true) before dismiss, the same value that the high-rating and Back
     * paths pass.
     */
    private void goToFeedback() {
        StatisticsManager.setStatWithInfo("rate_low_click");
        if (mListener != null) {
            mListener.finish(true);
        }
        dismiss();
    }

    private void goToGP() {
        StatisticsManager.setStatWithInfo("rate_high_show");

        if (mHandler == null) {
            return;
        }
        // The flag is written at once, while store opening waits 500 ms, leaving the filled stars
        // visible until the dialog closes.
        SharedPreferencesDataManager.getInstance().putBoolean("key_rate_should_show", false);
        // The runnable is an inner class, so it reads mListener and mContext from the dialog at
        // the moment it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mListener!=null){
                    mListener.finish(true);
                }
                dismiss();
                // Passes the market URI and the web store URL for this package; the toast shows
                // only when neither the store nor the browser opened.
                if (!PackageUtil.goToMarketOrBrowser(mContext, "market://details?id=" + mContext.getPackageName(), "https://play.google.com/store/apps/details?id=" + mContext.getPackageName())) {
                    ToastUtils.showBottomShortToast(R.string.no_googlemarket_tip);
                }
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mListener!=null){
                mListener.finish(true);
            }
            dismiss();
            // Returning false reports Back as not consumed even though the dialog has already
            // dismissed itself, unlike LoadingDialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Holds the dialog only through a WeakReference; because it is built with the no-argument
     * Handler constructor, it runs posted work on the Looper of the thread that built the dialog.
     */
    private static class RateHandler extends Handler {
        private WeakReference<RateGuideDialog> weakReference;

        public RateHandler(RateGuideDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_TO_FEEDBACK:
                    if (weakReference != null) {
                        weakReference.get();
                    }
                    break;
                case GO_TO_SHOW_GP:
                    if (weakReference != null) {
                        weakReference.get();
                    }
                    break;
            }
        }
    }


}
