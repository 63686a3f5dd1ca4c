/*
 * Drives the room's top header and gold widget from socket events and room entry, and plays the
 * crown and worship effects. Parsed socket payloads arrive through dispatchData, which updates the
 * header rank, the gold view and guard status, posts a chat message, or starts an effect. Worship
 * effects for the current user run one at a time: playEffect marks the effect busy and queues
 * later ones, and setPagePlayEndState releases the next one when an effect of type 6 ends. Views
 * and the shared SingRoomViewModel are resolved once in the constructor, and observer must be
 * called afterwards to bind the online count.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.bean.KtvPagBean
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.builder.ReplaceBean
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.part2.dialog.RoomOnlineUserDialogFragment
import com.fenrora.quqianshou.module.sing.SingRoomViewModel
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.response.basicResponse.RankBean
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.widget.KtvGoldView
import com.fenrora.quqianshou.widget.KtvRoomHeadView
import com.fenrora.quqianshou.widget.RoomInputView
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

class RoomHeadTopHelper(
    context: Context?,
    rid: String?,
    private val profileDialogHelper: UserProfileDialogHelper?,
    private val songDataHelper: SongDataHelper?,
    private val roomInputView: RoomInputView?,
    private val mEffectAnimHelper: EffectAnimHelper?
) : BaseRoomHelper(context, rid), KtvRoomHeadView.OnRankClickListener {

    /**
     * Holds worship beans that arrived while an effect was playing, in arrival order;
     * setPagePlayEndState drains it from the head.
     */
    private val workShipList: MutableList<RankBean> by lazy { mutableListOf() }
    /**
     * True from the moment playEffect starts a type 6 effect until setPagePlayEndState reports
     * type 6 ended.
     */
    private val workShipBusy: AtomicBoolean by lazy { AtomicBoolean(false) }
    private var ktvRoomHeadView: KtvRoomHeadView? = null
    private var ktvGoldView: KtvGoldView? = null
    private var onlineFragmentDialog: RoomOnlineUserDialogFragment? = null
    private var singViewModel: SingRoomViewModel? = null

    init {
        // The context must be an Activity or null; any other non-null Context fails this cast.
        ktvRoomHeadView = (context as Activity?)?.findViewById(R.id.room_head_view)
        ktvGoldView = (context as Activity?)?.findViewById(R.id.gold_view)
        ktvRoomHeadView?.rankClickListener = this
        // Uses the same ViewModel store as other holders of the owner, so online count and user
        // list are the shared room state.
        singViewModel = context?.let { getViewModelStoreOwner(it) }?.let {
            ViewModelProvider(
                it,
                ViewModelProvider.NewInstanceFactory()
            )[SingRoomViewModel::class.java]
        }
        ktvGoldView?.songDataHelper = songDataHelper
        ktvGoldView?.showGiftBox = { uid -> profileDialogHelper?.getUserDetail(uid, false) }
        // Builds a bean carrying the current uid as topSponsorId so the uid check in playEffect
        // passes and the worship effect plays locally.
        ktvGoldView?.workShipSuccess = {
            playEffect(RankBean(topSponsor = null, senderId = null, topSponsorId = UserManager.getUid()))
        }
    }

    fun observer() {
        // Binding is skipped entirely when the context is not a LifecycleOwner, leaving the online
        // count unchanged.
        if (context is LifecycleOwner) {
            singViewModel?.roomSpeakerHelper?.onlineLiveData?.observe(context as LifecycleOwner) { integer ->
                ktvRoomHeadView?.setOnlineCount(
                    integer
                )
            }
        }
    }

    /**
     * Each case parses content only when non-null; unparsable or absent content leaves that case
     * to pass null or do nothing.
     */
    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onRoomTopAvatar" -> {
                //更新守护和贡献数据
                val result: ActionRoomTopAvatar? =
                    content?.let { JsonUtil.fromJson(it, ActionRoomTopAvatar::class.java) }
                // The same topSponsor object goes to the gold view and then to sendMsg, which sets
                // its giftName and senderName afterwards.
                result?.topSponsor?.let {
                    ktvGoldView?.setViewData(it)
                    sendMsg(it)
                }
                result?.let { ktvRoomHeadView?.setRankData(it.angelSends) }
                // Runs even when result is null, so the guard status is then updated with null.
                ktvRoomHeadView?.updateSongGoldStatus(result?.angelStauts)
            }
            "onKtvRevere" -> {
                val rankBean: RankBean? =
                    content?.let { JsonUtil.fromJson(it, RankBean::class.java) }
                rankBean?.let {
                    // Saved before the effect check, so the worship is recorded even when the bean
                    // is for another user and no effect plays.
                    MemoryModel.getInstance().saveWorshipData(rankBean.topSponsorId)
                    playEffect(rankBean)
                }
            }
            "onFinishPlay" -> {
                val rankBean: RankBean? =
                    content?.let { JsonUtil.fromJson(it, RankBean::class.java) }
                // Without a safe call here the block runs with a null sponsor too, clearing or
                // resetting the gold view.
                rankBean?.topSponsor.let {
                    // False is used for a finished song and true for a started one, matching
                    // enterRoom, which passes whether playingMusic is set.
                    ktvGoldView?.setViewData(it, false)
                }
            }
            "onAngelBindKtv" -> {
                val actionOnAngelBind: ActionOnAngelBind? =
                    content?.let { JsonUtil.fromJson(it, ActionOnAngelBind::class.java) }
                actionOnAngelBind?.let { playSongGuard(it) }
                // Updated even when no bind action parsed, passing null status.
                ktvRoomHeadView?.updateSongGoldStatus(actionOnAngelBind?.angelStatus)
            }
            "onStartPlay" -> {
                val rankBean: RankBean? =
                    content?.let { JsonUtil.fromJson(it, RankBean::class.java) }
                rankBean?.topSponsor.let {
                    ktvGoldView?.setViewData(it, true)
                }
            }
        }
    }

    private fun playSongGuard(actionOnAngelBind: ActionOnAngelBind) {
        // Without a loaded effect bean there is nothing to play, so the whole effect is skipped.
        val ktvEffect: KtvPagBean = MemoryModel.getInstance().ktvPagBean ?: return
        //文字替换
        val cpdContent: String = ConfigHelper.getContentByMapId(
            ConfigHelper.getContentMap(context),
            actionOnAngelBind.contentMapId, actionOnAngelBind.replaces
        )
        // The first replacement always fills the text slot with the localized content built from
        // contentMapId and replaces.
        val textList: MutableList<ReplaceBean> =
            arrayListOf(ReplaceBean(ktvEffect.getReplaceTextIndex(), cpdContent))
        //名字替换
        ktvEffect.getReplaceNameIndex()?.forEachIndexed { index, name ->
            if (index == 0) {
                // Slot order is fixed: for three name slots the first gets the top sponsor's
                // nickname and the second and third get the guard's.
                textList.add(ReplaceBean(name, actionOnAngelBind.topNickName))
            } else {
                textList.add(ReplaceBean(name, actionOnAngelBind.angelNickName))
            }
        }
        //头像 avatars[0：贡献榜首，1：现在的守护 ]
        val avatarList: MutableList<ReplaceBean> = mutableListOf()
        // Same order as names: avatar slot 0 is the top contributor, every later slot the current
        // guard, each with its gender.
        ktvEffect.getReplaceAvatarIndex()?.forEachIndexed { index, avatar ->
            if (index == 0) {
                avatarList.add(
                    ReplaceBean(
                        avatar,
                        RoomHelper.getAllAvatar(actionOnAngelBind.topAvatar),
                        actionOnAngelBind.topGender
                    )
                )
            } else {
                avatarList.add(
                    ReplaceBean(
                        avatar,
                        RoomHelper.getAllAvatar(actionOnAngelBind.angelAvatar),
                        actionOnAngelBind.angelGender
                    )
                )
            }
        }
        val animBean: EffectAnimBuild = EffectAnimBuild.Builder()
            .setAnimAni("${Config.CND_PAG}${ktvEffect.crown}")
            .setReplaceContentList(textList)
            .setReplaceAvatarsList(avatarList)
            .setAnimVoice(actionOnAngelBind.crownMusic)
            .setIsAssets(false).build()
        // Played as type 7, which setPagePlayEndState does not treat as a worship effect, so guard
        // effects never touch the queue.
        mEffectAnimHelper?.play(animBean, 7)
    }

    private fun sendMsg(topSponsor: AngelRankResponse) {
        val msg = ChatMessage()
        msg.messageType = 15
        // Gift is looked up by id in the cached gift list; when not found, giftName becomes null.
        val gift = DataUtil.getGiftById(
            topSponsor.giftId, MemoryModel.getInstance().getGifts(
                context
            )
        )
        topSponsor.giftName = gift?.name
        topSponsor.senderName = topSponsor.nickName
        msg.topSponsor = topSponsor
        // Attaches the song playing now, or null when no song data helper or song exists.
        msg.playingBean = songDataHelper?.currentSongBean
        sendRoomMsgEvent(msg)
    }

    private fun playEffect(rb: RankBean) {
        // Worship effects only play for the current user; beans for others are dropped without
        // queueing.
        if (rb.topSponsorId == UserManager.getUid()) {
            //检查上一个特效播放完了没有
            if (workShipBusy.get()) {
                // Not played now; resumed after the running effect ends. With two quick worships
                // the second waits here until type 6 ends.
                workShipList.add(rb)
            } else {
                // Set before starting playback so a worship arriving during playback is queued
                // instead of overlapping.
                workShipBusy.set(true)
                val animBean: EffectAnimBuild = EffectAnimBuild.Builder()
                    .setAnimAni("${Config.CND_PAG}${MemoryModel.getInstance().ktvPagBean?.revere}")
                    .setIsAssets(false).build()
                mEffectAnimHelper?.play(animBean, 6)
            }
        }
    }

    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage?) {
        super.setPagePlayEndState(type, cardMsg)
        // Only the end of a worship effect releases the busy flag; other effect types leave the
        // queue waiting.
        if (type == 6) {
            workShipBusy.set(false)
            if (!workShipList.isNullOrEmpty()) {
                // Replays the oldest queued bean, which sets the busy flag again, so the queue
                // drains one effect per completion.
                playEffect(workShipList.removeAt(0))
            }
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        // Online count falls back to 0 when the view model or its user list is missing.
        ktvRoomHeadView?.setViewData(
            enterRoom,
            isOwner, singViewModel?.roomSpeakerHelper?.onlineUserList?.size ?: 0
        )
        enterRoom?.angelSends?.let { ktvRoomHeadView?.setRankData(it) }
        // True marks a song already playing on entry, the same meaning onStartPlay and
        // onFinishPlay pass.
        ktvGoldView?.setViewData(enterRoom?.topSponsor, enterRoom?.playingMusic != null)
    }

    override fun onItemClick(uid: String?) {
        // Passes true, unlike the gift box and giveGift paths, which pass false for the same
        // lookup.
        profileDialogHelper?.getUserDetail(uid, true)
    }

    override fun showOnlineListDialog() {
        (context as FragmentActivity?)?.let { showOnlineDialog(it) }
    }

    private fun showOnlineDialog(activity: FragmentActivity) {
        // Non-owners get no dialog at all.
        if (!isOwner) {
            return
        }
        // Created once and reused; the listener and arguments are set again on every show.
        if (onlineFragmentDialog == null) {
            onlineFragmentDialog = RoomOnlineUserDialogFragment()
        }
        onlineFragmentDialog?.setOnlineUserActionListener(object : RoomOnlineUserDialogFragment.RoomOnlineUserActionListener {
            override fun addFriend(nickName: String) {
                // Adding a friend writes the nickname into the room input rather than sending a
                // request.
                roomInputView?.setText(nickName)
            }

            override fun giveGift(uid: String) {
                profileDialogHelper?.getUserDetail(uid, false)
            }

            override fun onSpeakerForbidError() {
            }

        })
        onlineFragmentDialog?.let {
            val bundle = Bundle()
            bundle.putString("rid", rid)
            // Each show passes the current online list and room id, so the dialog reflects the
            // list at the moment it opens.
            bundle.putSerializable("onlineList", singViewModel?.roomSpeakerHelper?.onlineUserList as Serializable?)
            it.arguments = bundle
            activity.showDialogFragment(it)
        }
    }
}
