/*
 * Holds device, app, install-attribution and user fields for Gson, with most fields mapped to
 * snake_case JSON keys through @SerializedName and the rest keyed by their Java names. Every
 * String field starts as an empty string and most numeric fields start at -1, so a value that was
 * never set reads as "" or -1 rather than null. Callers fill the object through setters before it
 * is turned into JSON. No setter checks its argument, so passing null replaces the default with
 * null.
 */
package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

public class Mobile {
    @SerializedName(value = "package_name")
    private String packageName = "";

    /**
     * -1 marks an unset version; being a boxed Integer, it becomes null if a setter passes null,
     * and Gson's default settings then leave the key out of the JSON.
     */
    @SerializedName(value = "app_version")
    private Integer appVersion = -1;

    @SerializedName(value = "app_version_name")
    private String appVersionName = "";

    @SerializedName(value = "mobile_id")
    private String mobileId = "";

    @SerializedName(value = "mac_md5")
    private String macMd5 = "";

    @SerializedName(value = "imei_md5")
    private String imeiMd5 = "";

    @SerializedName(value = "gaid")
    private String gaid = "";

    @SerializedName(value = "android_id")
    private String androidId = "";

    @SerializedName(value = "tenjin_analytics_id")
    private String tenjinAnalyticsId = "";

    private Integer os = 1;

    @SerializedName(value = "os_version")
    private String osVersion = "";

    /**
     * Kept apart from appVersion and appVersionName, with the same -1 default meaning unset.
     */
    @SerializedName(value = "app_raw_version")
    private Integer appRawVersion = -1;

    @SerializedName(value = "phone_model")
    private String phoneModel = "";

    /**
     * -1.0 stands for an unknown screen size, matching the -1 defaults used by the integer fields.
     */
    @SerializedName(value = "screen_inch")
    private Double screenInch = -1.0;

    @SerializedName(value = "screen_wh")
    private String screenWH = "";

    /**
     * Like os, country and lang, this field has no annotation, so its JSON key is the Java name
     * itself.
     */
    private Integer dpi = -1;

    /**
     * The field keeps the "is" prefix, but its accessors are getUpgradeUser and setUpgradeUser,
     * and its JSON key is upgrade_user; it starts as false.
     */
    @SerializedName(value = "upgrade_user")
    private Boolean isUpgradeUser = false;

    private String country = "";

    private String lang = "";

    /**
     * -1 is the unset value, so a reader can tell a missing count apart from a real count of 0.
     */
    @SerializedName(value = "install_days")
    private Integer installDays = -1;


    @SerializedName(value = "net_type")
    private String netType = "";

    @SerializedName(value = "media_source")
    private String mediaSource = "";

    @SerializedName(value = "ad_campaign")
    private String adCampaign = "";

    @SerializedName(value = "ad_campaign_id")
    private String adCampaignId = "";

    @SerializedName(value = "ad_group")
    private String adGroup = "";

    @SerializedName(value = "ad_creative_id")
    private String adCreativeId = "";

    @SerializedName(value = "ad_creative_video_id")
    private String adCreativeVideoId = "";

    /**
     * Held as a String, so no number parsing or rounding happens in this class; whatever text is
     * set is written as is.
     */
    @SerializedName(value = "cpi_price")
    private String cpiPrice = "";

    @SerializedName(value = "ad_set")
    private String adSet = "";

    @SerializedName(value = "ad_set_id")
    private String adSiteId = "";


    /**
     * A primitive long with no initializer, so it starts at 0 and cannot be null. Gson therefore
     * always writes it, unlike the boxed fields that can turn null.
     */
    @SerializedName(value = "user_id")
    private long userId;

    @SerializedName(value = "user_token")
    private String userToken = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    /**
     * Returns the constant 1 rather than reading the os field, so the getter reports 1 whatever
     * value the field holds after deserialization.
     */
    public Integer getOs() {
        return 1;
    }


    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public Double getScreenInch() {
        return screenInch;
    }

