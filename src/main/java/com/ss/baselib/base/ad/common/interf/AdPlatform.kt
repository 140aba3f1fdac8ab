/*
 * Declares the four ad-platform strings and a source-only StringDef annotation, so lint limits
 * annotated types and parameters to those values.
 */
package com.ss.baselib.base.ad.common.interf

import androidx.annotation.StringDef

/**
 * 广告平台
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(AdPlatform.BIGO, AdPlatform.APPLOVIN, AdPlatform.ADMOB, AdPlatform.DEFAULT)
@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class AdPlatform {

    companion object {
        const val BIGO = "bigo"
        const val APPLOVIN = "applovin"
        const val ADMOB = "admob"
        const val DEFAULT = "default"
    }
}
