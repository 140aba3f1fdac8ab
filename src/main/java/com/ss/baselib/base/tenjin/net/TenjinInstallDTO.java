/*
 * Carries one attribution match returned by the endpoint in TenjinService.
 * ResponseUtil.getTenjinConfig builds it from the response content. extractServerCampaign then
 * logs it and passes it to CampaignManager.getServerCampaign. Gson's @SerializedName ties each
 * snake_case JSON key to a camelCase field, so the annotation strings, not the field names, must
 * match the server. All fields are strings with plain getters and setters.
 */
package com.ss.baselib.base.tenjin.net;

import com.google.gson.annotations.SerializedName;

public class TenjinInstallDTO {

    /**
     * A key absent from the JSON leaves its field null, not an empty string.
     */
    @SerializedName("bundle_id")
    private String bundleId;

    @SerializedName("ad_network")
    private String adNetwork;

    @SerializedName("remote_campaign_id")
    private String remoteCampaignId;

    @SerializedName("campaign_name")
    private String campaignName;

    @SerializedName("creative_name")
    private String creativeName;

    @SerializedName("site_id")
    private String siteId;

    @SerializedName("advertising_id")
    private String advertisingId;

    @SerializedName("md5_advertising_id")
    private String md5AdvertisingId;

    @SerializedName("developer_device_id")
    private String developerDeviceId;

    @SerializedName("country")
    private String country;

    /**
     * Only this parameter key is mapped, so any other numbered parameter in the JSON is not kept
     * on the object.
     */
    @SerializedName("tenjin_parameter_0")
    private String tenjinParameter0;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public String getRemoteCampaignId() {
        return remoteCampaignId;
    }

    public void setRemoteCampaignId(String remoteCampaignId) {
        this.remoteCampaignId = remoteCampaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCreativeName() {
        return creativeName;
    }

    public void setCreativeName(String creativeName) {
        this.creativeName = creativeName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getMd5AdvertisingId() {
        return md5AdvertisingId;
    }

    public void setMd5AdvertisingId(String md5AdvertisingId) {
        this.md5AdvertisingId = md5AdvertisingId;
    }

    public String getDeveloperDeviceId() {
        return developerDeviceId;
    }

    public void setDeveloperDeviceId(String developerDeviceId) {
        this.developerDeviceId = developerDeviceId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTenjinParameter0() {
        return tenjinParameter0;
    }

    public void setTenjinParameter0(String tenjinParameter0) {
        this.tenjinParameter0 = tenjinParameter0;
    }

    /**
     * extractServerCampaign logs the parsed result with this. It prints every field, including
     * both advertising ids, and shows unset fields as the word null.
     */
    @Override
    public String toString() {
        return "TenjinInstallDTO{" +
                "bundleId='" + bundleId + '\'' +
                ", adNetwork='" + adNetwork + '\'' +
                ", remoteCampaignId='" + remoteCampaignId + '\'' +
                ", campaignName='" + campaignName + '\'' +
                ", creativeName='" + creativeName + '\'' +
                ", siteId='" + siteId + '\'' +
                ", advertisingId='" + advertisingId + '\'' +
                ", md5AdvertisingId='" + md5AdvertisingId + '\'' +
                ", developerDeviceId='" + developerDeviceId + '\'' +
                ", country='" + country + '\'' +
                ", tenjinParameter0='" + tenjinParameter0 + '\'' +
                '}';
    }
}
