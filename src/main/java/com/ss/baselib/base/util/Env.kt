/*
 * Holds storage paths derived from one root folder under external storage, plus the two policy
 * page addresses; updateFilePathConfig can move the path vars to a new root at runtime.
 */
package com.ss.baselib.base.util

import android.os.Environment

object Env {

    val SD_CARD_NAME = "palmreader"
    var APP_FILE: String = Environment.getExternalStorageDirectory().toString() + "/" + SD_CARD_NAME + "/"
    var IMAGES_DIR: String = APP_FILE + "/cache/image/"
    var PDF_DIR: String = APP_FILE + "/cache/pdf/"
    var IMAGES_SAVE_DIR: String = APP_FILE + "/DCIM/futureMe/"

    val PRIVACY_POLICY_TEXT = "https://static.policyhost.example/policy/chengyu_policy.html"
    val PRIVACY_TERM_OF_USE = "https://static.policyhost.example/policy/chengyu_user_agreement.html"

    /**
     * Rebuilds every path under the new root.
     */
    fun updateFilePathConfig(dirPath: String) {
        // APP_FILE must be set first because the next three paths read it, and as plain vars they
        // would otherwise keep the old root.
        APP_FILE = "$dirPath/$SD_CARD_NAME/"
        IMAGES_DIR = "$APP_FILE/cache/image/"
        PDF_DIR = "$APP_FILE/cache/pdf/"
        IMAGES_SAVE_DIR = "$APP_FILE/DCIM/futureMe/"
    }
}
