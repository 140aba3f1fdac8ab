/*
 * Holds one analytics record as a plain mutable bean covering device details, app version, install
 * and ad attribution, user identity and per-event details such as duration, error code and log
 * time. It is filled through setters after construction. Gson's @SerializedName annotations map
 * the fields to snake_case JSON keys such as package_name, while unannotated fields keep their own
 * name as the key. Descriptive fields start with non-null defaults (empty strings, -1, false or
 * true), while most event-detail fields, such as entrance, msg, plan and errorCode, start null and
 * the primitive ones, such as logTime and revenue, start at 0. toString renders every field on one
 * line for logging.
 */
package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 数据统计信息实体
 */

public class Stat {

    @SerializedName("package_name")
    private String packageName = "";
    /**
     * Being a boxed Integer, it can hold null if setAppVersion is given one; otherwise it starts
     * at -1.
     */
    @SerializedName("app_version")
    private Integer appVersion = -1; // 版本号
    @SerializedName("app_raw_version")
    private Integer appRawVersion = -1; // 原始版本号

    @SerializedName("app_version_name")
    private String appVersionName = ""; // 版本名
    @SerializedName("mobile_id")
    private String mobileId = ""; // 手机id
    /**
     * Primitive long, so it is never null, and a record whose user id was never set carries 0.
     */
    @SerializedName("user_id")
    private long userId = 0;
    @SerializedName("tenjin_analytics_id")
    private String tenjinAnalyticsId = "";
    @SerializedName("user_token")
    private String userToken = "";
    private Integer os = 1; // 操作系统 1安卓
    @SerializedName("os_version")
    private String osVersion = "";

    @SerializedName("phone_model")
    private String phoneModel = ""; // 手机型号
    /**
     * Boxed Double starting at -1.0, which toString prints as screenInch=-1.0.
     */
    @SerializedName("screen_inch")
    private Double screenInch = -1.0; // 屏幕尺寸
    @SerializedName("screen_wh")
    private String screenWH = ""; // 分辨率
    private Integer dpi = -1; // 像素密度

    /**
     * The field is named isUpgradeUser but Gson keys it as upgrade_user, and its accessors are
     * getUpgradeUser and setUpgradeUser without the is prefix.
     */
    @SerializedName("upgrade_user")
    private Boolean isUpgradeUser = false; // 是否为升级用户
    private String country = ""; // 国家

    private String lang = ""; // 语言

    @SerializedName("media_source")
    private String mediaSource = ""; // 媒体来源
    /**
     * This annotation still applies to adCampaign below; the blank line between them does not
     * detach it.
     */
    @SerializedName("ad_campaign")

    private String adCampaign = ""; // 广告系列
    @SerializedName("ad_group")
    private String adGroup = ""; // 广告组
    @SerializedName("ad_set")
    private String adSet = ""; // 广告集
    /**
     * Starts at -1, unlike installDaysNature further down, which is a primitive int starting at 0.
     */
    @SerializedName("install_days")
    private Integer installDays = -1;
    @SerializedName("net_type")
    private String netType = ""; // 网络类型

    @SerializedName("ad_campaign_id")
    private String adCampaignId = "";
    @SerializedName("ad_creative_id")
    private String adCreativeId = "";
    @SerializedName("ad_site_id")
    private String adSiteId = "";
    /**
     * Unlike isUpgradeUser, this flag starts as true, so a record counts as a first install until
     * setFirstInstall(false) is called.
     */
    @SerializedName("first_install")
    private Boolean isFirstInstall = true;
    private String event = ""; // 事件
    /**
     * Boxed Long starting at 0L; calling setEventDuration(null) would replace it with null.
     */
    @SerializedName("event_duration")
    private Long eventDuration = 0L; // 事件时长

    /**
     * No initializer, so this field and the others without one start under Java's default field
     * values: null for objects and 0 for primitives.
     */
    private String entrance; // 入口
    private String location; // 地点

    @SerializedName("error_code")
    private Integer errorCode; // 错误码
    private String msg;
    private String remark;
    /**
     * Primitive long that stays 0 until setLogTime is called; this class does not fix its unit.
     */
    @SerializedName("log_time")
    private long logTime; // 日志时间
    private String remark2;
    private String plan; // 统计方案
    @SerializedName("first_date")
    private long firstDate;
    /**
     * Starts at 1, unlike the neighbouring event fields, which start null or 0.
     */
    @SerializedName("operation_type")
    private Integer operationType = 1; // 操作类型

    /**
     * Counts are held as Strings, so no numeric parsing or range check happens here; whatever text
     * the setter receives is what gets stored.
     */
    @SerializedName("curr_count")
    private String currCount;
    @SerializedName("trans_count")
    private String transCount;

