package com.ss.baselib.base.ad.openad

//开屏广告回调
interface OpenAdListener {
    //开屏广告结果（参数：广告是否加载成功）--暂用于冷启动或 热启动
    fun loadAdEnd(isSuccess: Boolean)

    //开屏广告关闭（参数：广告是否展示成功）
    fun close(isSuccess: Boolean)
}
