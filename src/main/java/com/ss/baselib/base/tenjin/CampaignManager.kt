/*
 * Collects install attribution into shared in-memory fields and persists it to shared preferences
 * and Firebase user properties. Data arrives either as a key/value map through getCampaign or as a
 * server TenjinInstallDTO through getServerCampaign. Both skip empty or organic networks, fill the
 * fields, then call saveCampaignData. saveCampaignData maps raw network ids to display names,
 * stores the results and sends a message to the Unity MainThreadHandler.
 */
package com.ss.baselib.base.tenjin

import android.text.TextUtils

import com.ss.baselib.base.firebase.FirebaseUtil
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.tenjin.net.TenjinInstallDTO
import com.unity3d.player.UnityPlayer

object CampaignManager {
    const val KEY_AD_NETWORK = "ad_network"
    const val KEY_CAMPAIGN_NAME = "campaign_name"
    const val KEY_CAMPAIGN_ID = "campaign_id"
    const val KEY_SITE_ID = "site_id"
    const val KEY_ADVERTISING_ID = "advertising_id"
    const val PRE_NETWORK_APPLOVIN = "AppLovin - Android"
    const val PRE_NETWORK_UNITY = "UnityAds - Android"
    const val PRE_NETWORK_BYTEDANCE = "ByteDance Global - Android"
    const val PRE_NETWORK_MINTEGRAL = "MIntegral - Android"

    const val NETWORK_UNITY = "applifier"
    const val NETWORK_APPLOVIN = "applovin"
    const val NETWORK_MINTEGRAL = "mintegral"
    const val NETWORK_TIKTOK = "tiktok"

    private var mMediaSource = ""
    private var mAdCampaign = ""
    private var mAdCampaignId = ""
    private var mGAID = ""
    private var mAdCreativeId = ""
    private var mAdSiteId = ""
    private var mAdSetId = ""
    private var mAgentCode = "1"
    private var mIsFirstInstall = true

    /**
     * Only non-empty, non-organic networks are taken, compared case-insensitively, and the
     * emptiness check makes the !! below safe. The creative id is not set here, so any earlier
     * value is kept.
     */
    fun getCampaign(data: MutableMap<String, String>) {
        val network = data[KEY_AD_NETWORK]
        if (!TextUtils.isEmpty(network) && !"organic".equals(network, true)) {
            mMediaSource = network!!
            mAdCampaign = data[KEY_CAMPAIGN_NAME] ?: ""
            mAdCampaignId = data[KEY_CAMPAIGN_ID] ?: ""
            mAdSiteId = data[KEY_SITE_ID] ?: ""
            mGAID = data[KEY_ADVERTISING_ID] ?: ""
            saveCampaignData()
            // After saving the client-side data, this requests a delayed server lookup through
            // TenjinUtil.
            TenjinUtil.getServerCampaignDelay()
        }
    }

    fun getServerCampaign(tenjinInstallDTO: TenjinInstallDTO) {
        if (!TextUtils.isEmpty(tenjinInstallDTO.adNetwork) &&
            !"organic".equals(tenjinInstallDTO.adNetwork, true)
        ) {
            // The flag is recorded as soon as a non-organic server record arrives, before the
            // fields are overwritten.
            SharedPreferencesDataManager.getInstance().putBoolean("is_get_server_campaign", true)
            mMediaSource = tenjinInstallDTO.adNetwork ?: ""
            mAdCampaign = tenjinInstallDTO.campaignName ?: ""
            mAdCampaignId = tenjinInstallDTO.remoteCampaignId ?: ""
            mAdSiteId = tenjinInstallDTO.siteId ?: ""
            mAdCreativeId = tenjinInstallDTO.creativeName ?: ""

            saveCampaignData()
        }
    }

    /**
     * Example: a tiktok install with campaign "Spring Promo (v2)" stores the network as "ByteDance
     * Global - Android" and the ad set as "Spring Promo". Networks not listed are stored as
     * received. Firebase gets the mapped network but the untrimmed campaign name.
     */
    fun saveCampaignData() {
        var network = mMediaSource
        var adSet = mAdCampaign
        when (mMediaSource) {
            NETWORK_UNITY -> {
                network = PRE_NETWORK_UNITY
            }
            NETWORK_APPLOVIN -> {
                network = PRE_NETWORK_APPLOVIN
            }
            NETWORK_TIKTOK -> {
                network = PRE_NETWORK_BYTEDANCE
                val index = adSet.indexOf('(')
                if (index != -1) {
                    adSet = adSet.substring(0, index).trim()
                }
            }
            NETWORK_MINTEGRAL -> {
                // Mintegral reuses the campaign name as the ad set id. For the other networks,
                // mAdSetId keeps whatever it already held.
                mAdSetId = mAdCampaign
                network = PRE_NETWORK_MINTEGRAL
            }
        }
        SharedPreferencesDataManager.getInstance().putString("shot_ms", network)
        SharedPreferencesDataManager.getInstance().putString("shot_adc", adSet)
        checkCampaignSaveLength("shot_ad_campaign_id", mAdCampaignId)
        checkCampaignSaveLength("shot_ad_creavive_id", mAdCreativeId)
        checkCampaignSaveLength("shot_ad_site_id", mAdSiteId)
        checkCampaignSaveLength("shot_ad_set_id", mAdSetId)
        SharedPreferencesDataManager.getInstance().putBoolean("shot_ad_is_first_install", mIsFirstInstall)
        FirebaseUtil.setUserChannelProperty(
            network, mAdCampaign, mAdCampaignId, mAdCreativeId,
            mAdSetId, mAdSiteId, mAgentCode, mIsFirstInstall
        )

        // Any exception from the Unity bridge is swallowed, so the save is never interrupted by
        // it.
        try {
            UnityPlayer.UnitySendMessage("MainThreadHandler", "isBonusShow", "0")
        } catch (e: Exception) {}
    }

    /**
     * This uses the same test as getCampaign, and a null map or a missing key returns false.
     */
    fun isBuyChannelUser(data: MutableMap<String, String>?): Boolean {
        return (!TextUtils.isEmpty(data?.get(KEY_AD_NETWORK)) && !"organic".equals(data?.get(KEY_AD_NETWORK), true))
    }

    /**
     * Empty values and values over 100 characters are skipped, which leaves any earlier stored
     * value in place. A value of exactly 100 characters is saved, and one of 101 is not.
     */
    private fun checkCampaignSaveLength(key: String, saveValue: String) {
        if (!TextUtils.isEmpty(saveValue)) {
            if (saveValue.length > 100) {
                return
            }
            SharedPreferencesDataManager.getInstance().putString(key, saveValue)
        }
    }
}
