/*
 * A RecyclerView that shows up to five gift-animation rows for incoming chat messages, each
 * entering with a left-side animation. addData filters messages, stamps them and asks CombonHelper
 * whether the gift supports combos before handing them to GiftAnimAdapter; detaching tears the
 * adapter down and clears the shared room state.
 */
package com.fenrora.quqianshou.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.adapter.gift.GiftAnimAdapter
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager
import com.fenrora.quqianshou.widget.chat.GiftAniLeftAnimation

class GiftAnimatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val mAdapter by lazy {
        GiftAnimAdapter()
    }

    init {
        layoutManager = WrapContentLinearLayoutManager(context)
        itemAnimator = null
        mAdapter.bindToRecyclerView(this)
        mAdapter.apply {
            isFirstOnly(false)
            openLoadAnimation(GiftAniLeftAnimation())
            // Messages the adapter hands back through removeCallBack are fed into addData again,
            // so they pass the same filters and the five-row cap.
            removeCallBack = {
                addData(it)
            }
        }

    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false // 让事件拦截彻底放行
    }

    fun addData(item: ChatMessage?) {
        if (item == null || FormatUtil.isEmpty(item.uid)) return
        if (item.giftId == 324) return // 该礼物不显示动画
        if (MemoryModel.getInstance().isSkipGiftEffect(item)) return
        item.tempTime = System.currentTimeMillis()
        item.buildGiftTag()
        val supportComGift = CombonHelper.isSupportComGift(item.giftId)
        // At five rows the last row is removed first, and the new item is added only in the
        // removal's callback.
        if (mAdapter.itemCount >= 5) {
            mAdapter.removeLast {
                mAdapter.addItemData(item,supportComGift)
            }
        } else {
            mAdapter.addItemData(item,supportComGift)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAdapter.destory()
        // Clearing the room here also resets CombonHelper's combo flags through its setter.
        CombonHelper.enterRoom = null
    }
}
