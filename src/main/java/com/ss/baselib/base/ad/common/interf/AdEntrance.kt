/*
 * Source-only annotation that marks a parameter as an ad entrance name string.
 */
package com.ss.baselib.base.ad.common.interf

import androidx.annotation.StringDef

/**
 * 广告入口，由调用方（Unity）传入的入口名
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef
@Target(
    AnnotationTarget.VALUE_PARAMETER
)
annotation class AdEntrance
