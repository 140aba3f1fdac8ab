/*
 * Full-screen host activity for open ads. start() launches it with an entrance and a type string,
 * which onCreate reads back. onResume then picks the Bigo, AdMob or AppLovin helper to show the
 * ad, passing this activity. Every way out calls OpenAdManager.onOpenAdClose before finish: the
 * close button, a back or home key while no ad shows, an unknown type, or either adClose callback.
 * isShowingAd asks the same network that mType chose, so keys are swallowed while an ad is on
 * screen.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ss.baselib.R
import com.ss.baselib.base.ad.applovin.AdmobAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.OpenConst
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.openad.OpenAdManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

import kotlin.jvm.JvmStatic

class OpenAdActivity : AppCompatActivity(), BigoCloseListener, AdCloseListener {
  /**
   * Null when the intent has no entrance extra. The AdMob and AppLovin paths then use "hot_start".
   */
  var mEntrance: String? = ""
  var mType: String? = ""
  /**
   * Set true in onResume whenever a known type is asked to show.
   */
  var isShowOpenAd = false
  var mCloseView: View? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_bigo_open)
    mEntrance = intent.getStringExtra(OpenConst.ENTRANCE)
    mType = intent.getStringExtra(OpenConst.TYPE)
    mCloseView = findViewById<View>(R.id.close)
    // Manual escape: closes the flow even if the ad never reports a close.
    mCloseView?.setOnClickListener {
      OpenAdManager.INSTANCE.onOpenAdClose()
      finish()
    }
    // The close button is made visible after 5000 ms.
    TaskManager.execTaskOnUIThreadDelay({
      mCloseView?.visibility = View.VISIBLE
    }, 5000)
  }

  override fun onResume() {
    super.onResume()
    // Hides the navigation bar. Sticky immersive mode lets a swipe show it only for a short time.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    // This runs on every resume, not just the first, so returning to the activity calls the
    // network's show method again.
    when (mType) {
      "applovin_bigo_open" -> {
        //检查广告，并展示
        LogUtil.d("applovin_bigo_open", "BigoOpenActivity BigoAdUtil showAd")
        BigoAdUtil.showBigoOpenAd(mEntrance, this)
        isShowOpenAd = true
      }
      "admob_open" -> {
        LogUtil.d("admob_open", "BigoOpenActivity ApplovinAdUtil showAd")
        AdmobAdUtil.showAd("open", mEntrance ?: "hot_start", this)
        isShowOpenAd = true
      }
      "applovin_open" -> {
        LogUtil.d("applovin_open", "BigoOpenActivity ApplovinAdUtil showAd")
        ApplovinAdUtil.getApplovinOpenAdTool()?.showAd(mEntrance ?: "hot_start", this)
        isShowOpenAd = true
      }
      else -> {
        // A missing or unknown type shows nothing and ends the flow at once.
        LogUtil.d("applovin_bigo_open", "BigoOpenActivity finish")
        OpenAdManager.INSTANCE.onOpenAdClose()
        finish()
      }
    }
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes the key, so an ad on screen cannot be dismissed this way.
      if (isShowingAd()){
        return true
      }else{
        OpenAdManager.INSTANCE.onOpenAdClose()
        finish()
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  /**
   * 判断开屏广告是否正在展示
   */
  fun isShowingAd(): Boolean {
    // The branches match the types handled in onResume. Any other type counts as not showing.
    return when (mType) {
      "applovin_bigo_open" -> {
        BigoAdUtil.getBigoOpenAdTool()?.isAdShowing() == true
      }
      "admob_open" -> {
        AdmobAdUtil.isShowingAd("open")
      }
      "applovin_open" -> {
        ApplovinAdUtil.getApplovinOpenAdTool()?.isAdShowing == true
      }
      else -> {
        false
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  /**
   * Both close callbacks tell OpenAdManager before finishing, so its state is cleared and the
   * host's listener told whichever ad network closes.
   */
  override fun adClose() {
    OpenAdManager.INSTANCE.onOpenAdClose()
    OpenAdManager.INSTANCE.closeOpenAd(mType.orEmpty())
    LogUtil.d("applovin_bigo_open", "adClose")
    finish()
  }

  /**
   * Same path as adClose(). The fromAd value does not change it.
   */
  override fun adClose(fromAd: Boolean) {
    OpenAdManager.INSTANCE.onOpenAdClose()
    OpenAdManager.INSTANCE.closeOpenAd(mType.orEmpty())
    LogUtil.d("applovin_open", "adClose")
    finish()
  }

  override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
    // Always passes 0, 0, whatever animations the caller asks for. This matches
    // FLAG_ACTIVITY_NO_ANIMATION in start.
    super.overridePendingTransition(0, 0)
  }

  companion object {
    @JvmStatic
    fun start(context: Context, entrance: String?, type: String?) {
      val intent = Intent(context, OpenAdActivity::class.java)
      // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, such as an
      // Application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
      intent.putExtra(OpenConst.ENTRANCE, entrance)
      intent.putExtra(OpenConst.TYPE, type)
      context.startActivity(intent)
    }
  }
}
