/*
 * Base for gift-combo controllers that own one CircleProgressBarView, created in init, which
 * subclasses move between gift item containers. A click on that view restarts the count through
 * countStart and plays a short scale pulse. When the view reports its end, it is detached,
 * continuousDeliveryEvent receives false and the subclass countEnd runs. Shared state lives in the
 * CombonHelper flags, which reset, resetPackage and resetGift clear. The class also checks the
 * stored diamond balance and, through the context, whether the receiver is in the room.
 */
package com.fenrora.quqianshou.util.gift

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.GiftNormalAdapter
import com.fenrora.quqianshou.adapter.GiftPackageItemAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.CircleProgressBarView
import com.fenrora.quqianshou.widget.gift.CombonHelper

/**
 * T is the gift type that subclasses receive in startCountGift, updateCountNum and
 * bottomContinuousClick.
 */
abstract class BaseContinuousDelivery<T>(val context: Context?) {
    private var scal: ScaleAnimation? = null
    var giftCircleProgress: CircleProgressBarView? = null
    /**
     * The base class only sends false here, on end and on resetPackage; subclasses also send true
     * when they attach the progress view.
     */
    var continuousDeliveryEvent: ((Boolean) -> Unit)? = null
    //点击连击按钮时的回调
    var continuousClick: (() -> Unit)? = null
    //连送的接收人
    var currentChatSpeaker :ChatSpeaker? = null
    init {
        giftCircleProgress = CircleProgressBarView(context)
        // The generated id becomes the isFastClick key through it.id.toString(), so the debounce
        // is per view.
        giftCircleProgress!!.id = View.generateViewId()
        giftCircleProgress!!.setBackgroundResource(R.drawable.ic_continu_click)
        giftCircleProgress!!.reset()
        // Order on end: detach the view, notify listeners, run the subclass hook, then stop the
        // pulse animation.
        giftCircleProgress!!.setEndListener {
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false)
            countEnd()
            giftCircleProgress?.clearAnimation()
        }
        //300毫秒内的重复点击忽略
        giftCircleProgress?.setOnClickListener(View.OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 300L)){
                return@OnClickListener
            }
            if(it == giftCircleProgress) {
                // Passing true makes countStart fire continuousClick before restarting; subclasses
                // may override countStart to refuse the restart.
                countStart(true)
                startAni()
            }
        })
        initAnimation()
    }

    open fun onViewAttachedStatus(norVH: GiftNormalAdapter.GiftNorVH, isAttach: Boolean) {

    }

    open fun onPackageViewAttachedStatus(norVH: GiftPackageItemAdapter.PackageNorVH, isAttach: Boolean) {

    }

    /**
     * 点击赠送特效(点击最下面的按钮操作)
     * @param mCurSelectGift 当前选择礼物
     * @param chatSpeaker 礼物接收人
     */
    open fun bottomContinuousClick(mCurSelectGift:T?, chatSpeaker: ChatSpeaker) {
        // Records the receiver that later countStart overrides check for room membership.
        currentChatSpeaker = chatSpeaker
    }


    open fun countStart(isClick:Boolean) {
        if(isClick) {
            continuousClick?.invoke()
        }
        giftCircleProgress?.start()
    }

    internal fun startAni() {
        giftCircleProgress?.startAnimation(scal)
    }

    private fun initAnimation() {
        // Scales from 90% to full size around the view centre over 100 ms, giving a press pulse.
        scal = ScaleAnimation(0.9f, 1F, 0.9f, 1F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply {
                duration = 100
            }
    }
    abstract fun startCountGift(view:View?,data: T?)
    open fun updateCountNum(data: T?) {
    }
    /**
     * Detaches the view from any ViewGroup parent; a null view or one with no parent is left as
     * is.
     */
    open fun removeCountView(removeTargetView: CircleProgressBarView?) {
        if (removeTargetView?.parent != null) {
            if (removeTargetView?.parent is ViewGroup) {
                (removeTargetView.parent as? ViewGroup)?.removeView(removeTargetView)
            }
        } else {
            (removeTargetView?.parent as? ViewGroup)?.removeView(removeTargetView)
        }
    }
    /**
     * Extension on the target container; it adds the view only while it is unparented, because
     * addView throws for a view that already has a parent. The view fills the container.
     */
    fun ViewGroup.addContentView(){
        if (giftCircleProgress?.parent == null) {
            giftCircleProgress?.let {
                addView(it,FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * 关闭礼物连击背包操作
     */
    fun resetPackage(){
        CombonHelper.isComboPackageGift = false
        giftCircleProgress?.reset()
        scal?.cancel()
        giftCircleProgress?.clearAnimation()
        continuousDeliveryEvent?.invoke(false)
    }
    /**
     * 当前操作的礼物重置
     */
    fun resetGift(){
        CombonHelper.isComboGift = false
    }

    /**
     * Clears the view, both combo flags and the animation, then leaves isResetComboStatus set to
     * true.
     */
    fun reset(){
        giftCircleProgress?.reset()
        scal?.cancel()
        giftCircleProgress?.clearAnimation()
        resetPackage()
        resetGift()
        CombonHelper.isResetComboStatus = true
    }

    fun destroy(){
        // The end listener is cleared first, so a later end from the view no longer calls
        // countEnd; unlike reset, this finishes with isResetComboStatus false.
        giftCircleProgress?.setEndListener(null)
        reset()
        CombonHelper.isResetComboStatus = false
    }

    /**
     * 检查用户的账户钻石是否足够
     */
    fun checkDiamondEnough(gift: Gift?): Boolean {
        try {
            if (context != null && gift != null) {
                val mine: Int = Preference.getInt(context, "diamond")
                // The discount price applies only when both bounds are set and now lies inside
                // them, both ends included; the bounds are compared as epoch milliseconds.
                if (FormatUtil.isNotEmpty(gift.discountEnd) && FormatUtil.isNotEmpty(gift.discountStart)) {
                    val endTime: Long = gift.discountEnd.toLong()
                    val startTime: Long = gift.discountStart.toLong()
                    val now: Long = System.currentTimeMillis()
                    // Example: balance 50, diamond 100, discountDiamond 40; inside the window 50
                    // >= 40 gives true, outside it 50 < 100 gives false.
                    if (startTime <= now && now <= endTime) { //判断当前时间是否是在活动时间内
                        if (mine < gift.discountDiamond) {
                            return false
                        }
                    } else {
                        if (mine < gift.diamond) {
                            return false
                        }
                    }
                } else {
                    if (mine < gift.diamond) {
                        return false
                    }
                }
                return true
            }
            return false
        } catch (e: Exception) {
            // Non-numeric discount bounds end up here, so the check reports false.
            return false
        }
    }

    /**
     * 检查是否在房间
     */
    fun isInRoom(chatSpeaker:ChatSpeaker):Boolean{
        //检查用户是否在房间
        if (context is CheckReceivedUserInRoom) {
            // Without a context implementing CheckReceivedUserInRoom the receiver always counts as
            // absent.
            if ((context as? CheckReceivedUserInRoom)?.isInRoomByUid(chatSpeaker) == true) {
                return true
            }
        }
        return false
    }

    open fun clearComboViewStatus() {
    }
    /**
     * 点击礼物赠送结束回调的代码
     */
    abstract fun countEnd()
}
