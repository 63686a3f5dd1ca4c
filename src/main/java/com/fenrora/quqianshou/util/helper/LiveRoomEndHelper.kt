/*
 * Drives the end-of-live and lucky-slot UI for one room, with different behaviour for the room
 * owner and for guests. Socket messages arrive through dispatchData and are parsed with JsonUtil.
 * The owner gets a settlement dialog and skill effects, while guests get slot dialogs and a
 * full-screen end overlay. Client events reach onEvent, and enterRoom and onDestroy bracket a stay
 * in the room. enterRoom sets a start time, and onDestroy may post an event built from it and the
 * last pushed income.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.AcquirementSlotBean
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.dialog.LiveEndDialog
import com.fenrora.quqianshou.dialog.LuckGuestDialog
import com.fenrora.quqianshou.dialog.LuckOwnerDialog
import com.fenrora.quqianshou.dialog.LuckResultDialog
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.pk.PkSkillEffectHelper
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OwnerIncomeBean
import com.fenrora.quqianshou.response.socketResponse.SkillBean
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DialogActionListener
import com.fenrora.quqianshou.util.EnterRoomHelper
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.widget.LiveRoomEndGuestView
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus

/**
 * isRoomOwner fixes the role for this object's whole life. callBack, if given, replaces finishing
 * the Activity when the guest presses back on the end overlay.
 */
