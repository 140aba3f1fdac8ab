/*
 * Declares the six ad-type strings and a source-retained StringDef annotation that may only mark
 * parameters, so lint flags any other string passed there.
 */
package com.ss.baselib.base.ad.common.interf

import androidx.annotation.StringDef

/**
 * 广告类型
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    AdType.BANNER,
    AdType.INTER,
    AdType.NATIVE,
    AdType.REWARD,
    AdType.MRECS,
    AdType.OPEN
)
@Target(
    AnnotationTarget.VALUE_PARAMETER
)
annotation class AdType {

    companion object {
        const val BANNER = "banner"
        const val NATIVE = "native"
        const val MRECS = "mrecs"
        const val INTER = "inter"
        const val OPEN = "open"
        const val REWARD = "reward"
    }
}
