/*
 * Sends skill requests over the shared Pomelo socket client and turns each reply into toasts and a
 * callback. Both public methods follow the same path: build a JSON body, log it, send it to a
 * fixed router, then parse the reply body as BaseBean<SkillItemBean> in a listener. The listener
 * posts its UI work, toasts and the callback, through MainThreadExecutor. sendSkill reports only
 * success to its caller, while skillUp always hands the parsed data, possibly null, to its
 * callback.
 */
package com.fenrora.quqianshou.module.pk

import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.bean.SkillItemBean
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.extension.showToastMsg
import org.json.JSONObject

object PkSkillSocketHelper {
    const val SKILL_MEIGUI_TYPE = 1
    const val SKILL_DAOJU_TYPE = 2
    /**
     * 发送技能router
     */
    const val SEND_SKILL_ROUTER = "hall.hallHandler.sendSkill"
    /**
     * 技能升级router
     */
    const val SKILL_UP_ROUTER = "hall.hallHandler.skillUp"

    //发送技能
    @JvmStatic
    fun sendSkill(targetUid: String?, skillId: Int?, currency: Int, callBack: CallBack<Boolean>?) {
        // Runs on each reply. A missing data object counts the same as isSuccess being false, and
        // in that case callBack is never invoked.
        val listener = { response: PomeloMessage.Message ->
            val bean = JsonUtil.fromJson<BaseBean<SkillItemBean>>(
                    response.bodyJson.toString(),
                    object : TypeToken<BaseBean<SkillItemBean>>() {}.type
            )
            if (null == bean?.data || !bean.data.isSuccess) {
                // On failure the toast text comes from the skill found by skillId. Nothing is
                // shown if that lookup or its senderTextF is null.
                val oldSkillItemBean = getSkillConfigBeanById(skillId)
                MainThreadExecutor.post {
                    oldSkillItemBean?.senderTextF?.let {
                        it.showToastMsg()
                    }
                }
            } else {
                MainThreadExecutor.post {
                    "释放技能成功".showToastMsg()
                    callBack?.onCall(true)
                }
            }
        }
        // Any exception while building the body or sending is printed and swallowed, so the caller
        // gets no callback then.
        try {
            val `object` = JSONObject()
            `object`.put("targetUid", targetUid).put("skillId", skillId).put("currency", currency)
            KLog.e("SocketHelper", "params:" + `object`)
            QQSApplication.getClient().request(SEND_SKILL_ROUTER, `object`.toString(), OnDataHandler { listener(it) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun skillUp(skillId: Int, currency: Int, callBack: CallBack<SkillItemBean?>?) {
        val listener = { response: PomeloMessage.Message ->
            val bean = JsonUtil.fromJson<BaseBean<SkillItemBean>>(
                    response.bodyJson.toString(),
                    object : TypeToken<BaseBean<SkillItemBean>>() {}.type
            )
            updateOwnSkillData(skillId, bean?.data)
            val isSuccess = bean?.data?.isSuccess == true
            var toast: String? = null
            if (isSuccess) {
                val fortuneAdd = bean?.data?.fortuneAdd ?: 0
                if (fortuneAdd > 0) {
                    toast = "升级成功，提升了${fortuneAdd}熟练度"
                }
            } else {
                val fortuneAdd = bean?.data?.fortuneAdd ?: 0
                if (fortuneAdd > 0) {
                    toast = "差一点就成功了，提升了${fortuneAdd}熟练度"
                }
            }
            val skillUpPropAdd = bean?.data?.skillUpPropAdd ?: 0
            if (skillUpPropAdd > 0) {
                // Joins the two gains into one message. For example, success with fortuneAdd 5 and
                // skillUpPropAdd 2 gives 升级成功，提升了5熟练度，获得了2紫星星, while failure with fortuneAdd 0 and
                // skillUpPropAdd 3 gives 恭喜获得了3紫星星.
                toast = if (null != toast && toast.getNotEmpty()) {
                    "$toast，获得了${skillUpPropAdd}紫星星"
                } else {
                    val before = if (isSuccess) "升级成功，获得了" else "恭喜获得了"
                    "$before${skillUpPropAdd}紫星星"
                }
            } else {
                // With no star gain, a success without fortuneAdd still gets a plain message,
                // while a failure with fortuneAdd 0 shows no toast at all.
                if (isSuccess && FormatUtil.isEmpty(toast)) {
                    toast = "升级成功"
                }
            }
            val text: String? = toast
            MainThreadExecutor.post {
                text?.let {
                    it.showToastMsg()
                }
                // The callback runs after the toast whether or not the upgrade succeeded.
                callBack?.onCall(bean?.data)
            }
        }
        try {
            val `object` = JSONObject()
            `object`.put("skillId", skillId).put("currency", currency)
            KLog.e("SocketHelper", "params:" + `object`)
            QQSApplication.getClient().request(SKILL_UP_ROUTER, `object`.toString(), OnDataHandler { listener(it) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
