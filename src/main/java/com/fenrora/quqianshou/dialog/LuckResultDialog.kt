/*
 * Shows the outcome of a draw. newInstance stores the slot record and whether the viewer is the
 * owner. initView binds the title, content and confirm views, then fills them through setViewData.
 * The title comes from ActivitysHelper.getLuckResultStr with the record id, and the content
 * wording depends on isOwner. The confirm and close buttons both dismiss, with repeat taps
 * filtered through EventUtil.isFastClick.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.push.R
import com.fenrora.commonlibrary.bean.AcquirementSlotBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.util.ActivitysHelper
import com.fenrora.quqianshou.util.helper.EventUtil

/**
 * 抽奖结果
 */
class LuckResultDialog : BaseDialogFragment() {
    private var titleTv //标题
            : TextView? = null
    internal var confirmTv//确定按钮
            : TextView? = null
    private var contentTv//内容
            : TextView? = null
    /**
     * True picks the congratulation wording; false names the record's nickName as the one who drew
     * for the viewer.
     */
    private var isOwner = false
    private var dialogBean: AcquirementSlotBean? = null
    private val delayHide = Runnable {
        dismissAllowingStateLoss()
    }


    override fun getDimAmount() = 0.8f

    override fun getGravity() = Gravity.CENTER

    override fun getLayoutRes() = com.fenrora.quqianshou.R.layout.dialog_luck_result_layout

    override fun isCanceledOnTouchOutside() = false

    override fun initView(view: View) {
        // No record means the dialog was not built through newInstance, so it closes without
        // binding views.
        if (dialogBean == null) {
            dismissAllowingStateLoss()
            return
        }
        titleTv = view.findViewById(R.id.tv_title)
        contentTv = view.findViewById(com.fenrora.quqianshou.R.id.tv_content)
        confirmTv = view.findViewById(com.fenrora.quqianshou.R.id.tv_sure)
        val closeIv = view.findViewById<View>(com.fenrora.quqianshou.R.id.close_iv)
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Keyed on the view id as a string, so a second tap on the same button within 500
                // ms is ignored.
                if (EventUtil.isFastClick(v.id.toString(), 500)) {
                    return
                }
                // Compared by identity against the two bound views; clicks from any other view do
                // nothing.
                if (v === confirmTv || v === closeIv) {
                    dismissAllowingStateLoss()
                }
            }
        }
        confirmTv?.setOnClickListener(clickListener)
        closeIv?.setOnClickListener(clickListener)
        // Runs after the views are found, because setViewData writes through nullable safe calls.
        setViewData()
    }

    private fun setViewData() {
        titleTv?.text = ActivitysHelper.getLuckResultStr(dialogBean?.id)
        // For example, with isOwner false and nickName "A", the text becomes "A" followed by the
        // fixed suffix.
        contentTv?.text =
            if (isOwner) "恭喜你抽中才艺" else dialogBean?.nickName + "为你抽中才艺"
    }

    /**
     * The dialog takes the full display width minus 64 dp converted to pixels through
     * FormatUtil.Dp2Px.
     */
    override fun getDialogWidth() = AbScreenUtils.getDisplayWidth() - FormatUtil.Dp2Px(context, 64f)

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(slotBean: AcquirementSlotBean, isOwner: Boolean): LuckResultDialog {
            val dialog = LuckResultDialog()
            dialog.dialogBean = slotBean
            dialog.isOwner = isOwner
            dialog.setViewData()
            return dialog
        }
    }

}
