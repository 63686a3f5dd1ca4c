/*
 * Builds a centered invitation card that fills the window height, showing a person's avatar, name,
 * age, height, location and sex icon, an invitation line and a row of three small avatars. The
 * XPopup library inflates the layout from getImplLayoutId, then calls onCreate, which writes every
 * field from fixed values and images. The close icon is the only registered control, and its click
 * reaches onLazyClick, which dismisses the popup.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.ImageUtil

@SuppressLint("ViewConstructor")
class InviteSpeakerPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_invite_speaker_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupInviteSpeaker_close).setOnClickListener(this)

        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatar), "", 1)

        findViewById<TextView>(R.id.tv_popupInviteSpeaker_name).text = "小米顾打开时"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_age).text = "21"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_height).text = "176"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_location).text = "上海"

        // The age badge background and the sex icon are set as a pair from fixed resources, so a
        // different sex needs both of them changed together.
        findViewById<LinearLayout>(R.id.ll_popupInviteSpeaker_ageContainer).setBackgroundResource(
                R.drawable.bg_tc_xb1
        )
        findViewById<ImageView>(R.id.iv_popupInviteSpeaker_sex).setImageResource(
                R.mipmap.ic_tc_nan
        )

        findViewById<TextView>(R.id.tv_inviteSpeakerUp_tag).text = "邀请你来6人KTV点歌～"

        // The avatar row container is made visible before its three images are loaded into it.
        findViewById<LinearLayout>(R.id.ll_popupInviteSpeaker_avatarContainer).visibility = View.VISIBLE

        ImageUtil.showImg(
                context,
                R.mipmap.logo_avatar_new,
                findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarOne),
                true
        )
        ImageUtil.showImg(
                context,
                R.mipmap.logo_avatar_new,
                findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarTwo),
                true
        )
        ImageUtil.showImg(
                context,
                R.mipmap.logo_avatar_new,
                findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarThree),
                true
        )
    }

    /**
     * Popup height and maximum height both return the window height from DeviceUtil, so the card
     * can take up the whole window height.
     */
    override fun getPopupHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }

    override fun getMaxHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }

    override fun onLazyClick(v: View) {

        when {
            v.id == R.id.iv_popupInviteSpeaker_close -> dismiss()
        }
    }
}
