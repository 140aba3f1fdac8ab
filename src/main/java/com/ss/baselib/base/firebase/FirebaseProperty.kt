/*
 * Declares the Firebase user-property key names as constants, grouped under a marker annotation
 * that applies to value parameters taking one of these keys.
 */
package com.ss.baselib.base.firebase

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention drops the marker at compile time, so it is never visible at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class FirebaseProperty {
    companion object {
        const val AD_CAMPAIGN = "ad_campaign"
        const val AD_CAMPAIGN_ID = "ad_campaign_id"
        const val AD_CREATIVE = "ad_creative"
        const val AD_SET = "ad_set"
        const val AD_SITE_ID = "ad_site_id"
        const val AGENT_CODE = "agent_code"
        const val APP_VERSION = "app_version"
        const val COUNTRY = "country"
        const val FIRST_DATE = "first_date"
        const val MEDIA_SOURCE = "media_source"
        const val IS_FIRST_INSTALL = "is_first_install"
    }
}
