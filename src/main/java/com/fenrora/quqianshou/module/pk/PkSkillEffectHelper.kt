/*
 * Shows the PK skill picker dialog, sends the picked skill through PkSkillSocketHelper and then
 * plays a skill animation dialog; a currency-1 skill the user cannot afford opens a diamond
 * recharge dialog instead. The picker, animation and recharge dialogs are kept in fields: a second
 * picker is not opened while one is showing, and a showing animation is dismissed before a new one
 * starts. A fight-back click on the animation loads a main page and reopens the picker. Recharge
 * creates a WeChat or Alipay order through userViewModel and hands it to PayUtils. Each view-model
 * step is skipped when userViewModel is null.
 */
package com.fenrora.quqianshou.module.pk

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.Charge
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse
import com.fenrora.quqianshou.response.socketResponse.SkillBean
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.showDialogFrag
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.util.pay.PayUtils
import com.fenrora.quqianshou.widget.UserPreferDialog

class PkSkillEffectHelper (val context: Context?) {
    private var pkSkillDialog: PkSkillDialog? = null
    private var skillAniDialog: PkSkillAnmiDialog? = null
    private var userPreferDialog: UserPreferDialog? = null

    /**
     * Set only in init. It stays null when context is null or no ViewModelStoreOwner is found, and
     * then recharge orders, trace logs and fight-back do nothing.
     */
    var userViewModel: UserViewModel? = null
        private set

    init {
        if (context != null) {
            val viewModelStoreOwner = getViewModelStoreOwner(context)
            if (viewModelStoreOwner != null) {
                userViewModel = ViewModelProvider(
                    viewModelStoreOwner,
                    ViewModelProvider.NewInstanceFactory()
                ).get(UserViewModel::class.java)
            }
        }
    }

    fun showSkillDialogFragment(userInfo: MainPageResponse?,isWhole:Boolean = false) {
        // Stops a second picker from opening while one is showing. getUserInfoData dismisses the
        // picker before calling here, so this check lets that call through.
        if (pkSkillDialog != null && pkSkillDialog!!.isShow) {
            return
        }

        // Each call builds a new dialog and replaces the reference, so later dismiss calls reach
        // only the newest picker.
        pkSkillDialog = PkSkillDialog.newInstance(userInfo)
        pkSkillDialog?.clickEvent = object : PkSkillDialog.ClickEvent {
            override fun onSendSkill(targetUid: String?, skillId: Int?, currency: Int, diamond: Int) {
                if(skillId == null){
                    return
                }
                //飘屏钻石技能且钻石不够
                if(currency == 1 && !checkDiamondEnough(diamond)){
                    // 37 is passed on unchanged as the "source" entry of the order map.
                    reChargeAction(37)
                    return
                }

                // The skill config and avatar are read at click time. The socket callback uses
                // them later to choose the level bean and fill the SkillBean.
                val ownSkillConfigById = getOwnSkillConfigById(skillId)
                // Takes the first avatar entry, or null when the list is null or empty.
                val mAvatar = if(userInfo?.avatar.isNullOrEmpty()) null else userInfo?.avatar?.get(0)

                // The callback's argument is ignored. Only the fact that the send finished closes
                // the picker and starts the animation.
                PkSkillSocketHelper.sendSkill(targetUid,skillId,currency){ _ ->
                    //销毁dialog
                    pkSkillDialog?.dismissAllowingStateLoss()

                    val skillBean = SkillBean()
                    skillBean.skillId = skillId
                    val levelBean = getSkillLevelBeanById(skillId,ownSkillConfigById?.level)
                    skillBean.effectShow = levelBean?.effectShow
                    skillBean.avatar = mAvatar
                    skillBean.gender = userInfo?.gender ?: 0
                    skillBean.nickName = userInfo?.nickName ?: ""
                    // The sender's uid goes into the bean, so fight-back on this animation loads
                    // the current user's main page.
                    skillBean.uid = UserManager.getUid()

                    playSendSkillEffect(skillId,skillBean)
                }
            }
        }

        val mainActivity = BaseApplication.getTopActivity()
        // Falls back to the constructor context when the top activity is finishing or destroyed;
        // that context must be an Activity for the cast. A null top activity shows nothing.
        if (mainActivity?.isFinishing == true || mainActivity?.isDestroyed == true) {
            (context as Activity?)?.let {
                it.showDialogFrag(pkSkillDialog as DialogFragment?
                )
            }
        } else {
            mainActivity?.let {
                it.showDialogFrag(pkSkillDialog as DialogFragment?
                )
            }
        }

    }


