/*
 * Shows a centered couple-binding request: the current user's avatar, name and ID from UserManager
 * appear beside the sender's, taken from the ActionQLBindMsg passed in. Confirming sends a
 * loverBind request for the sender and closes the popup at once; the server's answer arrives later
 * as a toast. Refusing passes LiveHelper.refuseLoverBind a key built from both IDs and the message
 * time, then closes. The bean is kept in a field so the click handlers can still read it after
 * onCreate.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.OnLazyClickListener
import com.google.gson.Gson
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.ParseErrorUtil

import org.json.JSONObject

/** 情侣绑定 */
class LoverPopupView(context: Context, bindLoveBean: ActionQLBindMsg) : CenterPopupView(context), OnLazyClickListener {

    private val mBindLoveBean = bindLoveBean

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ql_bind_view
    }

    override fun onCreate() {
        super.onCreate()

        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_lover_myHead), UserManager.getUserAvatar(), UserManager.getGender())

        findViewById<TextView>(R.id.tv_lover_myName).text = UserManager.getUserName()
        findViewById<TextView>(R.id.tv_lover_myId).text = "ID:" + UserManager.getUid()

        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_ql_icon), mBindLoveBean.avatar, mBindLoveBean.gender)

        findViewById<TextView>(R.id.tv_ql_title).text = mBindLoveBean.nickName
        findViewById<TextView>(R.id.tv_ql_title_sub).text = "ID:" + mBindLoveBean.uid
        findViewById<View>(R.id.tv_bind_confirm).setOnClickListener(this)
        findViewById<View>(R.id.tv_bind_refuse).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.tv_bind_confirm -> {
                bindLove()
                dismiss()
            }
            R.id.tv_bind_refuse -> {
                // The key joins the sender uid, your own uid and the message time with
                // underscores; for sender 12, self 34 and time 56 it reads "12_34_56".
                LiveHelper.refuseLoverBind("${mBindLoveBean.uid}_${UserManager.getUid()}_${mBindLoveBean.time}")
                dismiss()
            }
        }
    }

    /** 绑定情侣 */
    private fun bindLove() {
        // Returns before any request when FormatUtil.isEmpty reports the sender uid empty; the
        // popup still closes, because onLazyClick dismisses after bindLove returns.
        if (FormatUtil.isEmpty(mBindLoveBean.uid)) return

        try {
            val jsonObject = JSONObject()
            jsonObject.put("sendUid", mBindLoveBean.uid)
            QQSApplication.getClient().request(
                "hall.hallHandler.loverBind",
                jsonObject.toString()
            ) { message ->
                val baseResponse = Gson().fromJson(
                    message.bodyJson.toString(), BaseResponse::class.java
                )
                // An error code of 0 means the bind succeeded; ParseErrorUtil turns any other code
                // into the message shown.
                if (baseResponse.error == 0) {
                    ToastUtil.show("情侣关系绑定成功")
                } else {
                    ToastUtil.show(ParseErrorUtil.parseError(baseResponse.error))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
