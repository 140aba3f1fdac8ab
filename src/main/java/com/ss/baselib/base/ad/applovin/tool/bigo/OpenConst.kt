/*
 * Holds the open-ad source names and the type and entrance keys as shared string constants.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

object OpenConst {
    const val APPLOVIN_OPEN : String = "applovin_open"
    const val ADMOB_OPEN : String = "admob_open"
    const val BIGO_OPEN : String = "applovin_bigo_open"

    val TYPE = "type"
    val ENTRANCE = "entrance"
}
