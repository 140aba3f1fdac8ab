/*
 * Callback interface with a single method, adClose, for code that must react when an ad is closed.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo.listener;

public interface BigoCloseListener {
    void adClose();

}