    @SerializedName("agent_code")
    private String agentCode;

    @SerializedName("ad_network")
    private String adNetwork;

    /**
     * Primitive double, so revenue is 0.0 by default and can never be null.
     */
    @SerializedName("revenue")
    private double revenue;

    @SerializedName("ad_channel")
    private String adChannel;

    @SerializedName("install_days_nature")
    private int installDaysNature;

    /**
     * Leaves every field at the initializer values above, or at Java's defaults where a field has
     * none.
     */
    public Stat() {
    }

    // 只初始化默认值，不复制传入对象的字段
    public Stat(Stat stat) {
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Setters assign the given value without validation, so a null or empty string replaces the
     * default as given; the other setters below behave the same way.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getAppRawVersion() {
        return appRawVersion;
    }

    public void setAppRawVersion(Integer appRawVersion) {
        this.appRawVersion = appRawVersion;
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

    public Integer getOs() {
        return 1;//安卓等于1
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

    public Integer getInstallDays() {
        return installDays;
    }

    public void setInstallDays(Integer installDays) {
        this.installDays = installDays;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Returns the empty string, not null, until an event is set.
     */
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Long getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(Long eventDuration) {
        this.eventDuration = eventDuration;
    }

    /**
     * Returns null until setEntrance is called, because entrance has no initializer.
     */
    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * May return null, so a caller unboxing it to int must check first; unboxing an unset
     * errorCode throws NullPointerException.
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public long getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    /**
     * Returns 1 for a freshly constructed Stat.
     */
    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getCurrCount() {
        return currCount;
    }

    public void setCurrCount(String currCount) {
        this.currCount = currCount;
    }

    public String getTransCount() {
        return transCount;
    }

    public void setTransCount(String transCount) {
        this.transCount = transCount;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public Boolean getFirstInstall() {
        return isFirstInstall;
    }

    public void setFirstInstall(Boolean firstInstall) {
        isFirstInstall = firstInstall;
    }

    /**
     * Returns 0 for a record whose user id was never set.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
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

    public String getAdSiteId() {
        return adSiteId;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    public void setOs(Integer os) {
        this.os = os;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public int getInstallDaysNature() {
        return installDaysNature;
    }

    public void setInstallDaysNature(int installDaysNature) {
        this.installDaysNature = installDaysNature;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getTenjinAnalyticsId() {
        return tenjinAnalyticsId;
    }

    public void setTenjinAnalyticsId(String tenjinAnalyticsId) {
        this.tenjinAnalyticsId = tenjinAnalyticsId;
    }

    /**
     * Builds a one-line dump of every field by string concatenation, reading fields directly
     * rather than through getters. String fields are wrapped in single quotes, so an unset
     * entrance prints as entrance='null' while the default country prints as country=''.
     */
    @Override
    public String toString() {
        return "Stat{" +
                "packageName='" + packageName + '\'' +
                ", appVersion=" + appVersion +
                ", appRawVersion=" + appRawVersion +
                ", appVersionName='" + appVersionName + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", userId=" + userId +
                ", tenjinAnalyticsId='" + tenjinAnalyticsId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", os=" + os +
                ", osVersion='" + osVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", screenInch=" + screenInch +
                ", screenWH='" + screenWH + '\'' +
                ", dpi=" + dpi +
                ", isUpgradeUser=" + isUpgradeUser +
                ", country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", adCampaign='" + adCampaign + '\'' +
                ", adGroup='" + adGroup + '\'' +
                ", adSet='" + adSet + '\'' +
                ", installDays=" + installDays +
                ", netType='" + netType + '\'' +
                ", adCampaignId='" + adCampaignId + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", adSiteId='" + adSiteId + '\'' +
                ", isFirstInstall=" + isFirstInstall +
                ", event='" + event + '\'' +
                ", eventDuration=" + eventDuration +
                ", entrance='" + entrance + '\'' +
                ", location='" + location + '\'' +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", remark='" + remark + '\'' +
                ", logTime=" + logTime +
                ", remark2='" + remark2 + '\'' +
                ", plan='" + plan + '\'' +
                ", firstDate=" + firstDate +
                ", operationType=" + operationType +
                ", currCount='" + currCount + '\'' +
                ", transCount='" + transCount + '\'' +
                ", agentCode='" + agentCode + '\'' +
                ", adNetwork='" + adNetwork + '\'' +
                ", revenue=" + revenue +
                ", adChannel='" + adChannel + '\'' +
                ", installDaysNature=" + installDaysNature +
                '}';
    }
}
