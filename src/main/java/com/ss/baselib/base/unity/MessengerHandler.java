/*
 * Keeps one flag that records whether a message with what equal to MESSENGER_INITED (0) has been
 * handled; getCurrentMoney returns that flag, not a money amount.
 */
package com.ss.baselib.base.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

public class MessengerHandler extends Handler {
    private static final int MESSENGER_INITED = 0;
    private static final int GET_CURRENT_MONEY_RESULT = 1;
    // 标识unity侧的Messenger是否创建
    private boolean isMessengerInited = false;
    private Gson gson=new Gson();

    public MessengerHandler() {
    }

    public MessengerHandler(Looper looper) {
        super(looper);
    }


    // 返回unity侧的Messenger是否已创建
    public boolean getCurrentMoney() {
        return isMessengerInited;
    }

    /***
     * Handler处理unity侧返回的Messenger信息
     * ps:因为handleMessage一般在UI线程中回调，所以这里直接设置isMessengerInited不会有多线程的问题
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Every other what value is ignored, including GET_CURRENT_MONEY_RESULT (1). Once the flag
        // is set, nothing here resets it to false.
        if(msg.what == MESSENGER_INITED){
            isMessengerInited = true;
        }
    }

}
