/*
 * Retrofit GET endpoint matching attribution by mobile parameters and advertising id, answering
 * with a ResponseDTO envelope.
 */
package com.ss.baselib.base.tenjin.net;

import com.ss.baselib.base.stat.bean.ResponseDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TenjinService {
    @GET("rest/v1/tenjin/match")
    Call<ResponseDTO> getAttribution(@Query("mobile") String mobile, @Query("advertising_id") String advertisingId);
}
