package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).feedback(UserBean.getMobileParm(), text)
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO dto = response.body();
                        boolean isSuccess = response.code() == 200 && dto != null && dto.isSuccess();
                        LogUtil.d("feedback", "feedback onResponse:" + isSuccess);
                        notifyResult(listener, isSuccess);
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        LogUtil.e("feedback", "feedback onFailure");
                        notifyResult(listener, false);
                    }
                });
    }

    private static void notifyResult(final FeedbackListener listener, final boolean isSuccess) {
        if (listener == null) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(isSuccess);
            }
        });
    }

    public interface FeedbackListener {
        void onResult(boolean isSuccess);
    }
}
