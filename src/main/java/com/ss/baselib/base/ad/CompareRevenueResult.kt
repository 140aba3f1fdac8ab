/*
 * Holds which ad platform won a revenue comparison and whether the default applied.
 */
package com.ss.baselib.base.ad

data class CompareRevenueResult(val successAdPlatform: String, val triggerDefault: Boolean = false)