    /**
     * 播放技能动画
     */
    fun playSendSkillEffect(id: Int?, skillBean: SkillBean? = null) {
        if(id == null){
            return
        }

        // Only one animation dialog is kept. A showing one is dismissed before the reference is
        // replaced.
        if (skillAniDialog?.isShow == true) {
            skillAniDialog?.dismissAllowingStateLoss()
        }
        skillAniDialog = PkSkillAnmiDialog.newInstance()
        // Without a bean, the current user's uid is the one fight-back loads.
        val uid = skillBean?.uid ?: UserManager.getUid()
        skillAniDialog?.rankData = skillBean
        skillAniDialog?.clickFightBack = {
            getUserInfoData(uid)
        }

        val mainActivity = BaseApplication.getTopActivity()
        if (mainActivity?.isFinishing == true || mainActivity?.isDestroyed == true) {
            (context as Activity?)?.let {
                it.showDialogFrag(skillAniDialog as DialogFragment?
                )
            }
        } else {
            mainActivity?.let {
                it.showDialogFrag(skillAniDialog as DialogFragment?
                )
            }
        }
    }

    private fun getUserInfoData(uid:String,isWhole:Boolean = false){
        userViewModel?.getMainPage(uid) {
            // Closing the old picker first lets the isShow guard in showSkillDialogFragment allow
            // the new one.
            pkSkillDialog?.dismissAllowingStateLoss()
            showSkillDialogFragment(it,isWhole)
        }
    }

    private fun reChargeAction(source:Int) {
        if (context == null) {
            return
        }
        // The recharge dialog is built once and reused. Its data and handler are set again on
        // every call.
        if (userPreferDialog == null) {
            userPreferDialog = UserPreferDialog(context, R.style.UserPreferDialogStyle)
        }
        userPreferDialog?.setDataAndEvent("charge") {
            if (it is Charge) {
                // If no phone is bound, the bind popup is shown and the method returns before any
                // order or trace log.
                if(!DeviceUtil.checkPhoneBind(context)){
                    PopupHelper.showBindPhonePopupView(context,UserPresenter())
                    return@setDataAndEvent
                }
                Log.d("reChargeAction", "onConfirm:Charge== $it")
                val map = mutableMapOf<String, Any?>()
                map["goodsId"] = it.id
                map["goodsType"] = "diamond"
                map["source"] = source
                // A chargeType other than 0 or 1 creates no order, but the trace log below is
                // still sent.
                when (it.chargeType) {
                    0 -> {
                        //微信支付
                        createWxOrder(map, null)
                    }
                    1 -> {
                        //支付宝支付
                        createAliOrder(map, null)
                    }
                }
                // Logged once for each Charge confirmation, right after the order request is
                // issued and without waiting for its result.
                userViewModel?.traceLog(
                    DeviceUtil.getTrackMap(
                        context,
                        "1015170000000",
                        "直播间页面",
                        "爱心充值",
                        null,
                        null
                    )
                )
            }
        }
    }

    /**
     * Same flow as createWxOrder except for the flag given to getPayedResult. reChargeAction
     * passes null for paySuccess, so the payed result is dropped.
     */
    private fun createAliOrder(map: MutableMap<String, Any?>, paySuccess: ((OrderPayedResponse) -> Unit)?){
        userViewModel?.createAliOrder(map) {
            val aliResponse = it
            PayUtils.payAli(
                context as Activity,
                aliResponse,
                object : PayUtils.PayCallBack {
                    override fun paySuccess(orderId: String) {
                        // An empty orderId skips the payed-result query.
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userViewModel?.getPayedResult(orderId, false) {
                                paySuccess?.invoke(it)
                            }
                        }
                    }

                    override fun payFail(errorMsg: String) {
                        ToastUtil.show(errorMsg)
                    }
                })
        }
    }

    private fun createWxOrder(map: MutableMap<String, Any?>, paySuccess: ((OrderPayedResponse) -> Unit)?){
        userViewModel?.createWxOrder(map) {
            val wxResponse = it
            //去调用支付
            PayUtils.payWx(
                context as Activity,
                wxResponse,
                object : PayUtils.PayCallBack {
                    override fun paySuccess(orderId: String) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userViewModel?.getPayedResult(orderId, true) {
                                paySuccess?.invoke(it)
                            }
                        }
                    }

                    override fun payFail(errorMsg: String) {
                        ToastUtil.show(errorMsg)
                    }

                })
        }
    }

    /**
     * 检查钻石余额是否充足
     * costDiamond:所需钻石数
     * return: true:钻石余额充足 false：钻石余额不足
     */
    private fun checkDiamondEnough(costDiamond: Int): Boolean {
        // A null context counts as not enough, so the caller opens the recharge dialog.
        if (context == null) {
            return false
        }
        // If reading the stored balance throws, the method also returns false. Example: a stored
        // balance of 30 against a cost of 50 gives false and leads to recharge, while a cost of 30
        // gives true.
        var diamond = 0
        try {
            diamond = Preference.getInt(context, "diamond")
        }catch (e:Exception) {
            return false
        }
        //钻石数量不足
        return diamond >= costDiamond
    }
}
