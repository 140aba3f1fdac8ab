/*
 * Sends offerwall reward requests to the server through a Retrofit service and reports the parsed
 * results to listeners. getInstance must run first, because it builds the shared Retrofit object
 * and the service that every request method uses. A reward-type list, filled from app metadata by
 * addRequestType, goes out with each reward-id request. Successful bodies are decrypted and parsed
 * by OffewallDtoUtil, which also stores or clears the pollfish reward id and value. Every request
 * method only enqueues its call, so listeners fire later from Retrofit's callback, after the
 * method has returned.
 */
package com.ss.baselib.base.offerwall.manager;

import android.text.TextUtils;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.RequestConfirmBean;
import com.ss.baselib.base.offerwall.netconfig.bean.RequestTypesBean;
import com.ss.baselib.base.offerwall.netconfig.listener.ConfirmOfferwallRewardIdListener;
import com.ss.baselib.base.offerwall.netconfig.listener.GetOfferwallRewardIdListener;
import com.ss.baselib.base.offerwall.netconfig.service.OfferwallService;
import com.ss.baselib.base.offerwall.netconfig.util.OffewallDtoUtil;
import com.ss.baselib.base.offerwall.retrofit.OfferwallRetrofit;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OfferWallManager {
    /**
     * Built together with mOfferwallService inside getInstance; both stay null until the first
     * getInstance call.
     */
    private static Retrofit mOfferwallRetrofit;
    private static OfferWallManager mInstance;
    private static OfferwallService mOfferwallService;

    /**
     * Shared by all callers and cleared and refilled only by addRequestType, so
     * getRewardIdForUnity sends whatever the last fill left, or an empty list if no fill has run.
     */
    private static ArrayList<String> mRequestOfferwallType = new ArrayList<>();

    /**
     * Creates the instance, the Retrofit object and the service once under the class lock; later
     * calls return the same instance.
     */
    public static OfferWallManager getInstance() {
        if (mInstance == null) {
            synchronized (OfferWallManager.class) {
                if (mInstance == null) {
                    mInstance = new OfferWallManager();
                    mOfferwallRetrofit = OfferwallRetrofit.getOfferwallRetrofit();
                    mOfferwallService = mOfferwallRetrofit.create(OfferwallService.class);
                }
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the list from scratch: "pollfish" is added only when the PollfishAppKey metadata
     * string is non-empty, so with no key the list ends empty.
     */
    private static void addRequestType() {
        mRequestOfferwallType.clear();

        if (!TextUtils.isEmpty(AppUtils.getAppMetaDataString(AppUtils.getApp().getBaseContext(), "PollfishAppKey"))) {
            mRequestOfferwallType.add("pollfish");
        }

    }

    @Deprecated
    public void runRequestReward() {
        addRequestType();
        // An empty list means no offerwall is configured, so no request is sent.
        if (mRequestOfferwallType.size() <= 0) {
            return;
        }
        // The listener ignores the result; the lasting effect is that a successful parse stores or
        // clears the pollfish reward info through OffewallDtoUtil.
        getRewardId(new GetOfferwallRewardIdListener() {
            @Override
            public void onResult(boolean isSuccess, OfferwallRewardArrDTO rewardArrDto) {

            }
        });
    }

    @Deprecated
    public void handleRewardId() {
        addRequestType();
        if (mRequestOfferwallType.size() <= 0) {
            return;
        }
        getRewardId(new GetOfferwallRewardIdListener() {
            @Override
            public void onResult(boolean isSuccess, OfferwallRewardArrDTO rewardArrDto) {

            }
        });
    }

    @Deprecated
    private void getRewardId(GetOfferwallRewardIdListener listener) {
        // The lock covers only building and enqueuing the call; the response arrives later,
        // outside it.
        synchronized (OfferWallManager.class) {
            String mobile_parm = UserBean.getMobileParm();

            mOfferwallService.getRewardId(new RequestTypesBean().setRewardType(mRequestOfferwallType), mobile_parm).enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    // Any status other than 200 is only logged, and so are a missing body and a
                    // failed call; this variant calls the listener only on success.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                        return;
                    }
                    LogUtil.d("offerwall", "getRewardId onResponse success");
                    ResponseDTO responseDTO = response.body();
                    if (responseDTO != null && responseDTO.isSuccess()) {
                        LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");
                        // Parsing also persists or clears the stored pollfish reward id and value
                        // as a side effect.
                        OfferwallRewardArrDTO offerwallRewardArrDTO = OffewallDtoUtil.getResponseDto(responseDTO.getContent());
                        if (listener != null) {
                            listener.onResult(true, offerwallRewardArrDTO);
                        }
                    } else {
                        LogUtil.d("offerwall", "getRewardId onResponse phare failure" + ":" + (responseDTO == null ? null : responseDTO.getCode()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }
    }

    /**
     * Sends the same request as getRewardId, but the listener hears every outcome. A status other
     * than 200 or a transport failure gives false with null. A missing or unsuccessful body gives
     * true with null. A successful body gives true with the parsed DTO. The listener must not be
     * null.
     */
    public void getRewardIdForUnity(GetOfferwallRewardIdListener listener) {
        synchronized (OfferWallManager.class) {
            String mobile_parm = UserBean.getMobileParm();

            mOfferwallService.getRewardId(new RequestTypesBean().setRewardType(mRequestOfferwallType), mobile_parm).enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        listener.onResult(false, null);
                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                        return;
                    }
                    LogUtil.d("offerwall", "getRewardId onResponse success");
                    ResponseDTO responseDTO = response.body();
                    if (responseDTO != null && responseDTO.isSuccess()) {
                        LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");
                        OfferwallRewardArrDTO offerwallRewardArrDTO = OffewallDtoUtil.getResponseDto(responseDTO.getContent());
                        listener.onResult(true, offerwallRewardArrDTO);
                    } else {
                        listener.onResult(true, null);
                        LogUtil.d("offerwall", "getRewardId onResponse phare failure" + ":" + (responseDTO == null ? null : responseDTO.getCode()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    listener.onResult(false, null);
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }
    }

    /**
     * Posts a reward type and id for confirmation. On success the stored pollfish reward info is
     * cleared, then the decrypted confirmation is parsed and passed on. Every failure path reports
     * false with null. Both arguments must not be null.
     */
    public void confirmReward(OfferwallRewardDTO offerwallRewardDTO, ConfirmOfferwallRewardIdListener listener) {
        synchronized (OfferWallManager.class) {
            String mobile_parm = UserBean.getMobileParm();

            RequestConfirmBean requestConfirmBean = new RequestConfirmBean(offerwallRewardDTO.getRewardType(), offerwallRewardDTO.getRewardId());

            mOfferwallService.confirmReward(requestConfirmBean, mobile_parm).enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        listener.onResult(false, null);
                        LogUtil.d("offerwall", "confirmReward onResponse failure");
                        return;
                    }
                    LogUtil.d("offerwall", "confirmReward onResponse success");
                    ResponseDTO responseDTO = response.body();
                    if (responseDTO != null && responseDTO.isSuccess()) {
                        // Clearing comes before parsing, so the stored id is already gone even if
                        // parsing the content below fails.
                        OffewallDtoUtil.clearPollfishRewardInfo();
                        LogUtil.d("offerwall", "confirmReward onResponse phare success :20000");
                        OfferwallRewardDTO confirmRewardDto = OffewallDtoUtil.confirmResponseDto(responseDTO.getContent());
                        listener.onResult(true, confirmRewardDto);
                    } else {
                        listener.onResult(false, null);
                        LogUtil.d("offerwall", "confirmReward onResponse phare failure" + ":" + (responseDTO == null ? null : responseDTO.getCode()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    listener.onResult(false, null);
                    LogUtil.e("offerwall", "confirmReward onFailure");
                }
            });
        }
    }


}
