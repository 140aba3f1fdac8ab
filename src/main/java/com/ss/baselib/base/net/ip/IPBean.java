/*
 * Gson model of an IP lookup answer with a status, a country code and a time zone. Each field is
 * null when it is missing from the JSON.
 */
package com.ss.baselib.base.net.ip;

import com.google.gson.annotations.SerializedName;

/**
 * ip-api's answer for the current ip; status is "success" or "fail".
 */
public class IPBean {

    @SerializedName("status")
    private String status;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("timezone")
    private String timezone;

    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTimezone() {
        return timezone;
    }

    @Override
    public String toString() {
        // Readable dump of all three fields for logging; a null field prints as null.
        return "IPBean{" +
                "status='" + status + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }
}
