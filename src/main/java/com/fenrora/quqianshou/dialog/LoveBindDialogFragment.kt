/*
 * Shows a centred dialog for a lover-bind invitation. The caller must set the public bindMsg
 * before initView runs. The root is sized to the screen width at a fixed aspect ratio, and its
 * background, text colour, button images and bottom margin are all chosen from
 * bindMsg.loverConfigId. It shows the inviter's data from bindMsg next to the current user's data
 * from Preference. Refusing sends a "uid_userId_time" key to LiveHelper.refuseLoverBind.
 * Confirming sends the inviter's uid through RoomSocketHandlerHelper.loverBind. Both buttons close
 * the dialog.
 */
package com.fenrora.quqianshou.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadNormalDrawable
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.getLoverBeanById
import com.fenrora.quqianshou.util.getLoverColorById

class LoveBindDialogFragment : BaseDialogFragment() {
    private var mIvMyHead: ImageView? = null
    private var iv_ql_icon: ImageView? = null
    private var tv_ql_title: TextView? = null
    private var tv_ql_title_sub: TextView? = null
    /**
     * Copied from bindMsg.uid in initView, and used by the confirm button.
     */
    private var sendUid: String? = null
    /**
     * Public and never set inside this class, so it must be assigned before the dialog is shown;
     * when it is null, every level-based choice falls back to level 1.
     */
    var bindMsg: ActionQLBindMsg? = null
    private var mTvMyName: TextView? = null
    private var mTvMyUid: TextView? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_ql_bind
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimations(): Int {
        return R.style.ios_lover_alert
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun initView(qlBindView: View) {
        iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon)
        tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title)
        tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub)
        mIvMyHead = qlBindView.findViewById(R.id.iv_head)
        mTvMyName = qlBindView.findViewById(R.id.tv_nick_name)
        mTvMyUid = qlBindView.findViewById(R.id.tv_niceUid)

        val tv_tag3 = qlBindView.findViewById<View>(R.id.tv_tag3)
        // The margin under tv_tag3 depends on the level, through getMarginBottom.
        val layoutParams = tv_tag3.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.bottomMargin = getMarginBottom()
        tv_tag3?.layoutParams = layoutParams

        val lover_bind_root = qlBindView.findViewById<View>(R.id.lover_bind_root)
        val width = AbScreenUtils.getDisplayWidth()
        lover_bind_root.layoutParams = lover_bind_root.layoutParams.apply {
            // The height follows from the width: on a 1080 px wide screen, 1080 / 0.90361446 gives
            // a height of 1195 px after truncation.
            val ratio = 0.90361446f//宽 / 高
            this.width = width
            this.height = (width / ratio).toInt()
        }

        val carlverConfigBean =
            getLoverBeanById(bindMsg?.loverConfigId)
        var path = carlverConfigBean?.inviteBG
        // An empty inviteBG falls back to the level 1 background file.
        if (FormatUtil.isEmpty(path)) {
            path = "qqs_bg_lover_lockBg_lv1_v1.png"
        }
        lover_bind_root.loadNormalDrawable(Config.CND_BG + path)
        // #1A1B1C is passed as the default colour for getLoverColorById; the same colour is then
        // applied to all four texts.
        val textColor = getLoverColorById(bindMsg?.loverConfigId, Color.parseColor("#1A1B1C"))
        mTvMyName?.setTextColor(textColor)
        mTvMyUid?.setTextColor(textColor)
        tv_ql_title?.setTextColor(textColor)
        tv_ql_title_sub?.setTextColor(textColor)

        //邀请方相关信息
        tv_ql_title?.text = bindMsg?.nickName
        tv_ql_title_sub?.text = "ID:%s".format(bindMsg?.uid)
        sendUid = bindMsg?.uid

        val context = context;
        // The current user's avatar, gender, name and id are read from Preference under these keys
        // instead of from bindMsg.
        val myHeadImgUrl = Preference.getString(context, "avatar")
        val myGender = Preference.getInt(context, "userGender")
        val myName = Preference.getString(context, "userName")
        val myUid = Preference.getString(context, "userId")
        ImageUtil.showCircleImage(context, mIvMyHead, myHeadImgUrl, myGender)
        mTvMyName?.text = myName
        mTvMyUid?.text = "ID:%s".format(myUid)

        val imgUrl = bindMsg?.avatar
        // The inviter's gender defaults to 1 when it is missing.
        ImageUtil.showCircleImage(context, iv_ql_icon, imgUrl, bindMsg?.gender?:1)

        val tv_bind_refuse = qlBindView.findViewById<ImageView>(R.id.tv_bind_refuse);
        val tv_bind_confirm = qlBindView.findViewById<View>(R.id.tv_bind_confirm) as ImageView
        // A missing level counts as 1. For example, level 3 gives the "oth" refuse image, the
        // level 3 agree image and a 59dp margin; every level of 4 or above uses the level 4
        // images.
        val levelTemp = bindMsg?.loverConfigId ?: 1
        tv_bind_refuse.setImageResource(
            if (levelTemp > 1) R.drawable.ic_btn_lover_disagree_level_oth else R.drawable.ic_btn_lover_disagree_normal)
        tv_bind_confirm.setImageResource(
            when {
                levelTemp >= 4 -> R.drawable.ic_btn_lover_agree_level_4
                levelTemp == 3 -> R.drawable.ic_btn_lover_agree_level_3
                levelTemp == 2 -> R.drawable.ic_btn_lover_agree_level_2
                else -> R.drawable.ic_btn_lover_agree_level_1
            })

        // A refusal is reported before the dialog closes; when bindMsg is null, no report is sent,
        // but the dialog still closes.
        tv_bind_refuse.setOnClickListener{
            refuseBind()
            dismissAllowingStateLoss()
        }
        tv_bind_confirm.setOnClickListener{
            RoomSocketHandlerHelper.getInstance().loverBind(sendUid)
            dismissAllowingStateLoss()
        }
    }

    private fun refuseBind() {
        if(bindMsg ==null ){
           return
        }
        val userId = Preference.getString(context, "userId")
        // Builds the refusal key; for example, uid 100, user id 200 and time 5 give "100_200_5".
        val builder = StringBuilder()
        builder.append(bindMsg?.uid)
            .append('_')
            .append(userId)
            .append('_')
            .append(bindMsg?.time)
        LiveHelper.refuseLoverBind(builder.toString())
    }

    /**
     * Returns the tv_tag3 bottom margin in dp, passed through getDp: 74 for level 4 and up, 59 for
     * level 3, 57 for level 2, and 32 otherwise, including when bindMsg is null.
     */
    private fun getMarginBottom(): Int {
        val levelConfig = bindMsg?.loverConfigId ?: 1
        return when {
            levelConfig >= 4 -> 74
            levelConfig == 3 -> 59
            levelConfig == 2 -> 57
            else -> 32
        }.run { toInt().getDp() }
    }
}
