/*
 * Keeps a room's gift catalogue and drives the gift views found in the hosting Activity: the gift
 * box, the floating gift animation layer and the red-gift view. The catalogue is parsed from
 * DataUtil into a full list and a shown list, with ids 100 and 99 held aside. It is pushed to the
 * gift box and red-gift view when first built, when a room multi-gift reorders it, when the
 * multi-gift dialog swaps it, and when a gift-data event reparses it. Socket messages arrive
 * through onMessageAction and dispatchData, which fill in gift names and icons and hand items to
 * the views.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.bean.OnGiftContinueBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.handler.GiftBoxActionListener
import com.fenrora.quqianshou.handler.OnSendGiftResultListener
import com.fenrora.quqianshou.helper.ActiveHelper
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy
import com.fenrora.quqianshou.widget.ActiveDialog
import com.fenrora.quqianshou.widget.GiftBoxLayout
import com.fenrora.quqianshou.widget.RoomRedGiftView
import com.fenrora.quqianshou.widget.gift.CombonHelper
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The context must be an Activity or null, because initView casts it to Activity to look up views.
 * profileDialogHelper is optional and supplies the receiver used when saving send results and the
 * recharge action.
 */
open class RoomGiftHelper(
    context: Context?,
    val mEffectAnimHelper: EffectAnimHelper?,
    rid: String?,
    val profileDialogHelper: UserProfileDialogHelper? = null
) : BaseRoomHelper(
    context,
    rid
), OnSendGiftResultListener, GiftBoxActionListener {
    /**
     * Null when the Activity layout has no gift container; every use is null-safe.
     */
    @JvmField protected var mGiftBoxLayout: GiftBoxLayout? = null
    /**
     * Gifts with show == 1, in display order. The multi-gift paths mutate this list in place, so
     * the gift box and red-gift view are re-given it after each change.
     */
    private var giftList: ArrayList<Gift>? = null
    /**
     * The gift with id 100, unless parseGift replaces it with the JSON stored under
     * key_gift_heart.
     */
    @JvmField protected var diamondGift: Gift? = null
    /**
     * The gift with id 99, used only to resolve names and icons of diamond-currency gift messages.
     */
    private var bdGift: Gift? = null
    /**
     * Every parsed gift except ids 100 and 99, whatever its show flag; used for name lookup and
     * passed along when saving send results.
     */
    private var allGiftList: ArrayList<Gift>? = null
    /**
     * Copy of the shown gifts that onMultiGiftAction restores into giftList when the dialog
     * callback returns a null list.
     */
    private var mMultiGiftList: MutableList<Gift>? = null
    private var mActiveDialog: ActiveDialog? = null
    private var animationGiftView: GiftAnimatorLayout? = null
    private var roomRedGiftView: RoomRedGiftView? = null

    private var mMoneyType = 0
    /**
     * Icon of the gift whose icon was replaced by the room's multi-gift image; "-1" until
     * updateGiftSetting or the ActiveHelper callback sets it.
     */
    private var curImageTag = "-1"
    /**
     * Filters incoming gift chat messages and re-posts the ones it emits through sendRoomMsgEvent.
     */
    private val msgFilterStrategy: GiftMsgFilterStrategy

    /**
     * Parses lazily. parseGift assigns a new list before doing anything that can fail, so after
     * the first call this is non-null. Later reparsing happens only through
     * EVENT_ON_CHANGE_GIFT_DATA.
     */
    fun getGiftList(): ArrayList<Gift>? {
        if (giftList == null) {
            parseGift()
        }
        return giftList
    }

    fun setGiftList(giftList: ArrayList<Gift>?) {
        this.giftList = giftList
    }

    open fun getDiamondGift(): Gift? {
        return diamondGift
    }

    open fun setDiamondGift(diamondGift: Gift?) {
        this.diamondGift = diamondGift
    }

    fun getAllGiftList(): ArrayList<Gift>? {
        return allGiftList
    }

    fun setAllGiftList(allGiftList: ArrayList<Gift>?) {
        this.allGiftList = allGiftList
    }

    fun getMGiftBoxLayout(): GiftBoxLayout? {
        return mGiftBoxLayout
    }

    fun setMGiftBoxLayout(mGiftBoxLayout: GiftBoxLayout?) {
        this.mGiftBoxLayout = mGiftBoxLayout
    }


    /**
     * initView runs before the filter strategy is assigned. This works because initView never uses
     * the strategy, and its subscriber runs only after the main-thread hop.
     */
    init {
        initView(context)
        msgFilterStrategy = GiftMsgFilterStrategy(context) {
            sendRoomMsgEvent(it)
        }
    }

    private fun initView(context: Context?) {
        // findViewById returns null when the id is not in the layout, leaving the matching field
        // null.
        mGiftBoxLayout = (context as Activity?)?.findViewById(R.id.gbl_giftContainer)
        if (context != null) {
            mActiveDialog =
                ActiveDialog(context)
        }
        animationGiftView =
            if (context != null) (context as Activity?)?.findViewById(R.id.animation100) else null
        roomRedGiftView = if (context != null) (context as Activity?)?.findViewById(R.id.room_red_gift_view) else null
        // The red-gift view plays its effects through the same EffectAnimHelper passed to this
        // helper.
        roomRedGiftView?.mEffectAnimHelper = mEffectAnimHelper
        // Parsing is deferred to the main thread and skipped when the list already exists. The
        // gift box and red gift view are only updated in the main-thread subscriber.
        val disposable: Disposable = Observable.create<String> { emitter ->
            getGiftList()
            emitter.onNext("success")
            emitter.onComplete()
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe {
            mGiftBoxLayout?.setNormalGifts(
                getGiftList(),
                allGiftList as MutableList<Gift>?
            )
            roomRedGiftView?.giftList = getGiftList()
        }
        addDispose(disposable)
        // Registers this helper so the gift box's recharge, params and UI-height callbacks reach
        // the overrides below.
        mGiftBoxLayout?.setActionListener(this)
    }

    /**
     * Does nothing unless the context is a LifecycleOwner. In that case it ties the gift box to
     * the owner's lifecycle, with this helper as the listener.
     */
    open fun setGiftBoxSetting() {
        val context: Context? = context
        if (context != null && context is LifecycleOwner) {
            val owner: LifecycleOwner = context
            owner.lifecycle
            mGiftBoxLayout?.setLifecycleObserver(owner, this)
        }
    }

    fun getCardMsg(): ChatMessage? {
        return roomRedGiftView?.cardMsg
    }

    /**
     * Type 0 triggers the delayed gift display, type 4 triggers the fast send, and every other
     * type is ignored.
     */
    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage?) {
        when (type) {
            0 -> roomRedGiftView?.showGiftDelay()
            4 -> roomRedGiftView?.fastGiftSend()
            else -> {
            }
        }
    }

    /**
     * Acts only on the "onGift" type.
     */
    override fun onMessageAction(giftMessage: ChatMessage?, type: String) {
        super.onMessageAction(giftMessage, type)
        if ("onGift" == type) {
            // For diamond-currency gifts, name and icon are resolved in order: the id-100 gift,
            // then the id-99 gift, then a search of allGiftList. When nothing matches, the message
            // keeps its own values.
            if ("diamond" == giftMessage?.getCurrencyType()) {
                if (getDiamondGift() != null && giftMessage.giftId == getDiamondGift()?.id) {
                    giftMessage.giftName = getDiamondGift()?.name
                    giftMessage.giftIcon = getDiamondGift()?.img
                } else if (bdGift != null && giftMessage.giftId == bdGift?.id) {
                    giftMessage.giftName = bdGift?.name
                    giftMessage.giftIcon = bdGift?.img
                } else {
                    val findGift = allGiftList?.find { gift -> giftMessage.giftId == gift.id }
                    if (findGift != null) {
                        giftMessage.giftName = findGift.name
                        giftMessage.giftIcon = findGift.img
                    }
                }
            }
            if (giftMessage != null) {
                // Gold-miner gifts skip the filter, so they are never re-posted as room messages.
                if (!giftMessage.isGiftGoldMiner) {
                    updateGiftMessage(giftMessage)
                }

                // When the combo feature is on, only isCombo 0 or 2 reach the red-gift list. For
                // example, isCombo 1 is skipped. When the feature is off, every message is added.
                if (CombonHelper.comboGiftFunOpen()) {
                    if (giftMessage.isCombo == 0 || giftMessage.isCombo == 2) {
                        roomRedGiftView?.addGiftToList(giftMessage)
                    }
                } else {
                    roomRedGiftView?.addGiftToList(giftMessage)
                }
            }

            if (FormatUtil.isNotEmpty(giftMessage?.luxuryType)) {
                if (giftMessage != null) {
                    // A luxury gift adds a second item, built from the message, to the red-gift
                    // list.
                    roomRedGiftView?.addGiftToList(giftMessage.buildGiftItemMsg())
                }
                if ("2022qixiLover" == giftMessage?.luxuryType) {
                    val luxuryMsg = ChatMessage()
                    // This luxury type also posts a separate room message of type 6 that carries
                    // the luxury content.
                    luxuryMsg.messageType = 6
                    luxuryMsg.content = giftMessage.luxuryContent
                    sendRoomMsgEvent(luxuryMsg)
                }
            }
            // The animation layer receives the message in every onGift case, after the list
            // updates.
            animationGiftView?.addData(giftMessage)
        }
    }

    private fun updateGiftMessage(chatMessage: ChatMessage) {
        msgFilterStrategy.filterMsg(chatMessage)
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onRoomTopAvatar", "onRedPacketRain" -> {
                // Both routes share the ActionRoomTopAvatar payload. Nothing happens unless it is
                // flagged as red-packet rain.
                val avatar = if (content != null) JsonUtil.fromJson(
                    content,
                    ActionRoomTopAvatar::class.java
                ) else null
                if (avatar != null && avatar.isRedPacketRain) {
                    roomRedGiftView?.setRedPacket(avatar.redPacketType)
                    // The packet type is set for both routes, but the rain animation starts only
                    // on onRedPacketRain.
                    if ("onRedPacketRain" == route) {
                        roomRedGiftView?.startRedRain()
                    }
                }
            }
            "onGiftContinue" -> {
                val onGiftContinueBean: OnGiftContinueBean? = if (content != null) JsonUtil.fromJson(
                    content,
                    OnGiftContinueBean::class.java
                ) else null
                if (onGiftContinueBean != null) {
                    roomRedGiftView?.addGiftContinueToList(onGiftContinueBean)
                }
            }
        }
    }

    override fun onMultiGiftAction(onMultiGiftBean: OnMultiGiftBean?) {
        super.onMultiGiftAction(onMultiGiftBean)
        (context as Activity?)?.let {
            // ActiveHelper is given the current shown list and the current image tag. Its callback
            // reports the new tag and the list to show.
            ActiveHelper.setMultiGift(it,
                mActiveDialog, onMultiGiftBean, getGiftList(),
                curImageTag
            ) { list, imageTag ->
                curImageTag = imageTag
                // Clears and refills the same list instance, then re-gives it to both views so
                // they reflect the swap.
                getGiftList()?.clear()
                if (list == null) {
                    mMultiGiftList?.let { multiGifts -> getGiftList()?.addAll(multiGifts) }
                } else {
                    getGiftList()?.addAll(list)

                }
                mGiftBoxLayout?.setNormalGifts(
                    getGiftList(),
                    allGiftList as MutableList<Gift>?
                )
                roomRedGiftView?.giftList = getGiftList()
            }
        }
    }

    /**
     * 解析礼物数据，拆分出钻石、爆灯礼物以及可展示的礼物
     */
    private fun parseGift() {
        // Each call builds new lists. For example, ids [100, 5 (show 1), 99, 7 (show 0)] give
        // diamond = 100, bd = 99, all = [5, 7], shown = [5] and multi = [5].
        try {
            setAllGiftList(ArrayList<Gift>())
            setGiftList(ArrayList<Gift>())
            if (mMultiGiftList == null) {
                mMultiGiftList = ArrayList<Gift>()
            } else {
                mMultiGiftList!!.clear()
            }
            val giftResultList = DataUtil.parseAllGiftData(
                context
            )
            for (gift in giftResultList) {
                if (gift.id == 100) {
                    //钻石，要特殊处理
                    setDiamondGift(gift)
                } else if (gift.id == 99) {
                    //爆灯，要特殊处理
                    bdGift = gift
                } else {
                    allGiftList?.add(gift)
                    if (gift.show == 1) {
                        // giftList was just assigned, so this getter does not re-enter parseGift.
                        getGiftList()?.add(gift)
                        mMultiGiftList?.add(gift)
                    }
                }
            }

            //本地存有钻石礼物配置时，用它替换
            val gemStone: String? =
                Preference.getString(context, "key_gift_heart")
            if (FormatUtil.isNotEmpty(gemStone)) {
                setDiamondGift(
                    JsonUtil.fromJson(
                        gemStone,
                        Gift::class.java
                    )
                )
            }
        } catch (e: Exception) {
            // On failure the error is logged and reported, and the lists keep whatever was added
            // before the exception.
            Log.d(TAG, "parseGift: " + e.message)
            CrashReport.postCatchedException(e)
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        // Runs after the base class has stored the room data; the red-gift view then learns
        // whether the user owns the room.
        updateGiftSetting(enterRoom)
        roomRedGiftView?.isOwner = isOwner
    }

    /**
     * 多礼物设置
     */
    private fun updateGiftSetting(enterRoom: EnterRoom?) {
        // Applies only when the room names a multi-gift; otherwise the stored crit gift content is
        // set to an empty string.
        if (FormatUtil.isNotEmpty(enterRoom?.multiGiftId)) {
            val giftContent: ArrayList<Gift>? = getGiftList()
            if (giftContent != null) {
                // Snapshots the shown list in its order before the matched gift is moved.
                mMultiGiftList?.clear()
                mMultiGiftList?.addAll(giftContent)
                val iterator = giftContent.iterator()
                var index = 0
                // index advances alongside the iterator, so giftContent[index] is the element just
                // returned. The break after the remove keeps the iterator from being used on the
                // modified list.
                while (iterator.hasNext()) {
                    if (iterator.next().id.toString() == enterRoom?.multiGiftId) {
                        val multiGift: Gift = giftContent[index]
                        // The gift's own icon is kept in curImageTag before being replaced by the
                        // room's multi image.
                        curImageTag = multiGift.icon
                        multiGift.icon = enterRoom.multiImg
                        giftContent.remove(multiGift)
                        // Moves the match to position 1. For example, [A, B, C, D] with C matching
                        // becomes [A, B, D] and then [A, C, B, D].
                        giftContent.add(1, multiGift)
                        break
                    }
                    index++
                }
                val gifts: String? = JsonUtil.toJson(getGiftList())
                // The reordered list, including the replaced icon, is stored as JSON under
                // KEY_CRIT_GIFT_CONTENT.
                Preference.saveString(context, "KEY_CRIT_GIFT_CONTENT", gifts)
                try {
                    if (giftContent.isNotEmpty()) {
                        mGiftBoxLayout?.setNormalGifts(
                            getGiftList(),
                            allGiftList as MutableList<Gift>?
                        )
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            Preference.saveString(context, "KEY_CRIT_GIFT_CONTENT", "")
        }
    }

    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        when (event?.type) {
            // Reparses the catalogue, but pushes it to the views only when the shown list is
            // non-empty. An empty parse leaves the views on their previous lists.
            CustomEvent.EVENT_ON_CHANGE_GIFT_DATA -> {
                parseGift()
                if (getGiftList() != null && getGiftList()!!.isNotEmpty()) {
                    mGiftBoxLayout?.setNormalGifts(
                        getGiftList(),
                        allGiftList as MutableList<Gift>?
                    )
                    roomRedGiftView?.giftList = getGiftList()

                }
            }

            CustomEvent.EVENT_RED_RAIN_START -> roomRedGiftView?.startRedPacketRain()
            CustomEvent.EVENT_RED_RAIN -> roomRedGiftView?.showReward(event.message)
            CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID -> mGiftBoxLayout?.updateDiamond()
            // showGiftChoose is empty here, so this event has an effect only in subclasses that
            // override it.
            CustomEvent.EVENT_GET_GIFT_DATA -> showGiftChoose(0)
            else -> {
            }
        }
    }

    /**
     * 用户礼物框
     *
     * @param mainPageResponse
     */

    open fun parseGiftUserInfo(mainPageResponse: MainPageResponse?) {
        // A null response shows nothing.
        if (mainPageResponse == null) {
            return
        }
        try {
            val uid = mainPageResponse.uid
            //大厅多礼物模式及房间多礼物模式
            if (Preference.getBoolean(context, "KEY_GIFT_MULT_ENABLE")) {
                // Multi mode applies only when the preference is on and the user is seated. The
                // room type is parsed as an Int and defaults to 0 when absent; a non-numeric value
                // throws and is reported below.
                if (getSeatStatusListener() != null && getSeatStatusListener()!!.isOnSeat(uid)) {
                    mGiftBoxLayout?.showGiftBoxMultipleMode(
                        getSeatStatusListener()?.getSeatList(), uid, 3,
                        if (enterRoom?.roomType != null) enterRoom?.roomType!!
                            .toInt() else 0
                    )
                } else {
                    // Single mode uses the first avatar, or an empty string when there is none.
                    mGiftBoxLayout?.showGiftBoxSingleMode(
                        uid, if (!CommonHelper.isEmpty(
                                mainPageResponse.avatar
                            )
                        ) mainPageResponse.avatar[0] else "", mainPageResponse.nickName,
                        mainPageResponse.gender, 3
                    )
                }
            } else {
                mGiftBoxLayout?.showGiftBoxSingleMode(
                    uid, if (!CommonHelper.isEmpty(
                            mainPageResponse.avatar
                        )
                    ) mainPageResponse.avatar[0] else "", mainPageResponse.nickName,
                    mainPageResponse.gender, 3
                )
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun onResult(
        response: BaseResponse?,
        gift: Gift?,
        sender: ChatSpeaker?,
        isMultiGift: Boolean
    ) {
        // Persistence is delegated to GiftSendResultSaveHelper, with the profile dialog's receiver
        // response and the full gift list.
        GiftSendResultSaveHelper.saveDBGiftResult(
            context, response, gift, sender, isMultiGift,
            profileDialogHelper?.mReceiverResponse, allGiftList
        )
    }

    override fun onError(errorCode: Int) {
        // Only the insufficient-roses message changes state, setting mMoneyType to 101.
        val errorMessage: String? = ParseErrorUtil.parseError(errorCode)
        if ("玫瑰不足" == errorMessage) {
            mMoneyType = 101
        }
    }

    open fun getSeatStatusListener(): SeatStatusListener? {
        return seatStatusListener
    }

    open fun setSeatStatusListener(seatStatusListener: SeatStatusListener?) {
        this.seatStatusListener = seatStatusListener
    }

    fun clear() {
        roomRedGiftView?.clear()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the seat listener after the base teardown.
        setSeatStatusListener(null)
    }

    /**
     * Hook for subclasses to open the gift panel; the argument selects the panel type.
     */
    open fun showGiftChoose(openGiftPanelType: Int) {}

    override fun goRecharge() {
        super<GiftBoxActionListener>.goRecharge()
        // After the interface default runs, the profile dialog opens recharge with type 101.
        profileDialogHelper?.reChargeAction(101)
    }


    override fun setGiftParams(params: JSONObject?) {
        super<GiftBoxActionListener>.setGiftParams(params)
    }

    /**
     * Lifts the animation layer above the gift box. For example, height 600 sets its bottomMargin
     * to 600. Its layout params must be ConstraintLayout ones or be null.
     */
    override fun onGiftBoxUiShow(height: Int) {
        super<GiftBoxActionListener>.onGiftBoxUiShow(height)
        val layoutParams: ConstraintLayout.LayoutParams? =
            animationGiftView?.layoutParams as ConstraintLayout.LayoutParams?
        if (layoutParams != null) {
            layoutParams.bottomMargin = height
        }
        animationGiftView?.setLayoutParams(layoutParams)
    }

    /**
     * Backs the seat listener accessors. It is declared after the init block, so it is assigned
     * null only after initView has run.
     */
    @JvmField protected var seatStatusListener: SeatStatusListener? = null

    companion object {
        const val TAG = "RoomGiftHelper"
    }
}
