/*
 * Combo controller for Gift items in the normal gift list. startCountGift records the selected
 * gift and its item view and moves the progress view to match. The bottom send button goes through
 * bottomContinuousClick, which checks combo support, receiver presence and diamonds before
 * startSendGift attaches the view to the item's coverFl and starts the count. Attach and detach
 * callbacks re-add or remove the view as list items appear and disappear. CombonHelper.isComboGift
 * becomes true only when countStart passes its checks.
 */
package com.fenrora.quqianshou.util.gift

import android.content.Context
import android.view.View

import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.quqianshou.adapter.GiftNormalAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.widget.gift.CombonHelper

/**
 * 连击礼物
 */
class ContinuousGiftImpl(context: Context?) : BaseContinuousDelivery<Gift>(context) {
    /**
     * The gift most recently passed to startCountGift; gifts are compared to it by id.
     */
    private var mCountNormalGift: Gift? = null
    /**
     * Item view whose tag is read as a GiftNorVH when the progress view must be placed.
     */
    private var currentView: View? = null

    override fun countEnd() {
        CombonHelper.isComboGift = false
    }

    override fun countStart(isClick: Boolean) {
        // Both the view click and startSendGift reach this method; any failed check clears the
        // combo state instead of counting.
        if (currentChatSpeaker != null && isInRoom(currentChatSpeaker?:return) && checkDiamondEnough(mCountNormalGift)) {
            CombonHelper.isComboGift = true
            super.countStart(isClick)
        } else {
            clearComboViewStatus()
        }
    }

    override fun startCountGift(view:View?,data: Gift?) {
        currentView = view
        // switchGift runs before mCountNormalGift is updated, so it compares the new gift with the
        // previous one.
        switchGift(data,view)
        mCountNormalGift = data
    }


    override fun onViewAttachedStatus(norVH: GiftNormalAdapter.GiftNorVH, isAttach: Boolean) {
        super.onViewAttachedStatus(norVH, isAttach)
        val currentGift =norVH.currentGift
        if (isAttach) {
            //暂存当前view
            currentView = norVH.itemView
            // Gifts without combo support never receive the view, even while a count is running.
            if (!CombonHelper.isSupportComGift(currentGift?.id)) return
            //考虑优化
            if (giftCircleProgress != null && giftCircleProgress!!.isValidCountStatus(currentGift)) {
                removeCountView(giftCircleProgress)
                norVH.coverFl.addContentView()
                giftCircleProgress?.setCurrentGift(currentGift)
                continuousDeliveryEvent?.invoke(true)
            }
        } else {
            if (!CombonHelper.isSupportComGift(currentGift?.id)) return
            if(giftCircleProgress != null && giftCircleProgress!!.isValidCountStatus(currentGift)) {
                removeCountView(giftCircleProgress)
                continuousDeliveryEvent?.invoke(false)
            }
        }
    }

    private fun switchGift(
        data: Gift?,
        giftView: View?
    ) {

        if (!CombonHelper.isSupportComGift(data?.id)) {
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false)
        } else {
            // On the first selection nothing has been counted yet, so the view is left untouched.
            if (mCountNormalGift == null) return
            val isSameGift = data?.id == mCountNormalGift?.id

            //判断是否需要remove 礼物连击view
            if (!isSameGift) {
                removeCountView(giftCircleProgress)
                if (giftCircleProgress != null && giftCircleProgress!!.isValidCountStatus(data)) {
                    //需要判断当前数据和视图是否相等
                    //考虑优化
                    val normalVH = giftView?.tag as GiftNormalAdapter.GiftNorVH?
                    if (normalVH == null) {
                        // A view with no holder tag stops here after the progress view has already
                        // been removed.
                        return
                    }
                    normalVH.coverFl.addContentView()
                    giftCircleProgress?.setCurrentGift(data)
                    continuousDeliveryEvent?.invoke(true)
                } else {
                    continuousDeliveryEvent?.invoke(false)
                }
            }
        }
    }

    /**
     * 当点击最下面的赠送按钮如何
     */
    override fun bottomContinuousClick(mCurSelectGift:Gift?, chatSpeaker: ChatSpeaker) {
        super.bottomContinuousClick(mCurSelectGift, chatSpeaker)
        // Failing any of the three checks clears the combo view and flag.
        if (!CombonHelper.isSupportComGift(mCurSelectGift?.id) || !isInRoom(chatSpeaker) || !checkDiamondEnough(mCurSelectGift)){
            clearComboViewStatus()
            return
        }
        startSendGift(mCurSelectGift)
    }

    override fun clearComboViewStatus() {
        CombonHelper.isComboGift = false
        removeCountView(giftCircleProgress)
        // Resets the view's gift to null so later isValidCountStatus checks no longer match the
        // old gift.
        giftCircleProgress?.resetGift(null)
        continuousDeliveryEvent?.invoke(false)
    }

    private fun startSendGift(data: Gift?) {
        // Sending before any gift was selected through startCountGift does nothing.
        if (mCountNormalGift == null) {
            return
        }
        val isSameGift = data?.id == mCountNormalGift?.id
        if (isSameGift) {
            val normalVH = currentView?.tag as GiftNormalAdapter.GiftNorVH?
            if (normalVH == null) return
            giftCircleProgress?.resetGift(data)
            // The view is added only when the stored holder still shows the counted gift, because
            // holders are reused for other items.
            if (normalVH.currentGift.id == mCountNormalGift?.id) {
                normalVH.coverFl.addContentView()
            }
            giftCircleProgress?.setCurrentGift(data)
            // Passing false restarts the count without firing continuousClick, but still runs the
            // room and diamond checks.
            countStart(false)
            continuousDeliveryEvent?.invoke(true)
        } else {
            // For a different gift the view is removed first and re-added only if it still counts
            // for the new gift.
            removeCountView(giftCircleProgress)
            if ((giftCircleProgress != null) && (giftCircleProgress!!.isValidCountStatus(data))) {
                val normalVH = currentView?.tag as GiftNormalAdapter.GiftNorVH?
                if (normalVH == null) {
                    return
                }
                if (normalVH.currentGift.id == mCountNormalGift?.id) {
                    normalVH.coverFl.addContentView()
                }
                giftCircleProgress?.setCurrentGift(data)
                continuousDeliveryEvent?.invoke(true)
            } else {
                continuousDeliveryEvent?.invoke(false)
            }
        }

    }
}
