/*
 * Reports the outcome of a Bigo bid against an AppLovin result. Each function pairs a Bigo
 * interstitial or reward tool with the matching AppLovin tool, reads the Bigo bid and the AppLovin
 * network and revenue, and passes them to the bid's win or loss notification. Any other pairing,
 * including null, leaves the bid unset, so the call is only logged.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool
import com.ss.baselib.base.util.LogUtil

import sg.bigo.ads.api.AdBid

object BigoNotifyUtil {
    //bigo广告竞价尽输机制/胜出上报机制
    fun notifyWin(bigoObj: Any?, applovinObj: Any?) {
        var adBid: AdBid? = null
        var revenueEcpm = 0.0
        var network: String? = ""

        var scene = ""

        if (bigoObj is BigoInterTool && applovinObj is ApplovinInterTool) {
            adBid = bigoObj.mBid
            network = applovinObj.mAdNetwork
            // Multiplying the per-impression AppLovin revenue by 1000 gives a per-thousand figure,
            // e.g. 0.0025 becomes 2.5.
            revenueEcpm = applovinObj.mRevenue * 1000
            scene = "mobpub_media_screen"
        } else if (bigoObj is BigoRewardTool && applovinObj is ApplovinRewardTool) {
            adBid = bigoObj.mBid
            network = applovinObj.mAdNetwork
            revenueEcpm = applovinObj.mRevenue * 1000
            scene = "mobpub_media_reward"
        }

        LogUtil.d("applovin_sdk","$scene notifyWin revenueEcpm:$revenueEcpm network:$network")

        // Skipped when no matching pair was found or the AppLovin revenue is zero or negative.
        if (adBid != null && revenueEcpm > 0){
            adBid.notifyWin(revenueEcpm, network)
        }

    }

    fun notifyLoss(bigoObj: Any?, applovinObj: Any?) {
        var adBid: AdBid? = null
        var revenueEcpm = 0.0
        var network: String? = null

        var scene = ""

        if (bigoObj is BigoInterTool && applovinObj is ApplovinInterTool) {
            adBid = bigoObj.mBid
            network = applovinObj.mAdNetwork
            revenueEcpm = applovinObj.mRevenue * 1000
            scene = "mobpub_media_screen"
        } else if (bigoObj is BigoRewardTool && applovinObj is ApplovinRewardTool) {
            adBid = bigoObj.mBid
            network = applovinObj.mAdNetwork
            revenueEcpm = applovinObj.mRevenue * 1000
            scene = "mobpub_media_reward"
        }

        LogUtil.d("applovin_sdk","$scene notifyLoss revenueEcpm:$revenueEcpm network:$network")

        // Skipped when no matching pair was found or the AppLovin revenue is zero or negative.
        if (adBid != null && revenueEcpm > 0){
            adBid.notifyLoss(revenueEcpm, network, 100)
        }
    }
}