class LiveRoomEndHelper(
    context: Context,
    rid: String?,
    val isRoomOwner: Boolean,
    val callBack: CallBack<Boolean>? = null
) :
    BaseRoomHelper(context, rid) {
    /**
     * Last onLeave payload, passed to the guest overlay when an end event arrives; null until an
     * onLeave is received.
     */
    private var leaveBean: ActionLeave? = null
    private var roomEndOwnerDialog: LiveEndDialog? = null//主持人版结算
    private var luckOwnerDialog: LuckOwnerDialog? = null
    /**
     * Non-null only after the first guest slot dialog; its isShow flag stops a second receive
     * dialog from opening over it.
     */
    internal var luckReceiveDialog: LuckGuestDialog? = null
    /**
     * Checked when a start-state slot message arrives, so a result dialog that is still showing
     * suppresses a new receive dialog.
     */
    private var luckResultDialog: LuckResultDialog? = null

    /**
     * Latest ownerIncome from onOwnerIncome; each push overwrites it, and onDestroy compares it
     * with 3000.
     */
    private var pushSy: Long = 0L
    /**
     * Set in enterRoom; onDestroy subtracts it from the current time to get the elapsed
     * milliseconds.
     */
    private var kbTime: Long = 0L
    private val luckShipList = mutableListOf<AcquirementSlotBean>()

    private val workShipBusy = AtomicBoolean(false)//忙碌

    //观众端结束动画
    private var roomEndGuestView: LiveRoomEndGuestView? = null
    /**
     * Read once at construction, so later changes in MemoryModel are not seen by onDestroy.
     */
    private var useNewSetting = false

    private var plEffectHelper: PkSkillEffectHelper? = null

    init {
        // Only guests get the overlay; for owners it stays null, so fillViewData and the
        // removeSelf calls do nothing. The -1, -1 layout params make it fill its parent. It stays
        // GONE until fillViewData attaches it.
        if (!isRoomOwner) {
            roomEndGuestView = LiveRoomEndGuestView(context).apply {
                layoutParams = FrameLayout.LayoutParams(-1, -1)
            }
            roomEndGuestView?.visibility = View.GONE
            roomEndGuestView?.setBackClick {
                callBack?.onCall(true) ?: (context as Activity).finish()
            }
        }
        useNewSetting = MemoryModel.getInstance().isUseNewSetting
        // Created for both roles, but only the owner branch of onReceiveSkill uses it.
        plEffectHelper = PkSkillEffectHelper(context)
    }

    private fun setViewData(incomeBean: OwnerIncomeBean) {
        // A settlement dialog that is still showing is dismissed first, so a repeated finish
        // message replaces it rather than stacking a second one.
        roomEndOwnerDialog?.takeIf {
            it.isShow
        }?.let {
            it.dismissAllowingStateLoss()
            roomEndOwnerDialog = null
        }
        roomEndOwnerDialog = LiveEndDialog.newInstance(incomeBean)
        // The dialog is built for either role but shown only to the owner.
        if (isRoomOwner) context?.let {
            (it as Activity).showDialogFrag(roomEndOwnerDialog
            )
        }
    }


    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        // Entering a room restarts the timer and detaches any overlay left from an earlier room
        // before loading the new owner's header.
        kbTime = System.currentTimeMillis()
        roomEndGuestView?.removeSelf()
        roomEndGuestView?.visibility = View.GONE
        roomEndGuestView?.setHeadData(enterRoom?.ownerInfo)
    }

    override fun dispatchData(route: String, content: String?) {
        // The base class sees every message first; routes not listed here are ignored.
        super.dispatchData(route, content)
        when (route) {
            "onLeave" -> {
                leaveBean = content?.let { JsonUtil.fromJson(it, ActionLeave::class.java) }
            }
            //主播结束直播//主持人
            "onLiveBroadcastFinish" -> {
                content?.let { JsonUtil.fromJson(it, OwnerIncomeBean::class.java) }
                    ?.let {//核算数据
                        // Dialog work is posted to the main thread, run after 200 ms.
                        MainThreadExecutor.postDelayed({ setViewData(it) }, 200)
                    }
            }
            //主播收益实时推送消息
            "onOwnerIncome" -> {
                content?.let { JsonUtil.fromJson(it, OwnerIncomeBean::class.java) }?.let {//核算数据
                    pushSy = it.ownerIncome
                }
            }

            "onAcquirementSlot" -> {
                // return leaves the whole dispatchData, so slot messages are handled for guests
                // only.
                if (isRoomOwner) return
                val bean = content?.let { JsonUtil.fromJson(it, AcquirementSlotBean::class.java) }
                    ?: return
                // Slot states other than ready and start are ignored.
                when {
                    bean.isReady() -> {//允许投注的时候展示界面
                        showLuckDialog(bean)
                    }
                    bean.isStart() -> {
                        // isShow is null when no result dialog exists yet, so the receive dialog
                        // is then shown.
                        luckResultDialog?.isShow?.takeIf { it }?.let {
                            return
                        }
                        showLuckReceiveDialog(bean)
                    }
                }
            }

            //动效
            "onReceiveSkill" -> {
                // Skill effects play only for the owner.
                if (!isRoomOwner) return
                val bean = JsonUtil.fromJson(content, SkillBean::class.java) ?: return
                val ctx = BaseApplication.getTopActivity()
                // A kick-room skill while the top Activity is a PKChatRoomActivity is delayed by
                // 2000 ms; every other skill plays at once.
                if (bean != null && bean.isKickRoom() && ctx is PKChatRoomActivity)
                    MainThreadExecutor.postDelayed({
                        plEffectHelper?.playSendSkillEffect(bean.skillId, bean)
                    },2000)
                else plEffectHelper?.playSendSkillEffect(bean.skillId, bean)
            }
            else -> {
            }
        }
    }

    private val delayCheckRunnable = Runnable {
        luckShipList.removeAll {
            luckReceiveDialog?.luckId?.takeIf { t -> t == it.id } == null
        }
    }

    private fun playEffect(slotBean: AcquirementSlotBean) {
        workShipBusy.set(true)
        showLuckReceiveDialog(slotBean)
    }

    private fun playNext() {
        workShipBusy.set(false)
        if (luckShipList.isEmpty()) return
        val obj = luckShipList.removeAt(0) ?: return
        playEffect(obj)
    }

    /**
     * Returns early while an earlier betting dialog is showing, so repeated ready messages open
     * only one.
     */
    private fun showLuckDialog(slotBean: AcquirementSlotBean) {
        luckOwnerDialog?.let {
            if (it.isShow) return
        }
        luckOwnerDialog = LuckOwnerDialog.newInstance(slotBean).apply {
            dialogActionListener = object : DialogActionListener {
                override fun onLuckResult(id: Int) {
                    super.onLuckResult(id)
                    // An id of -1 is ignored. Any other id is written into the shared slotBean
                    // before the result dialog is opened with isOwner = true.
                    if (id == -1) return
                    slotBean.id = id
                    showLuckResultDialog(slotBean, true)
                }

                override fun onGiftBoxShow(show: Boolean) {
                    super.onGiftBoxShow(show)
                }
            }
        }
        luckOwnerDialog?.let { (context as Activity?)?.let { it1 -> it1.showQuickFrgmtStateLossDlg(it) } }
    }

    private fun showLuckReceiveDialog(slotBean: AcquirementSlotBean) {
        luckReceiveDialog?.let {
            if (it.isShow) return
        }
        luckReceiveDialog = LuckGuestDialog.newInstance(slotBean).apply {
            dialogActionListener = object : DialogActionListener {
                override fun onLuckResult(id: Int) {
                    super.onLuckResult(id)
                }

                override fun onGiftBoxShow(show: Boolean) {
                    // Closing the gift box (show = false) opens the result dialog for this slot
                    // with isOwner = false.
                    if (!show) showLuckResultDialog(slotBean, false)
                }
            }
        }
        luckReceiveDialog?.let { (context as Activity?)?.let { it1 -> it1.showQuickFrgmtStateLossDlg(it) } }
    }

    internal fun showLuckResultDialog(slotBean: AcquirementSlotBean, isOwner: Boolean) {
        // Overwrites the reference without dismissing a previous result dialog.
        luckResultDialog = LuckResultDialog.newInstance(slotBean, isOwner)
        (context as Activity?)?.let { it.showDialogFrag(luckResultDialog) }
    }

    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        // Only guests react; the four room-destroy, exception and kick event types show the end
        // overlay.
        if (isRoomOwner) return
        val type = event?.type
        if (event != null && type != null) {
            if (type == CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY
                || type == CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT
                || type == CustomEvent.EVENT_CHAT_ROOM_EXCEPTION
                || type == CustomEvent.EVENT_CAHT_ROOM_KICK
            ) {
                setGuestViewData(event)
            }
        }
    }

    fun setGuestViewData(msgContent: String?) {
        // Overload for a raw message string rather than a CustomEvent; both go through
        // fillViewData.
        fillViewData {
            roomEndGuestView?.setViewData(msgContent)
        }
    }

    private fun setGuestViewData(event: CustomEvent) {
        fillViewData {
            roomEndGuestView?.setViewData(event,leaveBean)
        }
    }

    //填充数据
    private fun fillViewData(block: () -> Unit) {
        // removeSelf detaches the view first, because Android's addView throws if a view already
        // has a parent. The block then fills data before the view is re-added to the Activity's
        // content frame, made visible and animated. The room is also dropped from
        // EnterRoomHelper's cache.
        val view = roomEndGuestView ?: return
        view.removeSelf()
        block.invoke()
        (context as Activity?)?.window?.decorView?.findViewById<FrameLayout?>(android.R.id.content)?.addView(view)
        view.visibility = View.VISIBLE
        view.startAni()
        EnterRoomHelper.removeCacheRoomByRid(enterRoom?.rid,enterRoom?.roomType)
    }

    override fun onDestroy() {
        super.onDestroy()
        roomEndGuestView?.removeSelf()
        // Posts only for a guest on the old setting when the base isOwner is true and pushSy
        // exceeds 3000. For example, pushSy 4550 gives 4550 / 100 = 45 by integer division, sent
        // with the milliseconds since kbTime.
        if (!isRoomOwner && !useNewSetting) if (isOwner && (pushSy > 3000))
            EventBus.getDefault().post(
                CustomEvent(
                    40011,
                    System.currentTimeMillis() - kbTime,
                    (pushSy / 100)
                )
            )
    }
}
