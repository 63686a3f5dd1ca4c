/*
 * Drives diamond recharge and balance checks for the Unity scene. reChargeAction opens a dialog in
 * charge mode. When a Charge item is picked, it checks phone binding, builds order parameters and
 * starts a WeChat or Alipay order according to chargeType. Orders are created through a
 * UserViewModel taken from the context's ViewModelStoreOwner and paid through PayUtils. A success
 * with a non-empty order number queries the paid result and hands it to the optional callback. A
 * null context turns every method into a no-op or a false result.
 */
package com.fenrora.quqianshou.module.unity

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModelProvider

import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.Charge
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.module.unity.dialog.UnityUserPreferDialog
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.util.pay.PayUtils

/**
 * 个人信息弹框
 */
open class UnityProfileDialogHelper(val context: Context?) {

    private var userPreferDialog: UnityUserPreferDialog? = null
    /**
     * This is null when the context is null or yields no ViewModelStoreOwner; every order and
     * tracking call then does nothing through ?.. NewInstanceFactory builds the view model with
     * its no-argument constructor.
     */
    internal var userViewModel: UserViewModel? = if(context!=null){
        getViewModelStoreOwner(context)?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(UserViewModel::class.java)
        }
    }else{
        null
    }

    fun reChargeAction(source:Int) {
        if(context==null)return
        // The dialog is created once and reused, and its data and handler are reset on each call.
        if (userPreferDialog == null) {
            userPreferDialog = UnityUserPreferDialog(context, R.style.UserPreferDialogStyle)
        }
        userPreferDialog?.setDataAndEvent("charge") { data ->
            //爱心充值
            if (data is Charge) {
                // Without a bound phone, the binding popup is shown and no order or tracking call
                // is made.
                if (!DeviceUtil.checkPhoneBind(context)) {
                    PopupHelper.showBindPhonePopupView(context,UserPresenter())
                    return@setDataAndEvent
                }
                KLog.e("reChargeAction", "onConfirm:Charge== $data" )
                // For example, source 3 gives goodsId = data.id, goodsType = "diamond", source =
                // 3. chargeType 0 creates a WeChat order and 1 an Alipay order; any other value
                // creates no order, but the tracking log below is still sent.
                val map = mutableMapOf<String, Any>("goodsId" to data.id, "goodsType" to "diamond")
                map.put("source", source)
                when(data.chargeType) {
                    0 -> {
                        createWxOrder(map)
                    }
                    1 -> {
                        createAliOrder(map)
                    }
                }
                userViewModel?.let {
                    val trackMap = DeviceUtil.getTrackMap(context, "1015170000000", "直播间页面", "爱心充值", null, null)
                    it.traceLog(trackMap)
                }
            }

        }
    }

    fun createAliOrder(map: Map<String, Any>, paySuccess: ((OrderPayedResponse) -> Unit)? = null) {
        userViewModel?.createAliOrder(map) { data ->
            PayUtils.payAli(context as Activity, data, object : PayUtils.PayCallBack {
                override fun paySuccess(orderNo: String) {
                    // An empty order number skips the result query, and the callback is then never
                    // called. getPayedResult gets false here and true in createWxOrder.
                    if (FormatUtil.isNotEmpty(orderNo))
                        userViewModel
                            ?.getPayedResult(orderNo, false) { b ->
                                if(paySuccess!=null) paySuccess(b)
                            }
                }

                override fun payFail(errorDesc: String) {
                    // On failure only the description is toasted; paySuccess is not invoked.
                    ToastUtil.show(errorDesc)
                }
            })
        }
    }

    /**
     * Same flow as createAliOrder, but through payWx and with true passed to getPayedResult.
     */
    fun createWxOrder(map: Map<String, Any>, paySuccess: ((OrderPayedResponse) -> Unit)? = null) {
        userViewModel?.createWxOrder(map) { data ->
            PayUtils.payWx(context as Activity, data, object : PayUtils.PayCallBack {
                override fun paySuccess(orderNo: String) {
                    if (FormatUtil.isNotEmpty(orderNo))
                        userViewModel
                            ?.getPayedResult(orderNo, true) { b ->
                                if(paySuccess!=null) paySuccess(b)
                            }
                }

                override fun payFail(errorDesc: String) {
                    ToastUtil.show(errorDesc)
                }
            })
        }
    }

    /**
     * Compares the cached "diamond" preference with the cost. A balance of 50 gives true for a
     * cost of 30 and false for 60, and any exception while reading gives false.
     */
    fun checkDiamondEnough(costDiamond:Int):Boolean {
        if(context==null)return false
        return try {
            val diamondNum: Int = Preference.getInt(context,"diamond")
            diamondNum >= costDiamond
        }catch (e:Exception){
            false
        }
    }


}
