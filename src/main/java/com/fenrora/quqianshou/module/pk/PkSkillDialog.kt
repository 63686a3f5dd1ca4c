/*
 * Shows a PK skill picker. A four-column grid lists the skill configs, and the dialog shows both
 * players' avatars and names, a star row for each side's level in the chosen skill, and two
 * release options (diamond or prop) with a send button. initView fills the grid from
 * getSkillConfig, wires the listeners, gets a UserViewModel and selects the first skill through
 * setViewData. setViewData stores currentSkillBean, rebuilds the description lines, the own star
 * row and the owned-count texts, then calls fetchFightData to fill the opponent side. An EventBus
 * subscription refreshes the owned counts while the dialog lives, and send taps go out through
 * clickEvent.
 */
package com.fenrora.quqianshou.module.pk

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.bean.SkillConfigBean
import com.fenrora.commonlibrary.bean.SkillItemBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SkillAdapter
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.GridSpacingItemDecoration
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.PkSkillItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mReceiverResponse supplies the opponent's uid, name, gender and avatar; when it is null those
 * views stay empty and a null uid is passed to skillCompare and onSendSkill.
 */
class PkSkillDialog : BaseDialogFragment() {

    /**
     * Which of these two views reports isSelect decides the currency value the action button
     * sends.
     */
    var starView: PkSkillItemView? = null
    var diamondView: PkSkillItemView? = null
    private var left_star_ll: LinearLayout? = null
    private var win_skill_title_tv: TextView? = null
    private var right_star_ll: LinearLayout? = null
    private var template_ll: LinearLayout? = null
    var action_tv: TextView? = null
    private var mAdapter: SkillAdapter? = null
    var mReceiverResponse: MainPageResponse? = null
    private var userViewModel: UserViewModel? = null
    /**
     * Set only by setViewData; read by the send button and by the refresh event.
     */
    var currentSkillBean: SkillConfigBean? = null
    /**
     * When null, taps on the action button have no effect.
     */
    var clickEvent: ClickEvent? = null;

