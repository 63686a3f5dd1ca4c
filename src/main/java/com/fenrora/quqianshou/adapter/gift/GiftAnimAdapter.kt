/*
 * Shows at most five room gift messages: new gifts go in at the top, and a repeat of a gift
 * already on screen updates that row's combo count in place. Every handled gift posts a delayed
 * TYPE_REMOVE message to a main-looper handler, carrying the gift's giftTag. When the message
 * arrives, the matching row is found by tag and removed, sliding out when fewer than four rows are
 * shown. listCount is kept beside data through countMinus, and destory cancels pending messages
 * before clearing.
 */
package com.fenrora.quqianshou.adapter.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.widget.gift.CombonHelper

class GiftAnimAdapter :
    BaseQuickAdapter<ChatMessage, GiftAniVH>(R.layout.item_gift_room, mutableListOf()) {

    companion object {
        private const val TAG = "GiftAnimAdapter->"
        /**
         * The `what` code for timed removals; msg.obj holds the giftTag string to remove.
         */
        private const val TYPE_REMOVE = 1001
    }

    private val mInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()

    var handler: Handler
    /**
     * Raised on each insert and lowered through countMinus, so it never goes below zero; it is
     * kept apart from data.size.
     */
    var listCount = 0


    // 添加麦位房间礼物数据
    fun addItemData(item: ChatMessage, isSupportCombo: Boolean) {
        // When no row matches, index stays -1 and callBackType stays 0, which leads to the insert
        // branch.
        var sendGiftData: ChatMessage? = null
        var index = -1
        var callBackType = 0
        try {
            // run lets return@run stop at the first match, which is the lowest position and so the
            // newest row.
            run {
                // 已存在相同礼物
                sendGiftData = null
                for (i in 0 until data.size) {
                    getItem(i)?.apply {
                        // Rows are matched by tagWithoutCount, so the same gift is found whatever
                        // its combo count.
                        if (tagWithoutCount == item.tagWithoutCount) {
                            sendGiftData = this
                            index = i
                            return@run
                        }
                    }
                }
            }
            KLog.e(TAG, ">>>data.size>>>" + data.size)
            // Without combo support, or with isCombo 0, callBackType stays 0 and the item goes in
            // as its own row even when a match exists.
            if (sendGiftData != null && isSupportCombo && item.isCombo != 0) {
                sendGiftData = getItem(index)
                sendGiftData?.giftAmount = item.giftAmount
                sendGiftData?.comboCount = item.comboCount
                sendGiftData?.tempTime = System.currentTimeMillis()
                sendGiftData?.buildGiftTag()
                // combon礼物保护机制
                val comboId = CombonHelper.getComValidIdByGiftDiamond(
                    item.comboCount,
                    sendGiftData?.costAmount?.toInt() ?: 0
                )
                KLog.e(TAG, ">>>comboId>>>" + comboId + " sendGiftData?.comboId -> " + sendGiftData?.comboId)
                // 1 means the existing row continues (no id, or the same comboId); 2 means the
                // combo id changed and the old row is dropped.
                callBackType = if (comboId == null || comboId == (sendGiftData?.comboId)) {
                    1
                } else {
                    2
                }
            }

            // The finally block still runs after this return, so a timed removal is still posted
            // for the dropped entry's tag.
            if (callBackType == 2) {
                countMinus()
                remove(index)
                removeCallBack?.invoke(sendGiftData)
                return
            } else if (callBackType == 1) {
                // 如果已存在 则更新数据
                updateRoomGiftCntText(sendGiftData, index)
            } else {
                sendGiftData = item
                item.buildGiftTag()
                // With five rows shown, a sixth gift is discarded, though finally still posts a
                // removal message for its tag.
                if (data.size >= 5) {
                    // 队列已满 不添加
                    return
                } else {
                    data.add(0, item)
                    notifyItemInserted(0)
                    listCount++
                }
            }
            KLog.e(TAG, ">>>>>>" + sendGiftData?.giftTag + "")
        } catch (e1: Exception) {
            KLog.e(TAG, e1.message)
        } finally {
            // The delay is combonTimeout seconds when positive, otherwise 3: combonTimeout 0 gives
            // 3000 ms. Both updates and inserts post their own message.
            if (sendGiftData != null) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(TYPE_REMOVE, sendGiftData?.giftTag),
                    (if (CombonHelper.combonTimeout > 0) CombonHelper.combonTimeout else 3) * 1000L
                )
            }
        }
    }

    var removeCallBack: ((ChatMessage?) -> Unit)? = null

    /**
     * The shared interpolator and a 500 ms duration are applied to item animations.
     */
    protected override fun startAnim(anim: Animator?, index: Int) {
        anim?.interpolator = mInterpolator
        anim?.setDuration(500)?.start()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The Bundle payload makes convertPayloads update only the count instead of rebinding the
     * whole row.
     */
    private fun updateRoomGiftCntText(item: ChatMessage?, position: Int) {
        item ?: return
        val bundle = Bundle()
        bundle.putInt("updateComboCount", item.comboCount)
        notifyItemChanged(position, bundle)
    }

    // 刪除禮物列表
    fun destory() {
        // Pending removal messages are cancelled so they do not act on the cleared list.
        handler.removeCallbacksAndMessages(null)
        data.clear()
        listCount = 0
        notifyDataSetChanged()
    }

    // 刪除禮物數據
    private fun removeItemData(item: String) {
        // Removes the first row whose full giftTag matches; nothing happens if no row carries that
        // tag.
        for (i in 0 until data.size) {
            getItem(i)?.apply {
                if (item == this.giftTag) {
                    removeData(i)
                    return
                }
            }
        }
    }

    /**
     * Out-of-range positions, such as -1 from a failed search, are ignored. While RecyclerView is
     * computing layout, the change is posted to run afterwards.
     */
    override fun remove(position: Int) {
        if (position < 0 || position > data.size - 1) {
            return
        }
        if (recyclerView != null && recyclerView.isComputingLayout) {
            recyclerView?.post {
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        } else {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    private fun removeItemView(position: Int) {
        // With no data left, a full refresh is used instead of an item removal.
        if (data.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        if (recyclerView != null && recyclerView.isComputingLayout) {
            recyclerView?.post { notifyItemRemoved(position) }
        } else {
            notifyItemRemoved(position)
        }
    }

    private fun countMinus() {
        // Lowers the counter by one and clamps it at zero.
        if (listCount >= 0) {
            listCount--
        }
        if (listCount < 0) {
            listCount = 0
        }
    }

    // 刪除dataByIndex
    private fun removeData(position: Int, callBack: CallBack<Boolean>? = null) {
        // With four or more rows, the row is removed at once without sliding.
        countMinus()
        // 礼物数据不少于4条时不执行动画,只改变数据
        if (itemCount >= 4) {
            // 删除该元素
            remove(position)
            callBack?.onCall(true)
            return
        }
        // 执行数据滑动移出的操作
        if (recyclerView == null || recyclerView.layoutManager == null) {
            remove(position)
            callBack?.onCall(true)
            return
        }
        // The view is null when the row is not laid out, so it is removed without animation.
        val view = (recyclerView.layoutManager as LinearLayoutManager?)?.findViewByPosition(position)
        if (view == null) {
            remove(position)
            callBack?.onCall(true)
            return
        }

        // Slides the row left by its own width over 150 ms.
        val animator = ObjectAnimator
            .ofFloat(view, "translationX", 0f, (-view.width).toFloat())
            .setDuration(150)
        animator.interpolator = mInterpolator

        // 删除该元素
        val removedItem = data[position]

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // If the row is already gone, for example after destory, nothing is removed, but
                // the callback still fires.
                val current = data.indexOfFirst { it === removedItem }
                if (current >= 0) {
                    data.removeAt(current)
                    removeItemView(current)
                }
                callBack?.onCall(true)
            }
        })
        animator.start()
    }

    override fun convert(helper: GiftAniVH, item: ChatMessage) {
        // 设置数据
        helper.setViewData(item)

    }

    /**
     * Only the first payload is read, and a missing count defaults to 1.
     */
    override fun convertPayloads(helper: GiftAniVH, item: ChatMessage?, payloads: List<Any?>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads.isNotEmpty()) {
            val bundle = payloads[0] as Bundle?
            for (key in bundle?.keySet().orEmpty()) {
                if ("updateComboCount" == key) {
                    helper.updateComboCount(bundle?.getInt(key, 1) ?: 1)
                }
            }
        }
    }

    init {
        // The main looper makes the timed removals run on the UI thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    TYPE_REMOVE -> {
                        if (msg.obj == null) {
                            return
                        }
                        removeItemData(msg.obj as String)
                    }
                }
            }
        }
    }

    /**
     * Removes the last row, which is the oldest since inserts go to position 0. The callback fires
     * straight away, even when the removal is posted for later.
     */
    fun removeLast(callBack: CallBack<Boolean>? = null) {
        if (data.isEmpty()) {
            listCount = 0
            callBack?.onCall(true)
        } else {
            countMinus()
            remove(data.size - 1)
            callBack?.onCall(true)
        }
    }
}
