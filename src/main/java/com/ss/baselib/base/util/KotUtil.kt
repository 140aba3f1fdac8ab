package com.ss.baselib.base.util

import com.ss.baselib.BaseLibApp

/**
 * uiHandler post delay
 *
 * @param delay 延时
 * @param block 处理
 */
fun uiDelayed(delay: Long, block: () -> Unit) {
    // Runs block after delay on sUiHandler's thread, not on the caller's thread.
    BaseLibApp.sUiHandler.postDelayed({ block() }, delay)
}

/**
 * uiHandler post
 * @param block 处理
 */

fun uiPost(block: () -> Unit) {
    BaseLibApp.sUiHandler.post { block() }
}

/**
 * 后台出来线程 post
 *
 * @param block 处理
 */
fun backgroundPost(block: () -> Unit) {
    MessageHandler.postRunnable { block() }
}

/**
 * 后台处理线程 post delay
 *
 * @param delay 延时
 * @param block 处理
 */
fun backgroundDelayed(delay: Long, block: () -> Unit) {
    MessageHandler.postDelayed({ block() }, delay)
}

/**
 * 多线程post
 */
fun multiThreadPost(block: () -> Unit) {
    MessageHandler.postRunnableConcurrently { block() }
}

/**
 * 立马启动一个新线程
 */
fun newThreadNow(block: () -> Unit) {
    try {
        // The catch covers only creating and starting the thread. An exception thrown by block
        // happens on the new thread and is not caught here.
        Thread { block() }.apply {
            priority = Thread.MAX_PRIORITY
        }.start()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * 多线程delay
 *
 * @param delay 延时
 * @param block 处理
 */
fun multiThreadDelayed(delay: Long, block: () -> Unit) {
    // The delay waits on MessageHandler's delayed queue. Only after it ends is block handed to
    // postRunnableConcurrently, so block does not run on the delaying thread.
    MessageHandler.postDelayed({
        MessageHandler.postRunnableConcurrently { block.invoke() }
    }, delay)
}

fun logD(tag: String, content: String) {
    LogUtil.d(tag, content)
}

fun logI(tag: String, content: String) {
    LogUtil.i(tag, content)
}

fun logE(tag: String, content: String) {
    LogUtil.e(tag, content)
}

fun logW(tag: String, content: String) {
    LogUtil.w(tag, content)
}
