/*
 * Base helper for a room screen: it turns pushed Pomelo socket messages into typed callbacks, and
 * it gives the UI one LiveData event stream. When the context is a LifecycleOwner, construction
 * attaches the helper to that lifecycle. ON_CREATE then registers it with EventBus, which delivers
 * broadcast messages on the main thread to onBroadCast. dispatchEventData parses each body by
 * route into a bean and calls the matching open hook, and it hands unmatched routes to
 * dispatchData as raw JSON. ON_DESTROY clears the collected Rx disposables, detaches the lifecycle
 * and LiveData observers, and unregisters from EventBus.
 */
package com.fenrora.quqianshou.util.helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.core.setState
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.livedata.UnPeekLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Event type keys carried in MsgActionEvent.type so observers of actionEvent can tell payloads
 * apart; DANMU_TYPE and USER_DETAIL_RESPONSE_TYPE are the defaults of the two send methods.
 */
const val DANMU_TYPE = "danmu_type"

const val USER_DETAIL_RESPONSE_TYPE = "user_detail_response_type"

const val ENTER_ANGLE_EFFECT_TYPE = "enter_angle_effect_type"

const val BIG_EFFECT_TYPE = "big_effect_type"

const val PAY_CHARGE_TYPE = "pay_charge_type"

const val NOTIFY_REFRESH_WAITING_SONG_LIST = "notify_refresh_waiting_song_type"

/**
 * If context is null or not a LifecycleOwner, no lifecycle callbacks arrive, so EventBus
 * registration only happens if a subclass calls onCreate itself.
 */
open class BaseRoomHelper(val context: Context?, val rid: String?) : LifecycleEventObserver {


    /**
     * Values compared with the incoming message route; onRoomTopAvatar and onGiftContinue have no
     * branch in dispatchEventData, so those messages reach dispatchData.
     */
    companion object {
        //messageType
        //onGift:3

        const val onMessage = "onMessage"
        const val onAdd = "onAdd"
        const val onGift = "onGift"
        const val onLoveApply = "onLoveApply"
        const val onLoveBind = "onLoveBind"
        const val onRoomTopAvatar = "onRoomTopAvatar"
        const val onWorld = "onWorld"
        const val onMultiGift = "onMultiGift"
        const val onGiftContinue = "onGiftContinue"
        const val onUserWorldMsg = "onUserWorldMsg"
        const val onRedPack = "onRedPacket"
    }


    /**
     * Holds the latest room event; both send methods replace it through setState, and actionEvent
     * exposes it as plain LiveData with no public setter.
     */
    private val msgActionLiveData: UnPeekLiveData<MsgActionEvent> =
        UnPeekLiveData(MsgActionEvent())

    val actionEvent: LiveData<MsgActionEvent> = msgActionLiveData.asLiveData()

    /**
     * Subscriptions added by subclasses through addDispose; they are disposed on ON_DESTROY so
     * work stops with the screen.
     */
    private var compose: CompositeDisposable = CompositeDisposable()

    //判断是否是房主
    internal var isOwner: Boolean = false

    /// 房间类型
    var roomType: String? = null
        set(value) {
            field = value
            // Runs on every assignment, even with an unchanged value, so subclasses can redraw for
            // the room type.
            updateViewStateByRoomType()
        }

    internal fun addDispose(disposable: Disposable) {
        compose.add(disposable)
    }

    private fun clear() {
        // clear disposes every held subscription but keeps the container usable, unlike dispose.
        compose.clear()
    }

    var enterRoom: EnterRoom? = null

    init {
        // If the owner is already created, addObserver replays ON_CREATE at once, so onCreate
        // overrides may run before subclass constructors finish; removing first keeps a single
        // registration.
        if (context != null && context is LifecycleOwner) {
            context.lifecycle.apply {
                removeObserver(this@BaseRoomHelper)
                addObserver(this@BaseRoomHelper)
            }
        }

        // True only when the stored userId equals the room id; a missing preference gives false.
        isOwner =
            Preference.getString(context, "userId")?.equals(rid) ?: false
    }


    open fun updateViewStateByRoomType() {

    }

    internal fun sendRoomMsgEvent(chatMsg: ChatMessage?, eventType: String? = DANMU_TYPE) {
        // Clears userDetail so that observers see only the chat payload for this event.
        msgActionLiveData.setState { copy(giftMsg = chatMsg, userDetail = null, type = eventType) }
    }

    internal fun sendRoomActionEvent(
        userDetailBean: MainPageResponse?,
        eventType: String? = USER_DETAIL_RESPONSE_TYPE
    ) {
        // Clears giftMsg so that observers see only the user-detail payload.
        msgActionLiveData.setState { copy(giftMsg = null, userDetail = userDetailBean, type = eventType) }
    }

    open fun setPagePlayEndState(type: Int, cardMsg: ChatMessage? = null) {}

