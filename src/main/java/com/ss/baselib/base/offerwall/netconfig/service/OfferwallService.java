/*
 * Retrofit interface for two offerwall POST calls. Each call sends a JSON body plus the mobile
 * query parameter and returns the shared ResponseDTO envelope.
 */
package com.ss.baselib.base.offerwall.netconfig.service;

import com.ss.baselib.base.offerwall.netconfig.bean.RequestConfirmBean;
import com.ss.baselib.base.offerwall.netconfig.bean.RequestTypesBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Offerwall reward calls. mobile is the DES-encrypted Mobile JSON from UserBean.getMobileParm().
 */
public interface OfferwallService {
    @POST("rest/v1/offerwall/reward_id")
    Call<ResponseDTO> getRewardId(@Body RequestTypesBean types, @Query("mobile") String mobile);

    /**
     * The paths are relative, so they resolve against the Retrofit instance's base URL.
     */
    @POST("rest/v1/offerwall/confirm")
    Call<ResponseDTO> confirmReward(@Body RequestConfirmBean confirm, @Query("mobile") String mobile);
}
