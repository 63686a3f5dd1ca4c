/*
 * Shows the room's activity entrance and a timed reward dialog. Entering a room, and any
 * EVENT_ACTIVE_AC event, asks UserViewModel for entrance data and passes the result to the
 * activity view. The socket routes "onEffectReward" and "onItemReward" are parsed from JSON. Each
 * fills one shared ActiveRewardDialog and schedules one shared runnable that dismisses the dialog
 * later. Because that runnable is shared, a new reward cancels the dismissal still pending from
 * the previous one. onDestroy dismisses the dialog and removes the runnable.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnEffectRewardBean
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.ActiveRewardDialog
import com.fenrora.quqianshou.widget.RoomActiveView

/**
 * 房间活动入口与活动奖励弹窗
 */
class RoomActiveRewardHelper(
    context: Context?,
    rid: String?,
    currentRoomType: String? = null
) :
    BaseRoomHelper(context, rid) {
    companion object {
        const val TAG = "RoomActiveRewardHelper"
    }

    private var activeView: RoomActiveView? = null

    internal var mActiveRewardDialog: ActiveRewardDialog? = null
    private var userViewMode: UserViewModel? = null
    var roomUpdateListener: RoomUpdateListener<Int>? = null

    init {
        // activeView stays null when context is null or the layout has no active_view, so every
        // later use goes through a safe call.
        activeView = (context as Activity?)?.findViewById(R.id.active_view)
        // When context is null, no store owner is found, userViewMode stays null, and entrance
        // queries are skipped.
        userViewMode =
            context?.let { getViewModelStoreOwner(it) }?.let {
                ViewModelProvider(
                    it,
                    ViewModelProvider.NewInstanceFactory()
                ).get(UserViewModel::class.java)
            }
    }

    override fun enterRoom(room: EnterRoom?) {
        super.enterRoom(room)
        room?.apply {
            // The room type is kept on the base helper so that onEvent can repeat the entrance
            // query later with the same value.
            this@RoomActiveRewardHelper.roomType = room.roomType
            userViewMode?.queryEntrance(isOwner, roomType) {
                activeView?.updateActViewData(it, roomType)
            }
        }

    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        if ("onEffectReward" == route) {
            val bean = content?.let {
                JsonUtil.fromJson(it, OnEffectRewardBean::class.java)
            }
            // The bean is parsed before this check, but without a context no dialog can be built,
            // so the reward is dropped.
            if (context == null) {
                return
            }
            bean?.apply {
                // Effect rewards stay up for 1300 ms, and isCnYear chooses event type 7 instead of
                // 1 for the same bean.
                showActiveDialog(1300) {
                    if (bean.isCnYear) {
                        mActiveRewardDialog?.setDataAndEvent(
                            7,
                            bean
                        )
                    } else {
                        mActiveRewardDialog?.setDataAndEvent(1, bean)
                    }
                }

            }
        } else if ("onItemReward" == route) {
            val bean = content?.let {
                JsonUtil.fromJson(it, OnItemRewardBean::class.java)
            }
            if (context == null) {
                return
            }

            bean?.apply {
                // Item rewards use event type 2 and a shorter 260 ms window.
                showActiveDialog(260) {
                    mActiveRewardDialog?.setDataAndEvent(2, bean)
                }
            }
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. It dismisses any dialog still
     * showing before running the caller's fill action, then restarts the dismiss timer. For
     * example, an effect reward at t=0 followed by an item reward at t=100 ms leaves only one
     * dismissal, at 360 ms.
     */
    private fun showActiveDialog(delayTime: Long, action: () -> Unit) {
        context?.apply {
            if (mActiveRewardDialog == null) {
                mActiveRewardDialog = ActiveRewardDialog(context)
            }

            if (mActiveRewardDialog?.isShowing == true) {
                mActiveRewardDialog?.dismiss()
            }
            action.invoke()

            // Clearing the old callback first keeps at most one dismissal pending, so an earlier,
            // longer delay cannot close a newer dialog early.
            MainThreadExecutor.getHandler().removeCallbacks(delayRunnable)
            MainThreadExecutor.postDelayed(delayRunnable, delayTime)
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, so a manual close before the timer fires
     * needs no extra handling.
     */
    private val delayRunnable = Runnable {
        if (mActiveRewardDialog?.isShowing == true) {
            mActiveRewardDialog?.dismiss()
        }
    }

    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        if (event?.type == CustomEvent.EVENT_ACTIVE_AC) {
            // The query is repeated only after enterRoom has set roomType.
            roomType?.apply {
                userViewMode?.queryEntrance(
                    isOwner,
                    this
                ) {
                    activeView?.updateActViewData(it, this)
                }
            }
        }
    }


    override fun onDestroy() {
        // The runnable is removed after super.onDestroy as well, so no dismissal fires on a
        // torn-down dialog.
        if (mActiveRewardDialog?.isShowing == true) {
            mActiveRewardDialog?.dismiss()
        }
        super.onDestroy()
        MainThreadExecutor.getHandler().removeCallbacks(delayRunnable)
    }

}
