/*
 * Starts phone binding through OneKeyLoginManager: it applies the bind theme from ConfigUtils,
 * then opens the auth page with two callbacks. In the first callback, any code other than 1000
 * opens LoginMobileActivityNew; when a presenter is given, a page-load tracking event is also sent
 * whatever the code. In the second callback, code 1000 leads to parsing the JSON result for a
 * token, which goes to the presenter's bindPhoneApp.
 */
package com.fenrora.quqianshou.helper

import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.util.ConfigUtils
import com.fenrora.quqianshou.util.DeviceUtil
import org.json.JSONObject

object BindHelper {

    fun bindPhone(context: Context, userPresenter: UserPresenter? = null) {
        // The theme is set before openLoginAuth so that the opened page uses the bind
        // configuration.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(context), null)
        OneKeyLoginManager.getInstance().openLoginAuth(true, { code: Int, result: String ->
            LogUtils.d("BindHelper", "getOpenLoginAuthStatus: $code and $result")
            // Only 1000 counts as success here; every other code falls back to the manual binding
            // screen.
            if (code != 1000) {
                LoginMobileActivityNew.startActivity(context)
            }
            // Tracking depends only on a presenter being present, not on the code.
            userPresenter?.let {

                var strEventID = "1030100000000" //手机绑定
                var zoneName = "手机绑定"
                var actionType = "页面加载"
                val map = DeviceUtil.getTrackMap(context, strEventID, zoneName, actionType, null, "2")
                userPresenter.traceAll(map)
            }
        }) { code: Int, result: String ->
            // the result carries the login token, so only the code is logged
            LogUtils.d("BindHelper", "getOneKeyLoginStatus: $code")
            if (code == 1000) {
                // Malformed JSON is caught and only logged, with no toast. A missing token makes
                // optString return an empty string, which leads to the toast.
                try {
                    val resultJO = JSONObject(result)
                    val token = resultJO.optString("token")
                    if (FormatUtil.isNotEmpty(token)) {
                        // If no presenter was passed, the token is not used.
                        userPresenter?.bindPhoneApp(token)
                    } else {
                        ToastUtil.show("授权失败")
                    }
                } catch (e: Exception) {
                    LogUtils.log("BindHelper", "bind Phone ->$e")
                }
            }
        }
    }
}
