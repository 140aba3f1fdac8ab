/*
 * Pairs an order id with a log time under snake_case JSON keys, set once by the constructor and
 * never read back.
 */
package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

public class OrderBean {

    @SerializedName(value = "order_id")
    private String orderId;

    @SerializedName(value = "log_time")
    private long logTime;

    public OrderBean(String orderId, long logTime) {
        this.orderId = orderId;
        this.logTime = logTime;
    }
}
