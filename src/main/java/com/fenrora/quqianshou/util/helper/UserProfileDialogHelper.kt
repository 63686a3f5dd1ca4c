/*
 * Tracks which room guests have left the mic, from socket routes, and opens the matching user
 * dialog, gift hint dialog or recharge dialog for a tapped user. User data comes from
 * UserViewModel.getMainPage, and each fetch stores the result in mReceiverResponse and receiverId.
 * The fetched data is then either shown in UserInfoInRoomDialog or passed to sendRoomActionEvent.
 * Buttons in that dialog are routed to gift, @, report, guardian, chat and detail screens. The
 * recharge dialog builds an order, starts Ali or Wx payment through PayUtils, and then asks the
 * view model for the paid result.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.fenrora.commonlibrary.bean.Charge
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.module.common.JBActivity
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse
import com.fenrora.quqianshou.response.socketResponse.ActionKick
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.util.pay.PayUtils
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog
import com.fenrora.quqianshou.widget.IRoomInputViewInterf
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog
import com.fenrora.quqianshou.widget.UserPreferDialog

open class UserProfileDialogHelper(context: Context?, rid: String?, private val roomMsgHelper: RoomMsgHelper?, val roomInputView: IRoomInputViewInterf?) : BaseRoomHelper(context, rid) {
    var mReceiverResponse: MainPageResponse? = null
    var receiverId: String? = null
    private var userInfoInRoomDialog: UserInfoInRoomDialog? = null
    private var giftLeaveHintDialog: GiftLeaveHintDialog? = null
    private var userPreferDialog: UserPreferDialog? = null
    /**
     * Null when there is no context or no ViewModelStoreOwner can be found for it; every fetch,
     * order and trace call below then silently does nothing.
     */
    internal var userViewModel: UserViewModel? = context?.let { getViewModelStoreOwner(it) }?.let {
        ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(UserViewModel::class.java)
    }

    /*嘉宾麦上、麦下展示*/
    private val speakerLeaveList = ArrayList<String>()

    override fun dispatchData(route: String, content: String?) {
        // The base handling runs first, so this class only adds bookkeeping of speakerLeaveList on
        // top of it.
        super.dispatchData(route, content)
        var response: ActionLeave? = null
        var responseOff: ActionSpeakerOff? = null
        var responseKick: ActionKick? = null
        when (route) {
            "onSpeakerLeave" -> {
                // A null content or a null parse result leaves response null, so the list is not
                // touched for that message.
                if (content != null) response = JsonUtil.fromJson(content, ActionLeave::class.java)
                if (response != null) speakerLeaveList.add(response.uid)
            }
            "onSpeakerReAdd" -> {
                // A guest returning to the mic is dropped from the list, so gift taps on them go
                // straight to the detail fetch again.
                if (content != null) response = JsonUtil.fromJson(content, ActionLeave::class.java)
                if (response != null) {
                    if (speakerLeaveList.contains(response.uid)) speakerLeaveList.remove(response.uid)
                }
            }
            "onLeave" -> {
                // onLeave, onUnspeakerOne and onKickRoom each clear the uid, so a user who is off
                // the room or off the mic is no longer treated as a guest who left.
                if (content != null) response = JsonUtil.fromJson(content, ActionLeave::class.java)
                if (response != null && speakerLeaveList.contains(response.uid)) {
                    speakerLeaveList.remove(response.uid)
                }
            }
            "onUnspeakerOne" -> {
                if (content != null) responseOff = JsonUtil.fromJson(content, ActionSpeakerOff::class.java)
                if (responseOff != null && speakerLeaveList.contains(responseOff.uid)) {
                    speakerLeaveList.remove(responseOff.uid)
                }
            }
            "onKickRoom" -> {
                if (content != null) responseKick = JsonUtil.fromJson(content, ActionKick::class.java)
                if (responseKick != null && speakerLeaveList.contains(responseKick.uid)) {
                    speakerLeaveList.remove(responseKick.uid)
                }
            }
        }
    }

    //接收消息
    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        // The event content is taken as the uid, and isUserInfo=true makes the fetch open the info
        // dialog instead of sending a room action.
        if (event != null && event.type == CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE) { //显示个人页面
            getUserDetail(event.content, true)
        }
    }

    fun showDialogUserInfo(enterRoom: EnterRoom?, response: MainPageResponse, isOwner: Boolean, roomType: String?, isOnSpeaker: Boolean, isSpeakerMute: Boolean, aitAction: (event: CustomEvent) -> Unit, senGiftAction: (event: CustomEvent) -> Unit) {
        if (context == null) return
        //是否在黑名单中
        if (BlackListHelper.isHasBlackList(context, response.uid)) {
            "对方已设置隐私".showToastMsg()
            return
        }
        // These flags are written onto the response object itself, so the dialog reads the
        // viewer's role and mic state from the same data it displays.
        response.isOwner = isOwner
        response.roomType = roomType
        response.isOnSpeaker = isOnSpeaker
        response.isSpeakerMute = isSpeakerMute
        // The dialog is created once and reused, and each call only replaces its data and its
        // event handler.
        if (userInfoInRoomDialog == null) {
            userInfoInRoomDialog = UserInfoInRoomDialog(context, R.style.UserPreferDialogStyle)
        }
        response.mList = roomMsgHelper?.getActList()
        userInfoInRoomDialog?.setDataAndEvent(response, { any ->
            if (any is CustomEvent) {
                when (any.type) {
                    CustomEvent.EVENT_USER_GIFT -> { //送礼物
                        // The receiver is stored before the callback runs, so gift-sending code
                        // called from senGiftAction can read it.
                        receiverId = any.content
                        mReceiverResponse = any.response
                        senGiftAction(any)
                    }
                    CustomEvent.EVENT_USER_AT -> { //@TA
                        aitAction(any)
                    }
                    CustomEvent.EVENT_REPORT_STATE -> {
                        val uid = any.content
                        JBActivity.startActivity(context, uid)
                    }
                    CustomEvent.EVENT_USER_INFO_FANS -> { //守护页面
                        GuardianActivity.start(context, any.content)
                    }
                    CustomEvent.EVENT_USER_GIFT_MSG -> { //私信
                        var avatar: String? = null
                        // The preference flag picks the new or the old chat screen; both use the
                        // first avatar, or null when the list is empty.
                        if (Preference.getBoolean(context, "KEY_IS_MESSAGE_NEW")) {
                            if (response.avatar != null && response.avatar.size > 0) avatar = response.avatar[0]
                            ChatRoomNewActivity.startActivity(context, response.uid, response.nickName, avatar, response.gender)
                        } else {
                            if (response.avatar != null && response.avatar.size > 0) avatar = response.avatar[0]
                            ChatRoomActivity.startActivity(context, response.uid, response.nickName, avatar, response.gender)
                        }
                    }
                    CustomEvent.EVENT_USER_INFO_DETAIL -> { //进入个人详情页面
                        // This return leaves only the event lambda, so a blacklisted target simply
                        // opens nothing.
                        if (BlackListHelper.isHasBlackList(context, any.content)) return@setDataAndEvent
                        UserDetailPageActivity.startActivity(context, any.content, enterRoom?.rid, "")
                    }
                    CustomEvent.EVENT_SHOW_CHAT_DIALOG -> { //私信
                        var avatar: String? = null
                        val responseF: MainPageResponse? = any.response
                        // The new chat screen needs both the flag and a non-null response;
                        // otherwise the room chat fragment is shown inside the current activity.
                        if (Preference.getBoolean(context, "KEY_IS_MESSAGE_NEW") && responseF != null) {
                            if (responseF.avatar != null && responseF.avatar.size > 0) avatar = responseF.avatar[0]
                            ChatRoomNewActivity.startActivityFrom(context, any.content, responseF.nickName, avatar, responseF.gender, "room", rid, "", false)
                        } else {
                            (context as AppCompatActivity?)?.let {
                                it.showNormalFragment(RoomChatTab5Fragment.newInstance(enterRoom?.rid, any.content))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Example: if uid "7" is in speakerLeaveList, the hint dialog appears first and its action
     * later calls getUserDetail("7"); otherwise the fetch and room action happen at once.
     */
    fun showGiftChoose(uid: String?) {
        /*嘉宾麦上*/
        if (containSpeaker(uid)) {
            showGiftLeaveDialog(uid)
        } else getUserDetail(uid)
    }

    fun containSpeaker(uid: String?): Boolean {
        // A null or empty uid always gives false, whatever the list holds.
        return FormatUtil.isNotEmpty(uid) && speakerLeaveList.contains(uid)
    }

    /*嘉宾主播选中后，dialog 弹窗*/
    fun getUserDetail(uid: String?, isUserInfo: Boolean = false, isOnSpeaker: Boolean = false, isSpeakerMute: Boolean = false) {
        // With the defaults, the fetched user goes to sendRoomActionEvent; only isUserInfo=true
        // opens the info dialog. From that dialog, the gift button calls showGiftChoose, which
        // leads back here.
        getUserInfoData(uid, dataCallBack = {
            mReceiverResponse = it
            receiverId = it.uid
            if (isUserInfo) { //显示个人信息弹窗
                showDialogUserInfo(enterRoom, it, isOwner, roomType, isOnSpeaker, isSpeakerMute, aitAction = { e -> roomInputView?.onEvent(e) }, senGiftAction = { e -> showGiftChoose(e.content) })
            } else sendRoomActionEvent(it)
        })
    }

    fun getUserInfoData(uid: String?, dataCallBack: (data: MainPageResponse) -> Unit) {
        // The receiver fields are updated before dataCallBack runs, so callers see the latest
        // fetched user; without a view model, the callback never fires.
        userViewModel?.getMainPage(uid) {
            mReceiverResponse = it
            receiverId = it.uid
            dataCallBack(it)
        }
    }

    //礼物引导弹窗
    fun showGiftLeaveDialog(uid: String?) {
        if (context == null) return
        // Like the info dialog, the hint dialog is created once, and its action is rebound to the
        // latest uid on each call.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = GiftLeaveHintDialog(context)
        }
        giftLeaveHintDialog?.setDataAndEvent({ getUserDetail(uid) })
    }

    fun reChargeAction(source: Int) {
        if (context == null) return
        if (userPreferDialog == null) {
            userPreferDialog = UserPreferDialog(context, R.style.UserPreferDialogStyle)
        }
        // Only a Charge payload triggers anything; other values from the dialog are ignored.
        userPreferDialog?.setDataAndEvent("charge", { any: Any? ->
            if (any is Charge) {
                // Without a bound phone, only the bind popup is shown, and no order or trace is
                // sent.
                if (!DeviceUtil.checkPhoneBind(context)) {
                    PopupHelper.showBindPhonePopupView(context, UserPresenter())
                    return@setDataAndEvent
                }
                Log.d("reChargeAction", "onConfirm:Charge== $any")
                // LinkedHashMap keeps the parameters in the order goodsId, goodsType, source.
                val paramsMap: MutableMap<String, Any> = LinkedHashMap()
                paramsMap["goodsId"] = any.id
                paramsMap["goodsType"] = "diamond"
                paramsMap["source"] = source
                // chargeType 1 goes to the Ali order path and 0 goes to the Wx path; any other
                // value creates no order, but the trace below is still sent.
                when (any.chargeType) {
                    1 -> { //支付宝
                        // No paySuccess callback is given here, so after payment only the
                        // paid-result query runs.
                        createAliOrder(paramsMap, null)
                    }
                    0 -> { //微信
                        createWxOrder(paramsMap, null)
                    }
                }
                // A trace entry is logged for each chosen Charge once the phone check passes,
                // whether or not an order was started.
                userViewModel?.let {
                    val map = DeviceUtil.getTrackMap(context, "1015170000000", "直播间页面", "爱心充值", null, null)
                    it.traceLog(map)
                }
            }
        })
    }

    fun createAliOrder(map: Map<String, Any>, paySuccess: ((data: OrderPayedResponse) -> Unit)?) {
        // The flow is: create the order, hand its result to PayUtils.payAli, and on success query
        // the paid result with false, then pass that result to paySuccess if one was given.
        userViewModel?.createAliOrder(map, success = {
            PayUtils.payAli(context as Activity?, it, object : PayUtils.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    // An empty or null orderId skips the paid-result query, so paySuccess is never
                    // called.
                    if (FormatUtil.isNotEmpty(orderId)) {
                        userViewModel?.getPayedResult(orderId, false, paySuccess = {
                            paySuccess?.invoke(it)
                        })
                    }
                }

                override fun payFail(errorMsg: String?) {
                    // On failure, the error message is only shown as a toast, with no retry.
                    ToastUtil.show(errorMsg)
                }
            })
        })
    }

    fun createWxOrder(map: Map<String, Any>, paySuccess: ((data: OrderPayedResponse) -> Unit)?) {
        userViewModel?.createWxOrder(map, success = {
            PayUtils.payWx(context as Activity?, it, object : PayUtils.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    if (FormatUtil.isNotEmpty(orderId)) {
                        // This passes true to getPayedResult where the Ali path passes false;
                        // otherwise the two flows are the same.
                        userViewModel?.getPayedResult(orderId, true, paySuccess = {
                            paySuccess?.invoke(it)
                        })
                    }
                }

                override fun payFail(errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                }
            })
        })
    }

    fun checkDiamondEnough(costDiamond: Int): Boolean {
        if (context == null) return false
        var myDiamond: Int
        try {
            // Any exception while reading the stored value counts as not enough.
            myDiamond = Preference.getInt(context, "diamond")
        } catch (e: Exception) {
            return false
        }
        // Example: with 30 stored and costDiamond 50 the result is false; with an equal amount it
        // is true.
        return myDiamond >= costDiamond
    }
}
