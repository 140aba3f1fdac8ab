/*
 * Limits platform arguments to the four strings that parseAdPlatform produces for known ad types;
 * SOURCE retention means the check happens only at compile and lint time.
 */
package com.ss.baselib.base.ad.statistic

import androidx.annotation.StringDef

@StringDef(
    StatisticsAdPlatform.BIGO, StatisticsAdPlatform.APPLOVIN, StatisticsAdPlatform.ADMOB, StatisticsAdPlatform.DEFAULT
)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class StatisticsAdPlatform {
    companion object{
        const val BIGO = "Bigo"
        const val APPLOVIN = "MAX"
        const val ADMOB = "Admob"
        const val DEFAULT = "default"

    }
}
