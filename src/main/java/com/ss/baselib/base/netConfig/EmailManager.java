package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's email text with the device parameters to the stats server.
 */
public class EmailManager {
    private static volatile EmailManager mInstance;

    public static EmailManager getInstance() {
        if (mInstance == null) {
            synchronized (EmailManager.class) {
                if (mInstance == null) {
                    mInstance = new EmailManager();
                }
            }
        }
        return mInstance;
    }

    private EmailManager() {
    }

    /**
     * The listener, when given, is told once on the UI thread whether the server took the text.
     */
    public void email(String text, final EmailResponseListener listener) {
        send(BaseRetrofit.getStatisticsRetrofit().create(StatService.class).email(UserBean.getMobileParm(), text),
                "email", listener == null ? null : listener::onResult);
    }

    /**
     * Sends a text call (also FeedbackManager's) and tells onResult, when given, once on the UI
     * thread whether the server took it.
     */
    static void send(Call<ResponseDTO> call, final String tag, final Consumer<Boolean> onResult) {
        call.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                ResponseDTO dto = response.body();
                boolean isSuccess = dto != null && ResponseUtil.isResponseSucc(dto);
                LogUtil.d(tag, tag + " onResponse:" + isSuccess);
                notifyResult(onResult, isSuccess);
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e(tag, tag + " onFailure");
                notifyResult(onResult, false);
            }
        });
    }

    private static void notifyResult(final Consumer<Boolean> onResult, final boolean isSuccess) {
        if (onResult != null) {
            TaskManager.execTaskOnUIThread(() -> onResult.accept(isSuccess));
        }
    }

    public interface EmailResponseListener {
        void onResult(boolean isSuccess);
    }
}