    /**
     * EventBus calls this on the main thread for every posted PomeloMessage.Message once onCreate
     * has registered the helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onBroadCast(message: PomeloMessage.Message?) {
        //主线程
        dispatchEventData(message)
    }

    /**
     * A null message is ignored; each return inside the branches leaves this whole method, not
     * just the lambda.
     */
    private fun dispatchEventData(msg: PomeloMessage.Message?) {
        msg?.let { message ->
            when (message.route) {
                onMessage -> {
                    JsonUtil.fromJson<ChatMessage>(
                        message.bodyJson.toString(),
                        ChatMessage::class.java
                    ).also {
                        // onPkWorldMsg receives every parsed chat message, null included, before
                        // the showRange filter is applied.
                        onPkWorldMsg(it, onMessage)
                        // With showRange 1 the message goes only to onPkWorldMsg; for example,
                        // showRange 0 reaches both hooks.
                        if (it?.showRange == 1) {
                            return
                        }
                        onMessageAction(it, message.route)
                    }
                }
                onGift -> {
                    JsonUtil.fromJson<ChatMessage>(
                        message.bodyJson.toString(),
                        ChatMessage::class.java
                    ).also {
                        // Marks gift messages with type 3 before handing them on, as the route
                        // comment in the companion states.
                        it?.messageType = 3
                        onMessageAction(it, message.route)
                    }
                }
                onAdd -> {
                    JsonUtil.fromJson<ChatMessage>(
                        message.bodyJson.toString(),
                        ChatMessage::class.java
                    ).also { onMessageAction(it, message.route) }
                }
                onWorld -> {
                    JsonUtil.fromJson<OnWorldEvent>(
                        message.bodyJson.toString(),
                        OnWorldEvent::class.java
                    ).also {
                        // Only a world event of type redPacket with boardtype 1 is handled as a
                        // red packet; any other world event, including a null parse, goes to
                        // onWordAction.
                        if (it?.type == "redPacket" && it?.boardtype == 1) {
                            // Red-packet world events are dropped when roomType is "2".
                            if ("2" == roomType) return
                            CommonHelper.convertToOnRedPacketEvent(it)?.let {
                                // Compares ids as strings; for example, helper rid "1001" and an
                                // event rid of 1001 match, so the packet reaches
                                // onRedPacketAction.
                                if (rid != it.rid.toString()) {
                                    return
                                }
                                onRedPacketAction(it)
                            }
                        } else {
                            onWordAction(it)
                        }
                    }

                }

                onLoveApply -> {
                    JsonUtil.fromJson<ActionQLBindMsg>(
                        message.bodyJson.toString(),
                        ActionQLBindMsg::class.java
                    ).also { loveApply(it) }

                }

                onLoveBind -> {
                    JsonUtil.fromJson<ActionOnBind>(
                        message.bodyJson.toString(),
                        ActionOnBind::class.java
                    ).also { loveBind(it) }
                }
                onMultiGift -> {
                    JsonUtil.fromJson<OnMultiGiftBean>(
                        message.bodyJson.toString(),
                        OnMultiGiftBean::class.java
                    ).also { onMultiGiftAction(it) }
                }

                onUserWorldMsg -> {
                    JsonUtil.fromJson<ChatMessage>(
                        message.bodyJson.toString(),
                        ChatMessage::class.java
                    ).also { onWorldMessageAction(it, message.route) }
                }
                onRedPack -> {
                    JsonUtil.fromJson<OnRedPacketEvent>(
                        message.bodyJson.toString(),
                        OnRedPacketEvent::class.java
                    )?.also {
                        // Red packets for other rooms are ignored.
                        if (rid != it.rid.toString()) {
                            return
                        }
                        onRedPacketAction(it)
                    }
                }
                else -> {
                    // Subclasses receive any unlisted route together with its raw body JSON.
                    dispatchData(message.route, message.bodyJson.toString())
                }
            }
        }
    }

    open fun dispatchData(route: String, content: String?) {}


    open fun enterRoom(enterRoom: EnterRoom?) {
        this.enterRoom = enterRoom
    }


    /**
     * Only ON_CREATE and ON_DESTROY matter; the other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate()
            }
            Lifecycle.Event.ON_DESTROY -> {
                //移除所有任务
                clear()
                if (context != null && context is LifecycleOwner) {
                    context.lifecycle.removeObserver(this)
                    // Removes every actionEvent observer bound to this owner, including the UI's
                    // own observers.
                    actionEvent.removeObservers(context)
                }
                onDestroy()
            }
            else -> {
                // 剩余 event 不处理
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: CustomEvent?) {

    }

    open fun onPkWorldMsg(roomMessage: ChatMessage?, type: String) {
    }

    open fun onMessageAction(roomMessage: ChatMessage?, type: String) {

    }

    open fun onWordAction(onWorldEvent: OnWorldEvent?) {

    }

    open fun onMultiGiftAction(onMultiGiftBean: OnMultiGiftBean?) {
    }

    open fun loveApply(bindMsg: ActionQLBindMsg?) {
    }

    open fun loveBind(onBind: ActionOnBind?) {
    }

    open fun onWorldMessageAction(roomMessage: ChatMessage?, route: String) {
    }

    open fun onRedPacketAction(it: OnRedPacketEvent) {

    }


    /**
     * Subclasses that override onCreate or onDestroy must call super, or EventBus registration and
     * unregistration do not happen.
     */
    open fun onCreate() {
        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // Resets the jump price held in MemoryModel to 0 when the room goes away.
        MemoryModel.getInstance().setJumpPrice(0)
    }

}
