/*
 * Handles couple-card events in a room. Apply messages open a LoveBindDialogFragment, and bind
 * messages play a binding animation through the shared EffectAnimHelper. Bind messages are queued
 * in workShipList and played one at a time, guarded by workShipBusy. setPagePlayEndState with type
 * 2 frees the guard and starts the next queued bind. The helper also keeps a target uid, taken
 * from the Activity intent or from events, passes it once to callBack and then clears it.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.dialog.LoveBindDialogFragment
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.getNotEmpty
import java.util.concurrent.atomic.AtomicBoolean

//情侣卡
class LoveBindHelper(
    context: Context?, rid: String?,
    val mEffectAnimHelper: EffectAnimHelper?,
    val callBack : CallBack<String>? = null,
) : BaseRoomHelper(context, rid) {

    private var loveDialogFragment: LoveBindDialogFragment? = null
    /**
     * This is typed Any?, so the is-String check in autoShowGiftBox decides whether it is used,
     * and null values are ignored there.
     */
    private var giftUid: Any? = (context as Activity?)?.intent?.getStringExtra("giftToUid")
    private val workShipList: MutableList<ActionOnBind> = ArrayList()
    /**
     * True while a bind animation plays. It is cleared on play-end type 2, when no animation is
     * set, or when starting the animation throws.
     */
    private val workShipBusy = AtomicBoolean(false)

    /**
     * Only type 2 releases the bind queue. That is the type showBindAnim passes to play. Other end
     * types are ignored.
     */
    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage?) {
        when(type){
            2 -> {
                workShipBusy.set(false)
                if (workShipList.isNotEmpty()) {
                    playEffect(workShipList.removeAt(0))
                }
            }
        }
    }

    /**
     * Re-reads giftToUid from the Activity's current intent, so the next autoShowGiftBox call uses
     * it.
     */
    fun parseIntent() {
        giftUid = (context as Activity?)?.intent?.getStringExtra("giftToUid")
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        autoShowGiftBox()
    }

    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        when (event?.type) {
            // Room errors and kicks drop the pending uid so it is not passed to callBack later.
            CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, CustomEvent.EVENT_CHAT_ROOM_EXCEPTION, CustomEvent.EVENT_CAHT_ROOM_KICK -> {
                giftUid = null
            }
            CustomEvent.EVENT_GO_ROOM_CLEAR ->{
                val uid = event?.content
                giftUid = uid
                // Takes the event content as the uid and passes it on at once, without waiting for
                // enterRoom.
                autoShowGiftBox()
            }
            CustomEvent.EVENT_CNYEAR_SEND_GIFT_FROM_H5 -> {
                if(FormatUtil.isNotEmpty(rid)){
                    giftUid = rid
                    autoShowGiftBox()
                }
            }
        }
    }

    /**
     * Consumes giftUid: any String, even an empty one, is cleared after the check, so the callback
     * fires at most once for each value set.
     */
    private fun autoShowGiftBox(){
        if( giftUid is String ) {
            val uid = giftUid as String
            if(FormatUtil.isNotEmpty(uid)){
                callBack?.onCall(uid)
            }
            giftUid = null
        }
    }

    /**
     * 情侣卡
     */
    private fun showLoveBindDialog(bean: ActionQLBindMsg) {
        // An open dialog is dismissed first, so only the newest apply message is shown.
        if (loveDialogFragment != null && loveDialogFragment!!.isShow) {
            loveDialogFragment!!.dismissAllowingStateLoss()
            loveDialogFragment = null
        }
        loveDialogFragment = LoveBindDialogFragment()
        loveDialogFragment!!.bindMsg = bean
        (context as AppCompatActivity?)?.let {
            it.showDialogFragment(loveDialogFragment)
        }
    }

    /**
     * 情侣卡申请
     * */
    override fun loveApply(bindMsg: ActionQLBindMsg?) {
        super.loveApply(bindMsg)
        bindMsg ?: return
        showLoveBindDialog(bindMsg)
    }

    /**
     * 情侣卡绑定
     * */
    override fun loveBind(onBind: ActionOnBind?) {
        super.loveBind(onBind)
        if (onBind == null) {
            return
        }
        // Every bind is queued first. When the helper is idle, the head is removed and played
        // right away; with an empty queue beforehand, that head is this same item.
        workShipList.add(onBind)
        if (!workShipBusy.get()) {
            playEffect(workShipList.removeAt(0))
        }
    }

    /**
     * 播放绑定动画
     */
    private fun playEffect(onBind: ActionOnBind?) {
        // The flag is set before the animation starts, so a bind arriving during playback stays
        // queued.
        if (!workShipBusy.get()) {
            workShipBusy.set(true)
            showBindAnim(onBind)
        }
    }

    //开始播放情侣绑定动画
    private fun showBindAnim(onBind: ActionOnBind?) {
        if (onBind == null) {
            return
        }
        //设置动画
        val anim =
            if (onBind.pag != null && onBind.pag.getNotEmpty()) {
                onBind.pag
            } else {
                // Falls back to the stored default animation when the message carries none.
                Preference.getString(context, "KEY_LOVER_BIND_ANIM")
            }
        // No play-end callback will follow here, so the flag is cleared. Items still queued wait
        // for the next loveBind or play end.
        if (FormatUtil.isEmpty(anim)) {
            workShipBusy.set(false)
            return
        }
        try {
            val music = if (onBind.music != null && onBind.music.getNotEmpty()) {
              onBind.music
            } else {
                // Falls back to the stored default music when the message carries none.
                Preference.getString(context, "key_music_lover")
            }
            //设置用户头像
            val avatar: String?
            val other: String?
            if (onBind.sendGender == 1) {
                avatar = onBind.sendAvatar
                other = onBind.receiveAvatar
            } else {
                avatar = onBind.receiveAvatar
                other = onBind.sendAvatar
            }

            //设置用户头像替换位置
            val replaceAvatarIndexList: MutableList<Int> =
                onBind.replaceAvatarIndex ?: mutableListOf(19,20)

            //设置动画参数
            val build = EffectAnimBuild.Builder()
                .setAnimAni(Config.CND_PAG + anim)
                .setAnimVoice(music)
                .setAvatar(RoomHelper.getAllAvatar(avatar))
                .setReceiveAvatar(RoomHelper.getAllAvatar(other))
                .setGender(1)
                .setReceiveGender(2)
                .setReplaceAvatarIndex(replaceAvatarIndexList)
                .build()
            // The effect helper reports the end of this play through setPagePlayEndState with type
            // 2.
            mEffectAnimHelper?.play(build, 2)
        } catch (e: Exception) {
            // A failure while building or starting clears the flag so later binds can still play.
            workShipBusy.set(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued binds and leaves workShipBusy as it is.
        workShipList.clear()
    }
    /**
     * Discards any pending target uid without calling callBack.
     */
    fun resetGiftToUid() {
        giftUid = null
    }

}
