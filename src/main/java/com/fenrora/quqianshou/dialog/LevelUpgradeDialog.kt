/*
 * Shows a top-anchored dialog that offers the user the nice account number held in a
 * NiceAccountBean, which the caller passes through newInstance. initView fills in the avatar, the
 * rank image, the number and a templated text, then attaches one click listener with a 500 ms
 * repeat guard to both confirm and cancel. Confirm calls UserModel.getNiceAccount. A zero error
 * code clears the bean cached in MemoryModel, writes the number into the stored user and posts an
 * update event. Any other code posts the get-dialog event with "y" and toasts the parsed error.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.bean.NiceAccountBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.mvp.model.UserModel
import com.fenrora.quqianshou.response.socketResponse.EnterHall
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.EventUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class LevelUpgradeDialog : BaseDialogFragment(){
    private var userModel: UserModel? = null
    /**
     * Assigned directly in newInstance rather than through fragment arguments, so a re-created
     * instance starts with null here, and initView then dismisses it.
     */
    private var accountBean: NiceAccountBean? = null

    companion object {
        @JvmStatic
        fun newInstance(accountBean: NiceAccountBean?): LevelUpgradeDialog{
            val dialog = LevelUpgradeDialog()
            dialog.accountBean = accountBean
            return dialog
        }
    }

    override fun initView(view: View) {
        // Without a bean there is nothing to show, so the dialog closes before any view is bound.
        if (accountBean == null){
            dismissAllowingStateLoss()
            return
        }
        val mHeadIv = view.findViewById<ImageView>(R.id.head_iv)
        val mLevelIv = view.findViewById<ImageView>(R.id.level_iv)
        val mContentTv = view.findViewById<TextView>(R.id.content_tv)
        val mNumTv = view.findViewById<TextView>(R.id.num_tv)
        val mConfirmTv = view.findViewById<TextView>(R.id.confirm_tv)
        val mCancelTv = view.findViewById<TextView>(R.id.cancel_tv)

        //设置头像
        mHeadIv.loadCircleImage(UserManager.getUserAvatar(),UserManager.getGender())
        //设置等级
        mLevelIv.loadNormalImage(MemoryModel.getInstance().getRankImgById(accountBean?.vipRank?:1,true))
        //设置靓号
        mNumTv.text = accountBean?.niceUid

        if(mContentTv!=null){
            // Values for the vipRank and niceUid placeholders, applied to the bean's contentMap; a
            // null rank gives a null entry rather than a default.
            val replaceMap = mutableMapOf<String, String?>()
            replaceMap["vipRank"] = accountBean?.vipRank?.toString()
            replaceMap["niceUid"] = accountBean?.niceUid
            mContentTv!!.text =
                ConfigHelper.getReplaceContent(
                    accountBean?.contentMap,
                    replaceMap
                )
        }

        // Created only here, so a getNiceAccount call before initView does nothing because of the
        // safe call on userModel.
        userModel = UserModel()

        // 防止 500ms 内重复点击
        View.OnClickListener {
            // The throttle is keyed by the tapped view's id, and a tap within 500 ms of the last
            // one for that key is dropped.
            if (EventUtil.isFastClick(it.id.toString(),500)){
                return@OnClickListener
            }
            when(it){
                mConfirmTv ->{
                    getNiceAccount()
                }
                mCancelTv ->{
                    // Cancelling posts the same "y" event as a failed claim, then closes.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG,"y"))
                    dismissAllowingStateLoss()
                }
            }
        }.also {
            // One listener instance serves both buttons; the when above tells them apart by
            // comparing the view itself.
            mConfirmTv?.setOnClickListener(it)
            mCancelTv?.setOnClickListener(it)
        }


    }

    /**
     * For example, if 80dp is 240 px on a 1080 px wide screen, the dialog is 840 px wide.
     */
    override fun getDialogWidth(): Int {
        return AbScreenUtils.getDisplayWidth()-FormatUtil.dip2Pixel(80f)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_upgrade_shine
    }

    override fun getGravity(): Int {
        return Gravity.TOP
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * 获取靓号
     */
    fun getNiceAccount(){
        // The dialog closes only in onComplete, and RxJava does not call it after onError; onError
        // is empty, so a failed request leaves the dialog open.
        userModel?.getNiceAccount(object : Observer<BaseStatusResponse> {
            override fun onComplete() {
                dismissAllowingStateLoss()
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(data: BaseStatusResponse) {
                if (data.error == 0){
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG))
                    "领取成功".showToastMsg()
                    // Clears the cached offer so it is not shown again after it has been claimed.
                    MemoryModel.getInstance().niceAccountBean = null
                    updateNiceAccount()
                }else{
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG,"y"))
                    val s = ParseErrorUtil.parseError(data.error)
                    if (s != null) {
                        s.showToastMsg()
                    }
                }
            }

            override fun onError(e: Throwable) {

            }

        })
    }

    /**
     * 更换成功，更新本地存储的内容，并发送通知给UI
     */
    private fun updateNiceAccount() {
        // The number comes from this dialog's bean, not from the response; the update event is
        // posted even when no user is stored.
        val user: EnterHall.User? = MemoryModel.getInstance().getUser()
        if (user != null) {
            user!!.setNiceUid(accountBean?.niceUid)
            MemoryModel.getInstance().setUser(user)
        }
        val event = CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE)
        EventBus.getDefault().post(event)
    }
}
