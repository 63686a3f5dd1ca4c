/*
 * Sends auction-room seat and host commands over the app's socket client, with one method per
 * route constant. Each method builds a JSONObject of parameters, logs it, and calls
 * QQSApplication.getClient().request with a SendSocketRequest holding two optional lambdas.
 * Results reach callers through CallBack, ApplyVipInviteCallBack, toasts posted with
 * MainThreadExecutor, or an EventBus event. The object keeps no state between calls. An exception
 * thrown while building or sending is printed and swallowed, so the caller then gets no callback.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.response.socketResponse.AuctionUpSeatBean
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.helper.SendSocketRequest
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object AucSocketHelper {
    /**
     * Route names given to request as its first argument; each method below sends exactly one of
     * them.
     */
    const val AUCTION_CHAT_MUTE = "chat.chatHandler.auctionMute"                   //静音
    const val AUCTION_CHAT_OFF_SEAT = "chat.chatHandler.auctionVipOff"
    const val AUCTION_CHAT_INVITE = "chat.chatHandler.auctionVipInvite"              //vip上嘉宾
    const val AUCTION_USER_APPLY_CHAT: String = "hall.hallHandler.auctionVipApply"
    const val AUCTION_EMCEE_INVITE: String = "chat.chatHandler.emceeInvite"
    const val AUCTION_EMCEE_INVITE_ACCEPT: String = "hall.hallHandler.emceeInviteAccept" //同意连麦
    const val AUCTION_EMCEEC_ANDIDATE: String = "chat.chatHandler.emceeCandidate"    //主持候选人 邀请
    const val AUCTION_EMCEEC_ANDIDATE_CLEAR: String = "chat.chatHandler.emceeCandidateClear" //邀请取消
    const val AUCTION_EMCEE_CANDIDATE_ACCEPT: String =
        "chat.chatHandler.emceeCandidateAccept" //候选人 认证成功
    const val AUCTION_CHAT_EMCEE_OFF_SEAT: String = "chat.chatHandler.emceeClear" //下桌

    @Deprecated("废弃")
    const val AUCTION_EMCEEC_MUTE: String = "chat.chatHander.emceeMute"
    const val AUCTION_EMCEE_APPLY: String = "chat.chatHandler.emceeApply"


    /**
     * Values for the isInvite parameter of applyVipInvite.
     */
    const val VIP_APPLY_SELF: Int = 0
    const val VIP_APPLY_BY_INVITE: Int = 1

    @JvmStatic
    fun emceeSeatApply(){
        // Sends an empty JSON object, "{}", so the request body names no user or seat.
        try {
            val params = JSONObject()
            KLog.e("SocketHelper", "params:$params")
            // Both lambdas are null, so the outcome of the request is not observed.
            QQSApplication.getClient().request(AUCTION_EMCEE_APPLY, params.toString(), SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun emceeSeatInviteAccept() {
        try {
            val params = JSONObject()
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_EMCEE_INVITE_ACCEPT, params.toString(), SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //主持下桌
    @JvmStatic
    fun offEmceeSeat() {
        try {
            val params = JSONObject()
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(
                AUCTION_CHAT_EMCEE_OFF_SEAT,
                params.toString(),
                SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //主持邀请上嘉宾
    @JvmStatic
    fun emceeSeatInvite(uid: String?, callBack: CallBack<Boolean>?) {
        try {
            val params = JSONObject()
            // If uid is null, org.json's put leaves inviteUid out of the body rather than sending
            // a null value.
            params.put("inviteUid", uid)
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_EMCEE_INVITE, params.toString(), SendSocketRequest(null) {
                // Reports true from the second lambda; the callback is never invoked with false,
                // and it is not posted through MainThreadExecutor.
                callBack?.onCall(true)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //主持开关麦
    @Deprecated("废弃")
    @JvmStatic
    fun emceeSeatMute(mute: Boolean) {
        try {
            val params = JSONObject()
            params.put("mute", mute) //true 为闭麦
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_EMCEEC_MUTE, params.toString(), SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //取消主持候选人
    @JvmStatic
    fun emceeCandidateClear(candidateUid: String?, callBack: CallBack<Boolean>?) {
        try {
            val params = JSONObject()
            params.put("candidateUid", candidateUid)
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(
                AUCTION_EMCEEC_ANDIDATE_CLEAR,
                params.toString(),
                SendSocketRequest(null) {
                    // Only the toast is posted to the main thread; callBack is invoked directly
                    // without that posting.
                    MainThreadExecutor.post { ToastUtil.show("取消成功") }
                    callBack?.onCall(true)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun emceeCandidateAccept() {
        try {
            val params = JSONObject()
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(
                AUCTION_EMCEE_CANDIDATE_ACCEPT,
                params.toString(),
                SendSocketRequest(null) { MainThreadExecutor.post { ToastUtil.show("认证成功") } }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun emceeCandidate(candidateUid: String?) {
        try {
            val params = JSONObject()
            params.put("candidateUid", candidateUid)
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_EMCEEC_ANDIDATE, params.toString(),
                SendSocketRequest(null, { MainThreadExecutor.post { ToastUtil.show("邀请成功") } }))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //申请上嘉宾
    @JvmStatic
    fun applyVipInvite(index: Int, isInvite: Int, callBack: ApplyVipInviteCallBack?) {
        try {
            val params = JSONObject()
            params.put("index", index)
            params.put("isInvite", isInvite) // 0是自己  1 是邀请上麦
            KLog.e("SocketHelper", "params:$params")

            QQSApplication.getClient().request(
                AUCTION_USER_APPLY_CHAT,
                params.toString(),
                SendSocketRequest({
                    // The first lambda receives an Int code. 1022 posts showChargeDialog and 1112
                    // posts showCostDialog. Any other code is ignored.
                    if (it == 1022) {
                        MainThreadExecutor.post { callBack?.showChargeDialog() }
                    } else if (it == 1112) {
                        MainThreadExecutor.post { callBack?.showCostDialog() }
                    }
                }) {
                    // The second lambda re-parses bodyJson into a BaseBean. It calls
                    // updateDiamondAuc only when the data's isPaid equals 1, so a null bean or
                    // null data skips it. Unlike the dialog calls, this one is not posted through
                    // MainThreadExecutor.
                    val bean = JsonUtil.fromJson(it.bodyJson.toString(), BaseBean::class.java)
                    if ((bean?.data as AuctionUpSeatBean?)?.isPaid == 1) {
                        callBack?.updateDiamondAuc()
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //邀请上嘉宾
    @JvmStatic
    fun showVipInvite(index: Int, uid: String?, position: Int) {
        try {
            val params = JSONObject()
            params.put("index", index)  // 麦的位置
            params.put("inviteUid", uid)
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_CHAT_INVITE, params.toString(), SendSocketRequest(null) {
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_INVITE_SEND, position))
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun offSeatVip(index: Int, uid: String?) {
        try {
            val params = JSONObject()
            params.put("index", index) // 麦的位置
            params.put("vipUid", uid)
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(
                AUCTION_CHAT_OFF_SEAT,
                params.toString(),
                SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //静音
    @JvmStatic
    fun muteSeatVip(muteUid: String?, mute: Boolean) {
        // A null muteUid leaves that key out, so the body carries only the mute flag.
        try {
            val params = JSONObject()
            params.put("muteUid", muteUid)
            params.put("mute", mute) //true 为闭麦
            KLog.e("SocketHelper", "params:$params")
            QQSApplication.getClient().request(AUCTION_CHAT_MUTE, params.toString(), SendSocketRequest(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
