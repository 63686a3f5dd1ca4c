/*
 * Shows a short-lived list of chat messages as animated danmu rows, each removed automatically a
 * fixed delay after it is added. addItemData appends a ChatMessage and schedules a TYPE_REMOVE
 * message on a main-looper Handler. After GIFT_TIME_CNT (3000 ms), the handler calls removeData
 * with that uid, which removes the row and, 100 ms later, sends TYPE_REMOVE_CALL_BACK to lower
 * listCount and notify onCallback. destory clears pending messages so no delayed removal fires
 * after teardown.
 */
package com.fenrora.quqianshou.adapter.msg

import android.animation.Animator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.DecelerateInterpolator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

class DanmuAnimAdapter() : BaseQuickAdapter<ChatMessage, DanmuVH>(R.layout.list_item_danmu_chat_message, arrayListOf()) {

    /**
     * Shared by every item animation started in startAnim, so each row slows toward the end of its
     * 500 ms run.
     */
    private val mInterpolator = DecelerateInterpolator()
    var onCallback: OnCallback? = null

    var handler: Handler
    /**
     * Raised as soon as addItemData runs, even when the insert itself is posted, and lowered only
     * 100 ms after a removal, so it can briefly differ from data.size.
     */
    var listCount = 0

    init {
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == TYPE_REMOVE) {
                    // TYPE_REMOVE messages carry the item uid as obj; a null uid is skipped.
                    if (msg.obj == null) return
                    removeData(msg.obj as String)
                } else if (msg.what == TYPE_REMOVE_CALL_BACK) {
                    listCount -= 1
                    onCallback?.apply {
                        onGiftRemove()
                    }
                }
            }
        }
    }

    override fun convert(helper: DanmuVH, item: ChatMessage) {
        helper.setData(item)
    }

    fun addItemData(item: ChatMessage) {
        try {
            // RecyclerView rejects data changes while it computes layout, so the insert is posted
            // to run after the current pass.
            if (recyclerView?.isComputingLayout == true) {
                recyclerView?.post {
                    addData(item)
                }
            } else {
                addData(item)
            }
            listCount += 1
            KLog.e(TAG, ">>>>>>" + item.uid)
        } catch (ex: Exception) {
        } finally {
            // Placed in finally, so removal is scheduled even if adding threw; an item added at
            // t=0 is removed at t=3000 ms.
            handler.sendMessageDelayed(handler.obtainMessage(TYPE_REMOVE, item.uid), GIFT_TIME_CNT)
        }
    }

    override fun startAnim(anim: Animator?, index: Int) {
        anim?.interpolator = mInterpolator
        anim?.duration = 500
        anim?.start()
    }

    override fun remove(position: Int) {
        // Same deferral as addItemData: the removal waits until layout computation ends.
        if (recyclerView?.isComputingLayout == true) {
            recyclerView?.post {
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        } else {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeData(uid: String?) {
        // Takes the first row whose uid equals the given one or whose uid is empty, so an
        // empty-uid row earlier in the list is removed instead of the requested one.
        val index = data.indexOfFirst { it.uid == uid || FormatUtil.isEmpty(it.uid) }

        if (index >= 0) {
            remove(index)
            handler.sendMessageDelayed(handler.obtainMessage(TYPE_REMOVE_CALL_BACK, index), 100)
        }

    }

    fun hasData(chatMessage: ChatMessage?): Boolean {
        return data.any { chatMessage?.uid == it.uid }
    }

    /**
     * Drops every pending removal and callback message first, so no delayed removeData runs
     * against the emptied list.
     */
    fun destory(){
        handler.removeCallbacksAndMessages(null)
        data.clear()
        listCount = 0
        notifyDataSetChanged()
    }

    interface OnCallback {
        fun onGiftRemove()
    }

    companion object {
        private val TAG = "DanmuAnimAdapter->"
        private val GIFT_TIME_CNT = 3000L

        private const val TYPE_REMOVE = 1
        private const val TYPE_REMOVE_CALL_BACK = 2
    }
}
