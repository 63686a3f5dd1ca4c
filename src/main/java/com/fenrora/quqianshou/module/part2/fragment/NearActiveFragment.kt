package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.response.socketResponse.NearBy
import com.fenrora.quqianshou.util.MainThreadExecutor
import org.json.JSONObject

/** Speaker manager page: recently active people nearby. */
class NearActiveFragment : SpeakerInviteFragment() {
    override fun load() {
        try {
            QQSApplication.getClient().request("hall.hallHandler.getNearby", JSONObject().put("limit", 50).toString()) { message ->
                val users = JsonUtil.fromJson(message.bodyJson.toString(), NearBy::class.java)?.userList.orEmpty()
                    .map { user(it.uid, it.nickName, it.avatar, it.gender) }
                MainThreadExecutor.post { show(users) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = NearActiveFragment().apply { arguments = Bundle() }
    }
}
