/*
 * Status response that combines the user's own score as a string, an optional top-ranked user, and
 * the home page banner response.
 */
package com.fenrora.commonlibrary.bean

data class SingleLoveRankBean(
    /**
     * "我的得分(魅力值)"
     */
    val scoreMe: String = "0",
    /**
     * "排行榜用户(排行榜列表)"
     */
    val top : SingleLoveTopBean? =null,
    /**
     * 首页轮播图
     */
    var mainPage: MainPageResponse = MainPageResponse()
):BaseStatusResponse()
