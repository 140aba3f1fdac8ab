/*
 * Gathers the shared string keys and flags used by the ad code. Most constants name manifest
 * meta-data entries holding ad or app ids for Max, Admob, Pangle and Bigo. PangleOpenAdTool reads
 * the two Pangle entries through AppUtils.getAppMetaDataInt. TEST_BIGO_AD is a mutable flag that
 * starts false. HOT_START and COLD_START are plain labels.
 */
package com.ss.baselib.base.ad.applovin

object ApplovinConst {
    /**
     * Mutable at runtime, unlike the const keys below.
     */
    var TEST_BIGO_AD = false

    const val AD_ID_NET_CONFIG = "AdIdNetConfig"
    const val ADMOB_OPEN_AD_ID_META_NAME = "AdmobOpenAdId"

    const val PANGLE_OPEN_AD_SLOT_ID_META_NAME = "PangleOpenSlotId"
    const val PANGLE_OPEN_AD_APP_ID_META_NAME = "PangleOpenAppId"

    const val OPEN_AD_ID_META_NAME = "MaxOpenAdId"
    const val INTER_AD_ID_META_NAME = "MaxInterAdId"
    const val REWARD_AD_ID_META_NAME = "MaxRewardAdId"

    const val BANNER_AD_ID_META_NAME = "MaxBannerAdId"

    const val BIGO_AD_APP_ID_META_NAME = "BigoAdAppId"
    const val BIGO_OPEN_AD_ID_META_NAME = "BigoOpenId"
    const val BIGO_AD_REWARD_ID_META_NAME = "BigoRewardId"
    const val BIGO_INTER_ID_META_NAME = "BigoInterId"

    const val INTER_AD_JOIN_FC = "InterAdJoinFc"
    const val REWARD_AD_JOIN_FC = "RewardAdJoinFc"

    const val HOT_START = "hot_start"

    const val COLD_START = "cold_start"
}
