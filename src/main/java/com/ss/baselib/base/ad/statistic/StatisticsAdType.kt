/*
 * Lists the allowed ad type strings for statistics calls and maps each to its platform. The
 * annotation has SOURCE retention, so it is checked only at compile and lint time and any string
 * can still arrive at run time.
 */
package com.ss.baselib.base.ad.statistic

import androidx.annotation.StringDef

@StringDef(
    StatisticsAdType.DEFAULT_BANNER,
    StatisticsAdType.DEFAULT_NATIVE,
    StatisticsAdType.DEFAULT_MRECS,
    StatisticsAdType.DEFAULT_INTER,
    StatisticsAdType.DEFAULT_OPEN,
    StatisticsAdType.DEFAULT_REWARD,
    StatisticsAdType.APPLOVIN_BANNER,
    StatisticsAdType.APPLOVIN_INTER,
    StatisticsAdType.APPLOVIN_MRECS,
    StatisticsAdType.APPLOVIN_REWARD,
    StatisticsAdType.APPLOVIN_OPEN,
    StatisticsAdType.APPLOVIN_NATIVE,
    StatisticsAdType.BIGO_INTER,
    StatisticsAdType.BIGO_OPEN,
    StatisticsAdType.BIGO_REWARD,
    StatisticsAdType.ADMOB_OPEN
)
/**
 * TYPE and VALUE_PARAMETER targets let it mark parameters such as adType in the AdStatistics
 * methods.
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class StatisticsAdType {

    companion object {

        const val DEFAULT_BANNER = "default_banner"
        const val DEFAULT_NATIVE = "default_native"
        const val DEFAULT_MRECS = "default_mrecs"
        const val DEFAULT_INTER = "default_inter"
        const val DEFAULT_OPEN = "default_open"
        const val DEFAULT_REWARD = "default_reward"

        const val APPLOVIN_BANNER = "mobpub_media_banner"
        const val APPLOVIN_INTER = "mobpub_media_screen"
        const val APPLOVIN_MRECS = "mobpub_media_mrecs"
        const val APPLOVIN_REWARD = "mobpub_media_reward"
        const val APPLOVIN_OPEN = "mobpub_media_open"
        const val APPLOVIN_NATIVE = "mobpub_media_native"
        const val BIGO_INTER = "bigo_inter"
        const val BIGO_OPEN = "bigo_open"
        const val BIGO_REWARD = "bigo_reward"

        const val ADMOB_OPEN = "admob_open"

        /**
         * Uses exact, case-sensitive matching: BIGO_OPEN gives "Bigo" and APPLOVIN_OPEN gives
         * "MAX". Any string outside these constants gives "unknown", which is not one of the
         * StatisticsAdPlatform values, so a mistyped type still produces an event, only under that
         * platform.
         */
        fun String.parseAdPlatform(): String {
            return when (this) {
                DEFAULT_OPEN, DEFAULT_INTER, DEFAULT_NATIVE, DEFAULT_BANNER, DEFAULT_MRECS, DEFAULT_REWARD -> StatisticsAdPlatform.DEFAULT
                APPLOVIN_OPEN, APPLOVIN_INTER, APPLOVIN_MRECS, APPLOVIN_BANNER, APPLOVIN_NATIVE, APPLOVIN_REWARD -> StatisticsAdPlatform.APPLOVIN
                BIGO_OPEN, BIGO_INTER, BIGO_REWARD -> StatisticsAdPlatform.BIGO
                ADMOB_OPEN -> StatisticsAdPlatform.ADMOB
                else -> {
                    "unknown"
                }
            }
        }
    }
}
