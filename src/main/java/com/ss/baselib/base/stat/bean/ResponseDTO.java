package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The servers' answer envelope: a result code and the DES-encrypted content.
 */
public class ResponseDTO {

    public static final int CODE_SUCCESS = 20000;

    @SerializedName("code")
    private int code;

    @SerializedName("content")
    private String content;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
