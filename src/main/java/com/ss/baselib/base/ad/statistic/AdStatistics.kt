/*
 * Turns each ad lifecycle step (trigger, request, load, failure, error, revenue, show, click,
 * close) into a named statistics event sent through StatisticsManager. Every method derives the
 * platform field from the ad type with parseAdPlatform, so callers pass only the type. Trigger
 * events go through setStatWithInfo and all the others through setStatWithInfoForAdSource. The
 * ENTRANCE_GLOBAL values are mutable entrance strings that callers can pass as the entrance.
 */
package com.ss.baselib.base.ad.statistic

import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.ad.statistic.StatisticsAdType.Companion.parseAdPlatform

object AdStatistics {

    var ENTRANCE_GLOBAL_REWARD = "reward_entrance_global"
    var ENTRANCE_GLOBAL_INTER = "inter_entrance_global"
    var ENTRANCE_GLOBAL_BANNER = "banner_entrance_global"
    var ENTRANCE_GLOBAL_OPEN = "open_entrance_global"
    var ENTRANCE_GLOBAL_NATIVE = "native_entrance_global"
    var ENTRANCE_GLOBAL_MRECS = "mrecs_entrance_global"


    /**
     * No network is sent for a trigger; isDelayShow is passed through unchanged and is null when
     * omitted.
     */
    fun adTrigger(
        entrance: String, @StatisticsAdType adType: String, isDelayShow: String? = null
    ) {
        StatisticsManager.setStatWithInfo(
            "ad_trigger",
            entrance,
            adType.parseAdPlatform(),
            null,
            adType,
            isDelayShow
        )
    }


    /**
     * Records a load request; adNetwork may be null, and the trailing field is always sent as
     * null.
     */
    fun adRequest(
        entrance: String, @StatisticsAdType adType: String, @StatisticsAdPlatform adNetwork: String?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            null
        )
    }

    /**
     * The third-party ad id fills the last slot, the same place adError, adClick and adClose use.
     */
    fun adLoaded(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_loaded",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId
        )
    }

    /**
     * The error message goes in the slot other events use for the third-party ad id, and the
     * network is always null.
     */
    fun adFailed(
        entrance: String, @StatisticsAdType adType: String, errorMsg: String
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_failed",
            entrance,
            adType.parseAdPlatform(),
            null,
            adType,
            errorMsg
        )
    }

    fun adError(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_error",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId
        )
    }

    /**
     * Carries revenue; a null revenue is sent as 0.0, so a missing value and a real zero look the
     * same downstream.
     */
    fun adRe(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?,
        revenue : Double?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_re",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId,
            revenue ?: 0.0
        )
    }

    /**
     * Same argument layout as adRe, with the same null-to-0.0 rule for revenue.
     */
    fun adShow(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?,
        revenue: Double?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_show",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId,
            revenue ?: 0.0
        )
    }

    /**
     * Click and close events carry network and third-party id but no revenue.
     */
    fun adClick(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_click",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId
        )
    }

    fun adClose(
        entrance: String,
        @StatisticsAdType adType: String,
        @StatisticsAdPlatform adNetwork: String?,
        thirdPartyAdId: String?
    ) {

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_close",
            entrance,
            adType.parseAdPlatform(),
            adNetwork,
            adType,
            thirdPartyAdId
        )
    }

}
