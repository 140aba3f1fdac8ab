/*
 * Sends attribution values to Firebase Analytics as user properties, logging each one under the
 * "firebase" tag first. setUserChannelProperty writes eight properties in one pass, routing every
 * value through setUserProperty with the key constants from FirebaseProperty.
 */
package com.ss.baselib.base.firebase

import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.util.LogUtil

object FirebaseUtil {

    /**
     * The instance is fetched once, when the object is first accessed, so BaseLibApp must already
     * hold an application context by then.
     */
    private var firebaseAnalytics = FirebaseAnalytics.getInstance(BaseLibApp.getAppContext())


    fun setUserProperty(key: String, value: String?) {
        LogUtil.d("firebase", "key:$key, value:$value")
        firebaseAnalytics.setUserProperty(key, value)
    }

    /**
     * @param mediaSource 媒体来源
     * @param adCampaign 广告系列名称
     * @param adCampaignId 广告系列ID
     * @param adCreative 广告素材名称
     * @param adSet 广告组名称
     * @param adSite 广告站点ID
     * @param isFirstInstall 是否第一次安装
     */
    fun setUserChannelProperty(
        mediaSource: String, adCampaign: String,
        adCampaignId: String, adCreative: String,
        adSet: String, adSite: String, agentCode: String, isFirstInstall: Boolean
    ) {
        // Logs the whole set in one line before the individual writes, which each log again per
        // key.
        LogUtil.d(
            "firebase",
            "media_source:${mediaSource}; ad_campaign:${adCampaign}; ad_campaign_id:${adCampaignId}; " +
                    "ad_creative:${adCreative}; ad_set:${adSet}; ad_site_id:${adSite}; " +
                    "agent_code:${agentCode}; is_first_install:${isFirstInstall};"
        )
        setUserProperty(FirebaseProperty.MEDIA_SOURCE, mediaSource)
        setUserProperty(FirebaseProperty.AD_CAMPAIGN, adCampaign)
        setUserProperty(FirebaseProperty.AD_CAMPAIGN_ID, adCampaignId)
        setUserProperty(FirebaseProperty.AD_CREATIVE, adCreative)
        setUserProperty(FirebaseProperty.AD_SET, adSet)
        setUserProperty(FirebaseProperty.AD_SITE_ID, adSite)
        setUserProperty(FirebaseProperty.AGENT_CODE, agentCode)
        // User properties are strings, so the flag is stored as "true" or "false".
        setUserProperty(FirebaseProperty.IS_FIRST_INSTALL, isFirstInstall.toString())
    }
}