    companion object {
        @JvmStatic
        fun newInstance(mReceiverResponse: MainPageResponse?): PkSkillDialog {
            val dialog = PkSkillDialog()
            dialog.mReceiverResponse = mReceiverResponse
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_pk_skill_layout
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initView(view: View) {
        // A null or empty config list closes the dialog before any view is looked up, so
        // skillConfig[0] below is only reached with at least one entry.
        val skillConfig = getSkillConfig()
        if (skillConfig.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        diamondView = view.findViewById(R.id.diamond_view)
        starView = view.findViewById(R.id.star_view)
        win_skill_title_tv = view.findViewById(R.id.win_skill_title_tv)
        left_star_ll = view.findViewById(R.id.left_star_ll)
        right_star_ll = view.findViewById(R.id.right_star_ll)
        template_ll = view.findViewById(R.id.template_ll)
        action_tv = view.findViewById(R.id.action_tv)
        val skill_rlv = view.findViewById<RecyclerView>(R.id.skill_rlv)
        skill_rlv.layoutManager = GridLayoutManager(context, 4)
        skill_rlv.addItemDecoration(
            GridSpacingItemDecoration(
                4, 8.getDp(), true
            )
        )
        mAdapter = SkillAdapter()
        mAdapter!!.bindToRecyclerView(skill_rlv)
        mAdapter!!.setNewData(skillConfig)
        val left_head_iv = view.findViewById<ImageView>(R.id.iv_left_head)
        val left_name_tv = view.findViewById<TextView>(R.id.left_name_tv)
        left_head_iv.loadCircleImage(UserManager.getUserAvatar(), UserManager.getGender()
        )
        left_name_tv.text = MemoryModel.getInstance().user?.nickName
        val right_head_iv = view.findViewById<ImageView>(R.id.iv_right_head)
        val right_name_tv = view.findViewById<TextView>(R.id.right_name_tv)
        // Only the first avatar URL is used; a null or empty list gives null, which is passed to
        // loadCircleImage together with the gender.
        val avatar = mReceiverResponse?.avatar
        val headUrl = if (avatar.isNullOrEmpty()) {
            null
        } else {
            avatar[0]
        }
        right_head_iv.loadCircleImage(headUrl, mReceiverResponse?.gender
        )
        right_name_tv.text = mReceiverResponse?.nickName
        view.findViewById<View>(R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        action_tv?.setOnClickListener {
            // Taps within 500 ms of the previous one on the same view id are ignored.
            if (!EventUtil.isFastClick(it.id.toString(), 500)) {
                if(it == action_tv){
                    // Prop release is blocked with a toast when the prop cost is greater than the
                    // owned count. For example, a cost of 3 with 2 owned shows 道具数不足 and sends
                    // nothing. A null cost counts as 0. Prop release sends currency 2 and diamond
                    // release sends 1, and both pass the skill's diamond cost.
                    if (starView?.isSelect == true) {
                        if ((currentSkillBean?.prop?:0) > getOwnPropSkillBagBySkillId(currentSkillBean?.id?:0)) {
                            "道具数不足".showToastMsg()
                        } else {
                            clickEvent?.onSendSkill(mReceiverResponse?.uid, currentSkillBean?.id, 2,currentSkillBean?.diamond?:0)
                        }
                    } else {
                        clickEvent?.onSendSkill(mReceiverResponse?.uid, currentSkillBean?.id, 1,currentSkillBean?.diamond?:0)
                    }
                }
            }
        }
        // Tapping the skill already shown does nothing; any other skill is marked in the adapter
        // and the whole panel is rebuilt for it.
        mAdapter?.onItemClickListener = OnItemClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let {
                if(currentSkillBean?.id == it.id){
                    return@let
                }
                mAdapter?.notifyItemPos(position)
                setViewData(it)
            }
        }
        // The view model comes from the context's store owner; if none is found, userViewModel
        // stays null and fetchFightData requests nothing.
        context?.let {
            getViewModelStoreOwner(it)?.also {
                userViewModel = ViewModelProvider(
                    it, ViewModelProvider.NewInstanceFactory()
                )[UserViewModel::class.java]
            }
        }
        initDiamondView()
        // Shows the first config as the initial selection.
        setViewData(skillConfig[0])
        // The check avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Fades the button to 70% opacity while pressed. Returning false leaves the event
        // unconsumed, so the click listener above still fires.
        action_tv?.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    action_tv?.apply {
                        animate().alpha(0.7f).setDuration(100).start()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action_tv?.apply {
                        animate().alpha(1f).setDuration(100).start()
                    }
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Holds the opponent comparison list from the first successful skillCompare. It is kept for
     * the dialog's lifetime, so later skill switches search it instead of fetching again.
     */
    private var cacheConfigSkill: List<SkillItemBean>? = null
    /**
     * Makes the two release options exclusive: tapping one selects it and deselects the other,
     * behind the same 500 ms fast-click guard.
     */
    private fun initDiamondView() {
        diamondView?.setViewDataUpGrade(R.drawable.ic_pk_release_meigui, "玫瑰释放", true)
        starView?.setViewDataUpGrade(R.drawable.ic_pk_star_up, "", false, true)
        val onClickListener = View.OnClickListener { view ->
            if (!EventUtil.isFastClick(view.id.toString(), 500)) {
                if (view == diamondView) {
                    diamondView?.setSelectView(true)
                    starView?.setSelectView(false)
                } else if (view == starView) {
                    diamondView?.setSelectView(false)
                    starView?.setSelectView(true)
                }
            }
        }
        diamondView?.setOnClickListener(onClickListener)
        starView?.setOnClickListener(onClickListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        if (event?.type == CustomEvent.EVENT_REFRESH_OWN_DIAMOND) {
            currentSkillBean?.let{
                updateDiamond(it)
            }
        }
    }

    /**
     * Writes the owned amount and the cost into both options. For example, owning 5 of a skill's
     * prop that costs 2 gives 拥有5，释放消耗x2 on the star option. It also sets the star option's title
     * and icon from the skill.
     */
    private fun updateDiamond(configBean: SkillConfigBean){
        val ownPropSkillBagBySkillId =
            getOwnPropSkillBagBySkillId(configBean.id)
        diamondView?.updateOwnInfo("拥有${context?.let { it.getOwnDiamond() }}，释放消耗x${configBean.diamond}")
        starView?.updateOwnInfo("拥有${ownPropSkillBagBySkillId}，释放消耗x${configBean.prop}")
        starView?.setTitle("${configBean.name}道具释放")
        starView?.setHead(configBean.iconSelect)
    }

    private fun setViewData(skillConfigBean: SkillConfigBean) {
        currentSkillBean = skillConfigBean
        // Cleared first so description lines from an earlier skill do not pile up.
        template_ll?.removeAllViews()
        val ownSkillConfigById = getOwnSkillConfigById(skillConfigBean.id)
        updateDiamond(skillConfigBean)
        skillConfigBean.desc?.forEachIndexed { index, s ->
            addTemplateView(s, skillConfigBean.id, index, ownSkillConfigById?.level)
        }
        val skillStageEach = skillStageEach()
        left_star_ll?.removeAllViews()
        // Without an own config for this skill, the user's row is drawn at level 1.
        val level = ownSkillConfigById?.level?:1
        val skillLevelIconBeanByLevel =
            getSkillLevelIconBeanByLevel(level)
        val skillStageEachLeft = skillStageEachLeft(level)
        // Lit stars come first, then gray ones up to skillStageEach(). If that returns 5 and
        // skillStageEachLeft(level) returns 3, three icon stars and two iconGray stars are added.
        for (i in 0 until skillStageEachLeft) {
            addStarView(left_star_ll, skillLevelIconBeanByLevel?.icon)
        }
        for (i in skillStageEachLeft until skillStageEach) {
            addStarView(left_star_ll, skillLevelIconBeanByLevel?.iconGray)
        }
        fetchFightData(skillConfigBean)
    }

    private fun fetchFightData(skillConfigBean: SkillConfigBean) {
        // Cleared before the lookup, so the row stays empty until a matching item arrives; if no
        // item matches, it stays empty and the success-rate text keeps its old value.
        right_star_ll?.removeAllViews()
        if (cacheConfigSkill.isNullOrEmpty()) {
            // The request uses the current skill's id, but the whole result is cached and later
            // searched by skillId for every other skill.
            userViewModel?.skillCompare(mReceiverResponse?.uid, skillConfigBean.id, success = {
                cacheConfigSkill = it
                val find = it?.find { skillConfigBean.id == it.skillId }
                find?.let { setFightItemData(it) }
            })
        } else {
            val find = cacheConfigSkill?.find { skillConfigBean.id == it.skillId }
            find?.let { setFightItemData(it) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFightItemData(skillItemBean: SkillItemBean?) {
        win_skill_title_tv?.text = "成功率${skillItemBean?.successRate}%"
        val skillStageEach = skillStageEach()
        // The opponent's stars use the same lit and gray split as the user's row, with level 1
        // when the level is missing.
        val level = skillItemBean?.level?:1
        val skillLevelIconBeanByLevel =
            getSkillLevelIconBeanByLevel(level)
        val skillStageEachLeft = skillStageEachLeft(level)
        for (i in 0 until skillStageEachLeft) {
            addStarView(right_star_ll, skillLevelIconBeanByLevel?.icon)
        }
        for (i in skillStageEachLeft until skillStageEach) {
            addStarView(right_star_ll, skillLevelIconBeanByLevel?.iconGray)
        }
    }

    private fun addTemplateView(
        initTemplateText: String?,
        skillId: Int,
        index: Int,
        ownSkillConfigById: Int?
    ) {
        val textView = TextView(context)
        textView.textSize = 12f
        var first = initTemplateText
        // A line containing the placeholder effectShow gets it replaced with the level bean's
        // effectShow entry at the same index as the line. For example, the second line uses
        // effectShow[1], and a missing entry becomes an empty string.
        if (initTemplateText?.contains("effectShow") == true) {
            val skillLevelBeanById =
                getSkillLevelBeanById(skillId, ownSkillConfigById)
            val find = skillLevelBeanById?.effectShow?.getOrNull(index)
            first = initTemplateText.replace("effectShow", find?:"")
        }
        textView.text = first
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.WHITE)
        // -2 is WRAP_CONTENT for the width; each line is 32dp tall.
        val layoutParams = LinearLayout.LayoutParams(-2, 32.getDp())
        textView.layoutParams = layoutParams
        layoutParams.marginStart = 12.getDp()
        layoutParams.marginEnd = 8.getDp()
        template_ll?.addView(textView)
    }

    private fun addStarView(contentView: LinearLayout?, icon: String?) {
        val imageView = ImageView(context)
        val dp = 20.getDp()
        val layoutParams = LinearLayout.LayoutParams(dp, dp)
        imageView.layoutParams = layoutParams
        // The icon string is appended directly to Config.CND_BG to form the image address.
        imageView.loadNormalImage("${Config.CND_BG}$icon")
        contentView?.addView(imageView)
    }


    override fun getDialogHeight(): Int {
        // The dialog height is the display height minus 60dp.
        return AbScreenUtils.getDisplayHeight() - 60.getDp()
    }

    interface ClickEvent {
        /**
         * currency is 2 for prop release and 1 for diamond release, as the action button passes
         * them; diamond is the skill's diamond cost, or 0 when it is absent.
         */
        fun onSendSkill(targetUid: String?, skillId: Int?, currency: Int, diamond: Int)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView, so the destroyed dialog no longer receives refresh
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
