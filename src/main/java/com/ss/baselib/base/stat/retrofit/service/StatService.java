/*
 * Retrofit interface for the stats server: one stat upload, three config GETs and two form POSTs
 * for user text. Each call returns the ResponseDTO envelope.
 */
package com.ss.baselib.base.stat.retrofit.service;

import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stats server calls. mobile is the DES-encrypted Mobile JSON; the content of each answer is DES
 * text.
 */
public interface StatService {
    /**
     * The Stat object is sent as the request body through whatever converter the Retrofit instance
     * is configured with.
     */
    @POST("rest/v1/stat")
    Call<ResponseDTO> statistic(@Query("mobile") String mobile, @Body Stat stat);

    @GET("rest/v1/config/shot")
    Call<ResponseDTO> shotConfig(@Query("mobile") String mobile);

    @GET("rest/v1/config/ad")
    Call<ResponseDTO> adConfig(@Query("mobile") String mobile);

    @GET("rest/v1/config/platform")
    Call<ResponseDTO> adPlatformSelect(@Query("mobile") String mobile);

    /**
     * Form-encoded: the text goes in the body as the content field, while mobile stays in the
     * query string.
     */
    @FormUrlEncoded
    @POST("rest/v1/email")
    Call<ResponseDTO> email(@Query("mobile") String mobile, @Field("content") String content);

    @FormUrlEncoded
    @POST("rest/v1/feedback")
    Call<ResponseDTO> feedback(@Query("mobile") String mobile, @Field("content") String content);
}
