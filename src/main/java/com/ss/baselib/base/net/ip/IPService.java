/*
 * Retrofit declaration of one GET request to the relative path json, with the API key sent as the
 * key query parameter.
 */
package com.ss.baselib.base.net.ip;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface IPService {
    /**
     * 查询当前ip的归属信息
     */
    @GET("json")
    Call<IPBean> getCurrentIPAttribution(@Query("key") String key);


}
