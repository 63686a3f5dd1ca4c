/*
 * Builds and wires the helper objects behind a PK chat room screen, then passes server events on
 * to them. initRoomHelpers creates each helper and keeps the ones other helpers call into in
 * nullable fields. It registers every helper through addRoomHelper, which also watches that
 * helper's actionEvent, so an action raised by one helper is routed to another. The instance
 * subscribes to EventBus when it is built, and each room-enter event is parsed once and handed to
 * every helper in the order they were added. onCleared unsubscribes and saves the level
 * configuration.
 */
package com.fenrora.quqianshou.module.pk

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.LevelConfigManager
import com.fenrora.quqianshou.util.helper.BaseRoomHelper
import com.fenrora.quqianshou.util.helper.LoveBindHelper
import com.fenrora.quqianshou.util.helper.OnItemClickListener
import com.fenrora.quqianshou.util.helper.PKChatRoomHeadTopHelper
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper
import com.fenrora.quqianshou.util.helper.RoomEnterEffectHelper
import com.fenrora.quqianshou.util.helper.RoomGiftHelper
import com.fenrora.quqianshou.util.helper.RoomSystemMsgHelper
import com.fenrora.quqianshou.util.helper.SeatStatusListener
import com.fenrora.quqianshou.util.helper.UserPKProfileDialogHelper
import com.fenrora.quqianshou.widget.PkChatRoomInputView
import com.fenrora.quqianshou.widget.gift.CombonHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.SoftReference

