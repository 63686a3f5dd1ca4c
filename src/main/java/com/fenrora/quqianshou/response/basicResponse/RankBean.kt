/*
 * Pairs the top sponsor and its ID with a sender ID.
 */
package com.fenrora.quqianshou.response.basicResponse

data class RankBean(
        var topSponsor: AngelRankResponse? = null, //最新贡献
        var senderId: String?, //送礼人ID
        var topSponsorId: String? //贡献最大ID
)
