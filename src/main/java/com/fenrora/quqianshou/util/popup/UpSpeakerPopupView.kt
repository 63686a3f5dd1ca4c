/*
 * Shows a centered invitation popup that fills the window height and displays the inviter's avatar
 * and nickname from the ActionInvite. The close icon dismisses it. The fast button first requires
 * a bound phone, then a non-forbidden state. Only then does it ask PermissionX for camera and
 * audio access. When every permission is granted, the popup closes and posts a fast-up-speaker
 * event on the default EventBus.
 */
package com.fenrora.quqianshou.util.popup

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.permissionx.guolindev.PermissionX
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.helper.StopForbidHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionInvite
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.ImageUtil

import org.greenrobot.eventbus.EventBus

/**
 * mUserPresenter may be null; it is only passed on to the bind-phone popup.
 */
class UpSpeakerPopupView(
    context: Context,
    private val mOnActionInvite: ActionInvite,
    private val mUserPresenter: UserPresenter?
) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_up_speaker_view
    }

    override fun onCreate() {
        super.onCreate()
        // Both views use this popup as their listener, so their taps arrive in onLazyClick, which
        // dispatches on the view id.
        findViewById<ImageView>(R.id.iv_upSpeaker_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupUpSpeaker_fast).setOnClickListener(this)
        ImageUtil.showCircleImage(
            context,
            findViewById(R.id.iv_popupUpSpeaker_avatar),
            mOnActionInvite.avatar,
            mOnActionInvite.gender
        )
        val tvName = findViewById<TextView>(R.id.tv_popupUpSpeaker_name)
        tvName.text = mOnActionInvite.nickName
    }

    /**
     * The height and max height both come from the window height, so the popup spans the window
     * vertically.
     */
    override fun getPopupHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }

    override fun getMaxHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_upSpeaker_close -> {
                dismiss()
            }
            R.id.tv_popupUpSpeaker_fast -> {
                // The checks run in a fixed order: phone binding first, which opens the bind popup
                // and stops, then the forbid check, and only then the permission request.
                if (!DeviceUtil.checkPhoneBind(context)) {
                    PopupHelper.showBindPhonePopupView(context, mUserPresenter)
                    return
                }
                // When forbidden, the method returns without dismissing, so the popup stays open.
                if (StopForbidHelper.isStopUpForbid(context)) {
                    return
                }
                checkSpeakerStatus()
            }
        }
    }

    private fun checkSpeakerStatus() {
        // The cast requires this popup to be built with a FragmentActivity context; any other
        // context throws ClassCastException here.
        PermissionX.init(context as FragmentActivity)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "拒绝此权限可能会让您无法上麦", "确定", "取消")
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "您需要去'设置'中打开必要的权限，否则将影响您的正常上麦", "确定", "取消")
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Dismissal happens before posting, and the event holds only its type
                    // constant. If any permission is denied, nothing happens and the popup stays
                    // open.
                    dismiss()
                    // permissions granted, let listeners continue
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_FAST_UP_SPEAKER))
                }
            }
    }
}
