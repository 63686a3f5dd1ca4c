/*
 * Runs combo sending for backpack gifts. startCountGift records the chosen PackageBean and its row
 * view, and switchGift and onPackageViewAttachedStatus move the giftCircleProgress countdown onto
 * the visible row that holds that gift. bottomContinuousClick checks the room and self-send rules
 * again before startSendGift re-arms the countdown. The shared flag
 * CombonHelper.isComboPackageGift is set only when countStart passes its checks, and countEnd and
 * clearComboViewStatus clear it. startCountGift must run first, since startSendGift does nothing
 * while no gift is recorded.
 */
package com.fenrora.quqianshou.util.gift

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.adapter.GiftPackageItemAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.response.basicResponse.PackageBean
import com.fenrora.quqianshou.widget.gift.CombonHelper

class ContinuousPackageImpl(context: Context):BaseContinuousDelivery<PackageBean>(context) {
    /**
     * The gift last passed to startCountGift; switchGift compares the new pick against it before
     * it is overwritten.
     */
    private var mCountNormalGift: PackageBean? = null
    /**
     * The row view last selected or last attached; its tag is cast to PackageNorVH to reach the
     * gift that row shows.
     */
    private var currentView: View? = null

    override fun countEnd(){
        CombonHelper.isComboPackageGift = false
    }

    /**
     * Clears combo state instead of starting when there is no speaker, the speaker is not in the
     * room, or self-sending is limited for the current user; a pending sendTotalAmount of 5 also
     * clears, while 1 or a null gift goes on to the base countdown.
     */
    override fun countStart(isClick:Boolean){
        if(currentChatSpeaker == null || !isInRoom(currentChatSpeaker!!)){
            clearComboViewStatus()
            return
        }

        if(CombonHelper.bagGiftMySelfLimit && TextUtils.equals(currentChatSpeaker?.uid, UserManager.getUid())){
            clearComboViewStatus()
            return
        }

        //连送一次需要判断当前发送数量是否大于1，大于直接清除连送状态
        if(mCountNormalGift?.sendTotalAmount ?: 0 > 1){
            clearComboViewStatus()
            return
        }

        CombonHelper.isComboPackageGift = true
        super.countStart(isClick)
    }

    /**
     * Unsupported gifts hide the countdown, and a first pick or the same giftId leaves it alone;
     * otherwise the countdown is detached and only re-attached when the gift passes
     * isValidPackageCountStatus and the view carries a row holder.
     */
    private fun switchGift(data: PackageBean?, view: View?){
        //1、先判断是否是连送礼物
        if(!CombonHelper.isSupportComGift(data?.giftId)){
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false)
            return
        }

        //1.1之前没有数据源，或点击的数据源就是之前的来源，直接返回
        if(mCountNormalGift == null || (data != null && data.giftId == mCountNormalGift?.giftId)){
            return
        }

        //2、需要清除之前的包裹倒计时控制器隐藏
        removeCountView(giftCircleProgress)

        //3、重新切换成功连送状态
        if(!(giftCircleProgress?.isValidPackageCountStatus(data) ?: false)){
            continuousDeliveryEvent?.invoke(false)
            return
        }

