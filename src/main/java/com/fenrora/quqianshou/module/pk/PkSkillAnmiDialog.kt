/*
 * Shows a skill-release dialog built from a SkillBean and its SkillConfigBean. Setting rankData
 * re-renders at any time. setViewData does nothing until initView has bound the views, and
 * initView calls it last, so data assigned before the view exists is still shown. If the current
 * user released the skill, the animation plays once, the dialog dismisses itself, and the accept
 * and fight-back buttons are hidden. Any other viewer sees a looping animation and must tap accept
 * or fight back to close it.
 */
package com.fenrora.quqianshou.module.pk

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.bean.SkillConfigBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.CommonUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper
import com.fenrora.quqianshou.handler.OnResultListener
import com.fenrora.quqianshou.response.socketResponse.SkillBean
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.helper.EventUtil

class PkSkillAnmiDialog : BaseDialogFragment() {

    private var pagView: ImageView? = null
    private var headIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var skillDescTv: TextView? = null
    private var actionLl: View? = null

    /**
     * Assigning it triggers a render; before initView the call returns early on the null pagView.
     */
    var rankData: SkillBean? = null
        set(value) {
            field = value
            setViewData()
        }

    /**
     * Invoked only by the fight-back button, just before the dialog dismisses.
     */
    var clickFightBack: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance() = PkSkillAnmiDialog()
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_pk_skill_ani_layout
    }

    override fun initView(view: View) {
        pagView = view.findViewById(R.id.pag_view)
        headIv = view.findViewById(R.id.head_iv)
        nickNameTv = view.findViewById(R.id.nick_name_tv)
        skillDescTv = view.findViewById(R.id.skill_desc_tv)
        actionLl = view.findViewById(R.id.action_ll)
        val accept = view.findViewById<View>(R.id.accept_iv)
        val fightBack = view.findViewById<View>(R.id.fight_back_iv)
        // Both buttons share one listener. isFastClick is keyed by the view id string with a 500
        // ms window, so each button is throttled separately.
        arrayOf(accept, fightBack).forEach {
            it?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                        return
                    }
                    when (v) {
                        accept -> {
                            dismissAllowingStateLoss()
                        }
                        fightBack -> {
                            clickFightBack?.invoke()
                            dismissAllowingStateLoss()
                        }
                    }
                }
            })
        }
        setViewData()
    }

    private fun setViewData() {
        // pagView doubles as the marker that initView has run.
        if (pagView == null) {
            return
        }
        rankData?.let {
            nickNameTv?.text = it.nickName
            headIv?.let { head -> head.loadCircleImage(it.avatar, it.gender) }
            // Hidden for the sender, since only another user can accept or answer the skill.
            actionLl?.visibility = if (it.uid != UserManager.getUid()) View.VISIBLE else View.GONE
            // When no config is found for skillId, only the name, avatar and button visibility are
            // updated.
            getSkillConfigBeanById(it.skillId)?.let { config ->
                setSkillData(it, config)
            }
        }
    }

    private fun setSkillData(data: SkillBean, bean: SkillConfigBean) {
        if (data.uid == UserManager.getUid()) {
            var desc = bean.senderTextS ?: ""
            // Placeholders are numbered from 1. For example, "Gain effectShow1 for effectShow2"
            // with effectShow ["10", "5s"] becomes "Gain 10 for 5s". A null element is replaced
            // with an empty string.
            if (desc.contains("effectShow") && !CommonUtils.isEmpty(data.effectShow)) {
                data.effectShow?.forEachIndexed { index, s ->
                    val shard = "effectShow" + (index + 1)
                    desc = desc.replace(shard, s ?: "")
                }
            }
            skillDescTv?.text = desc
            // The count of 1 plays the animation once. The result callback posts the dismiss to
            // the main thread.
            ImageUtil.showWebPAnimCountLimit(
                bean.releaseWebp,
                pagView,
                1,
                object : OnResultListener {
                    override fun onResult(isExit: Boolean) {
                        MainThreadExecutor.post {
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onStartAnim() {
                    }

                })
        } else {
            // The receiver's animation loops with no end callback, so only a button closes this
            // dialog.
            ImageUtil.showWebPAnimForever(bean.releaseWebp, pagView)
            var desc = bean.receiverTextS ?: ""
            // The literal "skillName" in the receiver text is replaced by the configured skill
            // name before the effect placeholders are filled.
            if (FormatUtil.isNotEmpty(bean.name)) {
                desc = desc.replace("skillName", bean.name)
            }
            if (desc.contains("effectShow") && !CommonUtils.isEmpty(data.effectShow)) {
                data.effectShow?.forEachIndexed { index, s ->
                    val shard = "effectShow" + (index + 1)
                    desc = desc.replace(shard, s ?: "")
                }
            }
            val ssb = SpannableStringBuilder(desc)
            // The name is styled in the given color only when it actually appears after
            // substitution; otherwise the text stays plain.
            if (FormatUtil.isNotEmpty(bean.name) && desc.contains(bean.name)) {
                val color = Color.parseColor("#FFFA7B")
                MessageBindHelper.setRichText(ssb, desc, bean.name, color)
            }
            skillDescTv?.text = ssb
        }
    }

}
