package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;

/**
 * Sends the user's feedback text with the device parameters to the stats server.
 */
public class FeedbackManager {
    private static volatile FeedbackManager mInstance;

    public static FeedbackManager getInstance() {
        if (mInstance == null) {
            synchronized (FeedbackManager.class) {
                if (mInstance == null) {
                    mInstance = new FeedbackManager();
                }
            }
        }
        return mInstance;
    }

    private FeedbackManager() {
    }

    /**
     * The listener, when given, is told once on the UI thread whether the server took the text.
     */
    public void feedback(String text, final FeedbackListener listener) {
        EmailManager.send(BaseRetrofit.getStatisticsRetrofit().create(StatService.class).feedback(UserBean.getMobileParm(), text),
                "feedback", listener == null ? null : listener::onResult);
    }

    public interface FeedbackListener {
        void onResult(boolean isSuccess);
    }
}