        //3.2数据源是否是RecycleView可视化范围
        val tagView = view?.tag as GiftPackageItemAdapter.PackageNorVH?
        if(tagView != null){
            tagView.coverFl.addContentView()
            giftCircleProgress?.setCurrentPackageBean(data)
            continuousDeliveryEvent?.invoke(true)
        }
    }

    /**
     * Makes the countdown follow row recycling: a valid combo gift's row takes the overlay when it
     * attaches and drops it when it detaches, and each case reports true or false.
     */
    override fun onPackageViewAttachedStatus(norVH: GiftPackageItemAdapter.PackageNorVH, isAttach: Boolean) {
        super.onPackageViewAttachedStatus(norVH, isAttach)

        val checkData = norVH.currentPackageBean
        if(isAttach){
            // This is stored before the checks, so later updates use the newest attached row even
            // when it holds a non-combo gift.
            this.currentView = norVH.itemView
            if(!CombonHelper.isSupportComGift(checkData?.giftId)){
                return
            }

            if (!(giftCircleProgress?.isValidPackageCountStatus(checkData) ?: false)) {
                return
            }
            removeCountView(giftCircleProgress)
            norVH.coverFl.addContentView()
            giftCircleProgress?.setCurrentPackageBean(checkData)
            continuousDeliveryEvent?.invoke(true)
        }else {
            if(!CombonHelper.isSupportComGift(checkData?.giftId)){
                return
            }

            if (!(giftCircleProgress?.isValidPackageCountStatus(checkData) ?: false)) {
                return
            }
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false)
        }
    }

    /**
     * Redraws the count only when the remembered row still shows the updated giftId, because a
     * recycled row may now hold another gift.
     */
    override fun updateCountNum(data: PackageBean?) {
        super.updateCountNum(data)

        val cacheView = currentView?.tag as GiftPackageItemAdapter.PackageNorVH?
        if(cacheView != null && data != null && cacheView.currentPackageBean.giftId == data.giftId){
            cacheView.updatePackageNum(cacheView.currentPackageBean)
        }
    }

    /**
     * switchGift reads the previous mCountNormalGift, so the field is replaced only after it runs.
     */
    override fun startCountGift(view: View?, data: PackageBean?) {
        currentView = view
        switchGift(data, view)
        this.mCountNormalGift = data
    }

    /**
     * Ends combo mode for unsupported gifts, speakers outside the room, or self-sending when
     * bagGiftMySelfLimit is on; otherwise it resends.
     */
    override fun bottomContinuousClick(mCurSelectGift: PackageBean?, chatSpeaker: ChatSpeaker) {
        super.bottomContinuousClick(mCurSelectGift, chatSpeaker)
        //1、先判断是否是连送礼物
        if(!CombonHelper.isSupportComGift(mCurSelectGift?.giftId) || !isInRoom(chatSpeaker)){
            clearComboViewStatus()
            return
        }

        //2.进入房间之后且当前的连送角色不是自己
        if(CombonHelper.bagGiftMySelfLimit && TextUtils.equals(chatSpeaker.uid, UserManager.getUid())){
            clearComboViewStatus()
            return
        }

        startSendGift(mCurSelectGift)
    }

    override fun clearComboViewStatus(){
        CombonHelper.isComboPackageGift = false
        removeCountView(giftCircleProgress)
        giftCircleProgress?.resetPackage(null)
        continuousDeliveryEvent?.invoke(false)
    }

    /**
     * For the same gift, this resets and restarts the countdown and reports true only if
     * countStart left the flag set; for a different gift, it acts like switchGift.
     */
    private fun startSendGift(mCurSelectGift: PackageBean?){
        val mCurGift = this.mCountNormalGift
        if(mCurGift == null){
            return
        }
        val isSameGift = mCurSelectGift != null && mCurSelectGift.giftId == mCurGift.giftId

        //同一礼物：重置计数并重新挂载倒计时控件
        if(isSameGift){
            val cacheView = currentView?.tag as GiftPackageItemAdapter.PackageNorVH?
            if(cacheView != null){
                giftCircleProgress?.resetPackage(mCurSelectGift)

                // The row may have been recycled, so the overlay goes into it only when it still
                // shows the combo gift.
                if(cacheView.currentPackageBean.giftId == mCurGift.giftId){
                    cacheView.coverFl.addContentView()
                }

                giftCircleProgress?.setCurrentPackageBean(mCurSelectGift)
                countStart(false)
                if(CombonHelper.isComboPackageGift){
                    continuousDeliveryEvent?.invoke(true)
                }
            }
        } else {
            removeCountView(giftCircleProgress)
            //3、重新切换成功连送状态
            if(!(giftCircleProgress?.isValidPackageCountStatus(mCurSelectGift) ?: false)){
                continuousDeliveryEvent?.invoke(false)
                return
            }

            //3.2数据源是否是RecycleView可视化范围
            val tagView = currentView?.tag as GiftPackageItemAdapter.PackageNorVH?
            if(tagView != null){
                if(tagView.currentPackageBean.giftId == mCurGift.giftId){
                    tagView.coverFl.addContentView()
                }
                giftCircleProgress?.setCurrentPackageBean(mCurSelectGift)
                continuousDeliveryEvent?.invoke(true)
            }
        }

    }
}