    public void setScreenInch(Double screenInch) {
        this.screenInch = screenInch;
    }

    public String getScreenWH() {
        return screenWH;
    }

    public void setScreenWH(String screenWH) {
        this.screenWH = screenWH;
    }

    public Integer getDpi() {
        return dpi;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    /**
     * Returns the boxed field directly, so it yields null if setUpgradeUser was given null;
     * unboxing that result into a boolean would throw.
     */
    public Boolean getUpgradeUser() {
        return isUpgradeUser;
    }

    public void setUpgradeUser(Boolean upgradeUser) {
        isUpgradeUser = upgradeUser;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getAdCampaign() {
        return adCampaign;
    }

    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public String getAdGroup() {
        return adGroup;
    }

    public void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }

    public String getAdSet() {
        return adSet;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public String getAdSiteId() {
        return adSiteId;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    public Integer getInstallDays() {
        return installDays;
    }

    public void setInstallDays(Integer installDays) {
        this.installDays = installDays;
    }

    /**
     * Declared among the accessors, but Gson maps it like any other field, under first_date. Being
     * a primitive long, it starts at 0 until setFirstDate is called.
     */
    @SerializedName(value = "first_date")
    private long firstDate;

    public long getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getAdCampaignId() {
        return adCampaignId;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }


    public String getAdCreativeId() {
        return adCreativeId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public String getAdCreativeVideoId() {
        return adCreativeVideoId;
    }

    public void setAdCreativeVideoId(String adCreativeVideoId) {
        this.adCreativeVideoId = adCreativeVideoId;
    }

    public Integer getAppRawVersion() {
        return appRawVersion;
    }

    public void setAppRawVersion(Integer appRawVersion) {
        this.appRawVersion = appRawVersion;
    }

    public String getCpiPrice() {
        return cpiPrice;
    }

    public void setCpiPrice(String cpiPrice) {
        this.cpiPrice = cpiPrice;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMacMd5() {
        return macMd5;
    }

    public void setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
    }

    public String getImeiMd5() {
        return imeiMd5;
    }

    public void setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getTenjinAnalyticsId() {
        return tenjinAnalyticsId;
    }

    public void setTenjinAnalyticsId(String tenjinAnalyticsId) {
        this.tenjinAnalyticsId = tenjinAnalyticsId;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all 33 fields, quoting String values in single quotes and
        // printing numbers and booleans bare. firstDate is placed right after installDays rather
        // than where it is declared. A fresh instance begins "Mobile{packageName='',
        // appVersion=-1, appVersionName=''" and shows userId=0 and firstDate=0.
        return "Mobile{" +
                "packageName='" + packageName + '\'' +
                ", appVersion=" + appVersion +
                ", appVersionName='" + appVersionName + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", macMd5='" + macMd5 + '\'' +
                ", imeiMd5='" + imeiMd5 + '\'' +
                ", gaid='" + gaid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", tenjinAnalyticsId='" + tenjinAnalyticsId + '\'' +
                ", os=" + os +
                ", osVersion='" + osVersion + '\'' +
                ", appRawVersion=" + appRawVersion +
                ", phoneModel='" + phoneModel + '\'' +
                ", screenInch=" + screenInch +
                ", screenWH='" + screenWH + '\'' +
                ", dpi=" + dpi +
                ", isUpgradeUser=" + isUpgradeUser +
                ", country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", installDays=" + installDays +
                ", firstDate=" + firstDate +
                ", netType='" + netType + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", adCampaign='" + adCampaign + '\'' +
                ", adCampaignId='" + adCampaignId + '\'' +
                ", adGroup='" + adGroup + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", adCreativeVideoId='" + adCreativeVideoId + '\'' +
                ", cpiPrice='" + cpiPrice + '\'' +
                ", adSet='" + adSet + '\'' +
                ", adSiteId='" + adSiteId + '\'' +
                ", userId=" + userId +
                ", userToken='" + userToken + '\'' +
                '}';
    }
}