class PKChatRoomHelperViewModel(
        private val softContext: SoftReference<AppCompatActivity>,
        val rid: String?,
        val mRoomType: String?
) : ViewModel() {

    /**
     * Helpers in the order they were added, which is also the order in which onEvent hands each
     * one the parsed EnterRoom; addRoomHelper keeps duplicates out by equality.
     */
    val roomHelpers = mutableListOf<BaseRoomHelper>()

    var roomEnterEffectHelper: RoomEnterEffectHelper? = null

    var roomGiftHelper: RoomGiftHelper? = null
    var userProfileDialogHelper: UserPKProfileDialogHelper? = null           /*用户资料帮助类*/

    var roomMsgHelper: RoomSystemMsgHelper? = null

    private var roomActiveHelper: RoomActiveRewardHelper? = null
    private var roomHeadTopHelper: PKChatRoomHeadTopHelper? = null       /*房间头部信息帮助类*/

    /**
     * A helper already in the list is skipped, so adding it twice neither resets its roomType nor
     * attaches a second observer. The observer is tied to the activity's lifecycle and is attached
     * only while the soft reference still holds the activity; otherwise the helper is still added,
     * but its actions are never routed. Targets are read from the nullable fields when an action
     * arrives, so an action sent before its target is assigned is dropped.
     */
    private fun addRoomHelper(helper: BaseRoomHelper) {
        if (!roomHelpers.contains(helper)) {
            helper.roomType = mRoomType
            softContext.get()?.let { activity ->
                helper.actionEvent.observe(activity, Observer {
                    if (TextUtils.equals(it.type, "enter_angle_effect_type")) {
                        roomEnterEffectHelper?.addAngelToList(it.giftMsg)
                    } else if (TextUtils.equals(it.type, "danmu_type")) {
                        roomMsgHelper?.sendMsg(it.giftMsg)
                    } else if (TextUtils.equals(it.type, "pay_charge_type")) {
                        userProfileDialogHelper?.reChargeAction(109)
                    } else if (TextUtils.equals(it.type, "user_detail_response_type")) {
                        // A user-detail action without userDetail is ignored.
                        it.userDetail?.let {
                            roomGiftHelper?.parseGiftUserInfo(it)
                        }
                    }
                })
            }

            roomHelpers.add(helper)
        }

    }
    /**
     * The isRegistered check prevents a second register call, which EventBus rejects with an
     * exception.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun initRoomHelpers(
            viewModel: PKChatRoomViewModel,
            mEffectAnimHelper: EffectAnimHelper?,
            mEnterBannerAnimHelper: EffectAnimHelper?,
            roomInputView: PkChatRoomInputView?
    ) {
        // The lambda reads userProfileDialogHelper only when it is invoked, so it still reaches
        // the profile helper that is created a few lines below.
        addRoomHelper(LoveBindHelper(softContext.get(), rid,mEffectAnimHelper, { userProfileDialogHelper?.getUserDetail(it, false) }))
        val helper5 = RoomSystemMsgHelper(softContext.get(), rid)
        // roomMsgHelper is assigned first because the profile helper takes it in its constructor,
        // but it joins roomHelpers only later, after the enter-effect helper, which places it
        // later in the enterRoom dispatch order.
        roomMsgHelper = helper5
        val helper = UserPKProfileDialogHelper(softContext.get(), rid,roomMsgHelper,  roomInputView,mEffectAnimHelper)

        addRoomHelper(helper)
        userProfileDialogHelper = helper
        val giftHelper = RoomGiftHelper(softContext.get(), mEffectAnimHelper, rid,helper)
        addRoomHelper(giftHelper)
        roomGiftHelper = giftHelper
        // Fixed seat answers: every uid counts as seated, the seat list is always empty, and no
        // position maps to a uid.
        giftHelper.setSeatStatusListener(object : SeatStatusListener {
            override fun isOnSeat(uid: String?): Boolean {
                return true
            }

            override fun getSeatList(): MutableList<ChatSpeaker> {
                return emptyList<ChatSpeaker>().toMutableList()
            }

            override fun getChooseUid(position: Int): String? {
                return null
            }

        })
        val enterEffectHelper = RoomEnterEffectHelper(softContext.get(), mEffectAnimHelper, mEnterBannerAnimHelper, rid)
        addRoomHelper(enterEffectHelper)
        roomEnterEffectHelper = enterEffectHelper

        addRoomHelper(helper5)
        val helper7 = RoomActiveRewardHelper(softContext.get(), rid,mRoomType)
        addRoomHelper(helper7)
        roomActiveHelper = helper7
        // In system messages, a main-page click opens the PK profile and a gift-box click opens
        // the regular user detail; the other callbacks do nothing.
        roomMsgHelper?.itemClickListener = object : OnItemClickListener{
            override fun onItemKtvWheatClick() {}

            override fun getMainPage(uid: String?, type: Int) {
                userProfileDialogHelper?.getPKUserDetail(uid, true)
            }

            override fun showOrderSeat(uid: String?) {}

            override fun showGiftBox(uid: String?) { userProfileDialogHelper?.getUserDetail(uid, false) }

            override fun share(shareId: Int?, time: Long) {}
        }

        /*房间头部信息帮助类*/
        val headHelper = PKChatRoomHeadTopHelper(softContext.get(), rid,userProfileDialogHelper,roomInputView)
        addRoomHelper(headHelper)
        roomHeadTopHelper = headHelper

        val worldHelper = PKChatRoomWorldMessageHelper(softContext.get(),rid)
        addRoomHelper(worldHelper)
        // This overrides the mRoomType that addRoomHelper just set, so this helper always carries
        // "10".
        worldHelper.roomType = "10"
    }

    /**
     * Runs on the main thread. Only EVENT_ROOM_ENTER is handled, and null or other events fall
     * through. The body is parsed once, and the same EnterRoom object goes to every helper and
     * into CombonHelper.enterRoom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        when (event?.type) {
            CustomEvent.EVENT_ROOM_ENTER->{
                val enterRoom= JsonUtil.fromJson(event.message.bodyJson.toString(), EnterRoom::class.java)
                    for (helper in roomHelpers) {
                        helper.enterRoom(enterRoom)
                    }
                CombonHelper.enterRoom = enterRoom
            }

        }
    }
    /**
     * 显示用户信息
     * @param uid String?
     */
    fun showProfileDialog(uid: String?,isUserInfo:Boolean = true,isOnSpeaker : Boolean = false ,isSpeakerMute:Boolean = false) {
        // Does nothing until initRoomHelpers has created the profile helper.
        userProfileDialogHelper?.getUserDetail(uid, isUserInfo,isOnSpeaker, isSpeakerMute)
    }

    /**
     * Unregisters so EventBus stops holding this ViewModel, then has LevelConfigManager save its
     * state locally.
     */
    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        LevelConfigManager.getInstance().saveToLocal()
    }
}
