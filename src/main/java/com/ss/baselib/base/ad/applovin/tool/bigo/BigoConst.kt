/*
 * Holds the network name and the entrance key shared by Bigo ad code.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

object BigoConst {
    val NETWORK = "Bigo"

    val ENTRANCE = "entrance"
}
