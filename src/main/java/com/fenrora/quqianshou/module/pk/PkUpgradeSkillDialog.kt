/*
 * Shows a dialog for upgrading PK skills: a four-column grid of skills, plus details for the
 * selected skill with its proficiency bar, star row, description rows and two ways to pay.
 * initView builds the views and picks the first skill, and setViewData fills the detail area
 * whenever the selection changes or refreshData is called. Star state lives in cacheStarView,
 * lastStage and lastLeftOwnStar, so a level change within the same stage animates only the stars
 * that changed. An ImageView tag marks a star as lit. Pressing the action button passes the chosen
 * currency and cost to the host's ClickEvent. EventBus updates the owned-amount texts.
 */
package com.fenrora.quqianshou.module.pk

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.bean.SkillConfigBean
import com.fenrora.commonlibrary.bean.SkillLevelBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SkillAdapter
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.GridSpacingItemDecoration
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.PkSkillItemView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.ceil
import kotlin.math.max

class PkUpgradeSkillDialog : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): PkUpgradeSkillDialog {
            return PkUpgradeSkillDialog()
        }
    }

    /**
     * Set by the host. The dialog computes the skill id, currency code (1 for roses, 2 for purple
     * stars) and cost, and leaves the actual upgrade request to the host.
     */
    interface ClickEvent {
        fun onSendSkill(skillId: Int, currency: Int, diamond: Int)
    }

    var action_tv: TextView? = null
    private var title_tv: TextView? = null
    private var level_tv: TextView? = null
    private var start_ll: LinearLayout? = null
    var diamondView: PkSkillItemView? = null
    var starView: PkSkillItemView? = null
    private var progressBar: ProgressBar? = null        //升级进度条
    private var progress_tv: TextView? = null
    private var progress_max_tv: TextView? = null
    /**
     * The level entry returned by getSkillLevelBeanById for the selected skill and its owned
     * level. Its diamond and prop values are the two possible costs, and the action button and
     * updateDiamond both read them.
     */
    var skillLevelConfig: SkillLevelBean? = null              //要升级的技能
    private var mAdapter: SkillAdapter? = null
    /**
     * The skill now shown. A grid tap on the same id is ignored, and refreshData redraws from it.
     */
    var currentSkillBean: SkillConfigBean? = null
    var clickEvent: ClickEvent? = null

    private var template_ll: LinearLayout? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_upgrade_pk_skill_layout
    }

    override fun initView(contentView: View) {
        // When the config list is null or empty, the dialog closes before any view, listener or
        // EventBus registration is set up, so onDestroy finds nothing to unregister.
        val skillConfigBeans = getSkillConfig()
        if (skillConfigBeans.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        diamondView = contentView.findViewById(R.id.diamond_view)
        starView = contentView.findViewById(R.id.star_view)
        title_tv = contentView.findViewById(R.id.title_tv)
        level_tv = contentView.findViewById(R.id.level_tv)
        start_ll = contentView.findViewById(R.id.start_ll)
        template_ll = contentView.findViewById(R.id.explain_ll)
        action_tv = contentView.findViewById(R.id.action_tv)
        progress_tv = contentView.findViewById(R.id.progress_tv)
        progressBar = contentView.findViewById(R.id.progressBar)
        progress_max_tv = contentView.findViewById(R.id.progress_max_tv)
        val skill_rlv = contentView.findViewById<RecyclerView>(R.id.skill_rlv)

        skill_rlv.layoutManager = GridLayoutManager(context, 4)
        skill_rlv.addItemDecoration(GridSpacingItemDecoration(4, 8.getDp(), true))

        val skillAdapter = SkillAdapter()
        skillAdapter.bindToRecyclerView(skill_rlv)
        this.mAdapter = skillAdapter
        skillAdapter.setNewData(skillConfigBeans)

        val close_iv = contentView.findViewById<View>(R.id.close_iv)
        close_iv.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val rule_iv = contentView.findViewById<View>(R.id.rule_iv)

        // One listener serves both the action button and the rule icon. It tells them apart by
        // reference identity, and a fast-click check keyed on the view id with a 500 ms window
        // drops repeated taps.
        val listener = View.OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                return@OnClickListener
            }

            if (v === action_tv) {
                if (currentSkillBean != null) {
                    // Elvis binds tighter than the comparison, so this reads (prop ?: 0) >
                    // getOwnStar(). Paying with stars is blocked with a toast when the owned stars
                    // don't cover the cost. Paying with roses has no such check here.
                    if (starView?.isSelect == true && skillLevelConfig?.prop ?: 0 > getOwnStar()) {
                        "紫星星数不足".showToastMsg()
                        return@OnClickListener
                    }

                    clickEvent?.onSendSkill(
                        currentSkillBean?.id ?: 0,
                        if (starView?.isSelect == true) {
                            2
                        } else {
                            1
                        },
                        if (starView?.isSelect == true) {
                            skillLevelConfig?.prop ?: 0
                        } else {
                            skillLevelConfig?.diamond ?: 0
                        }
                    )
                }
            } else if (v === rule_iv) {
                // The URL comes from CommonHelper under the "skillRule" key. An empty result opens
                // nothing.
                val pkSkillRule = CommonHelper.getHtmlUrl(v.context, "skillRule", "")         //pk技能规则
                if (pkSkillRule.isNotEmpty()) {
                    jumpWeb(pkSkillRule)
                }
            }
        }
        action_tv?.setOnClickListener(listener)
        rule_iv?.setOnClickListener(listener)

        skillAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter?.getItem(position) ?: return@setOnItemClickListener

            // Tapping the skill that is already shown does nothing. Any other skill resets
            // lastStage to -1 so setViewData rebuilds the star row from scratch instead of
            // animating from the previous skill's stars.
            if (currentSkillBean != null && (currentSkillBean?.id ?: 0) == data.id) {
                return@setOnItemClickListener
            } else {
                mAdapter?.notifyItemPos(position)
                lastStage = -1
                setViewData(data)
            }
        }

        initDiamondView()
        // The first skill is shown by default. The list is known to be non-empty because of the
        // early return above.
        setViewData(skillConfigBeans[0])
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Fades the button to 0.7 alpha while pressed and back on release or cancel. Returning
        // false leaves the event unconsumed, so the click listener still fires.
        action_tv?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action_tv?.animate()?.alpha(0.7f)?.setDuration(100)?.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action_tv?.animate()?.alpha(1.0f)?.setDuration(100)?.start()
                }
            }
            false
        }
    }

    private fun jumpWeb(url: String?) {
        if (url != null && url.getNotEmpty()) {
            WebActivity.startActivity(context, url)
        }
    }

    private fun initDiamondView() {
        diamondView?.setViewData(R.drawable.ic_pk_meigui_up, "玫瑰升级", true)
        starView?.setViewData(R.drawable.ic_pk_star_up, "紫星星升级", false)

        // The two payment views act as a radio pair: a tap selects one and clears the other. The
        // action button reads starView.isSelect to decide the currency.
        arrayOf<View?>(diamondView, starView).forEach {
            it?.setOnClickListener { v ->
                if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                    return@setOnClickListener
                }
                if (v === diamondView) {
                    diamondView?.setSelectView(true)
                    starView?.setSelectView(false)
                } else if (v === starView) {
                    diamondView?.setSelectView(false)
                    starView?.setSelectView(true)
                }
            }
        }
    }

    /**
     * 刷新当前技能信息
     */
    fun refreshData() {
        // Re-runs setViewData on the current skill. The exception handlers in onUpgrade and
        // onUpgradeDown rely on it after they set lastStage to -1, which forces a full rebuild of
        // the star row.
        currentSkillBean?.let { setViewData(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        val type = event?.type
        // Only this event type is handled. It refreshes just the owned/cost texts, not the
        // progress or the stars.
        if (type == CustomEvent.EVENT_REFRESH_OWN_DIAMOND) {
            updateDiamond(skillLevelConfig)
        }
    }

    private fun updateDiamond(data: SkillLevelBean?) {
        // The context?.let makes the rose count render as "null" text when the fragment is
        // detached. The costs fall back to 0 when no level entry is found.
        diamondView?.updateOwnInfo("拥有${context?.let { it.getOwnDiamond() }}，升级消耗x${data?.diamond ?: 0}")
        starView?.updateOwnInfo("拥有${getOwnStar()}，升级消耗x${data?.prop ?: 0}")
    }

    private fun setViewData(skillConfigBean: SkillConfigBean) {
        currentSkillBean = skillConfigBean
        title_tv?.text = skillConfigBean.name

        val skillConfigById = getOwnSkillConfigById(skillConfigBean.id)

        val skillLevelBean = getSkillLevelBeanById(
                skillConfigBean.id,
                skillConfigById?.level
        )
        //要升级的技能配置
        this.skillLevelConfig = skillLevelBean

        progress_max_tv?.text = "熟练度满级100%成功"
        progressBar?.max = 100
        updateDiamond(skillLevelBean)
        level_tv?.text = "(Lv.${skillConfigById?.level})"
        // fortuneMax is turned into units per percent and never goes below 1, so the division
        // can't be by zero. For example, fortuneMax 5000 and fortune 2500 give 2500 / 50 = 50%.
        // With no level entry, 100 / 100 = 1, so the raw fortune is the percentage. Both the bar
        // and the label are capped at 100.
        val fortuneMax = max((skillLevelBean?.fortuneMax ?: 100) / 100, 1)
        val progress = (skillConfigById?.fortune ?: 0) / fortuneMax
        progressBar?.progress = if (progress > 100) 100 else progress
        progress_tv?.text = "熟练度：" + (if (progress > 100) 100 else progress) + "%"
        template_ll?.removeAllViews()
        val desSize = skillConfigBean.desc?.size ?: 0
        // Each description string becomes one striped row. The size is passed so the first and
        // last rows get rounded backgrounds.
        skillConfigBean.desc?.forEachIndexed { index, pkSkillTemplateBean ->
            addTemplateView(index, pkSkillTemplateBean, desSize, skillConfigById?.level ?: 1, skillConfigBean.id)     //填充说明
        }

        // Stage is the level divided by levels per stage, rounded up. With 5 levels per stage,
        // level 7 gives ceil(1.4) = 2 and level 5 gives 1.
        val skillStage = ceil((skillConfigById?.level?.toDouble()
                ?: 1.0) / skillStageEach()).toInt()       //按每阶等级数换算，算出当前阶段
        fullStar = skillStageEach()
        val skillStageEachLeft = skillStageEachLeft(skillConfigById?.level
                ?: 1)    //算出剩余要显示的全亮星星
        val skillLevelIconBean = getSkillLevelIconBeanByLevel(skillConfigById?.level
                ?: 1)

        // A new stage, or lastStage = -1, rebuilds the row: lit stars get the "test" tag, grey
        // ones get none, for a total of fullStar. In the same stage, the change from
        // lastLeftOwnStar picks the direction of animation. A zero change goes to onUpgradeDown,
        // which does nothing unless the lit count exceeds the new value.
        if (lastStage != skillStage) {
            //阶段不相等，刷新
            cacheStarView.clear()
            start_ll?.removeAllViews()
            for (i in 0 until skillStageEachLeft) {
                addStarView(start_ll, skillLevelIconBean?.icon, "test")
            }
            for (i in skillStageEachLeft until fullStar) {
                addStarView(start_ll, skillLevelIconBean?.iconGray)
            }

            lastStage = skillStage
        } else {
            val upgrade = skillStageEachLeft - lastLeftOwnStar
            if (upgrade > 0) {
                //升级
                onUpgrade(skillStageEachLeft, skillLevelIconBean?.icon)
            } else {
                //降级
                onUpgradeDown(skillStageEachLeft, skillLevelIconBean?.iconGray)
            }
        }
        // Stored only after the comparison above, so the next call compares against this call's
        // lit count.
        lastLeftOwnStar = skillStageEachLeft
    }

    private var lastLeftOwnStar = 0
    private var lastStage = -1

    private var fullStar: Int = 5

    /**
     * fullStar is 5 here only to size the list at first. setViewData replaces fullStar with
     * skillStageEach() and clears and refills this list on each rebuild.
     */
    private val cacheStarView = ArrayList<ImageView>(fullStar)

    //数据异常，需要刷新
    private fun onUpgrade(leftOwnStar: Int, starIcon: String?) {
        // Any exception while animating, such as an index outside the cached stars, makes the
        // handler reset lastStage and redraw everything through refreshData.
        try {
            // An empty cache means the row has not been built yet. The next stage mismatch will
            // draw it in full, so there is nothing to animate.
            if (cacheStarView.isEmpty()) {
                //清空之后需要刷新成默认星星
                return
            }
            val fullStarCount = getFullStarCount()
            // The current lit count comes from the tags, not from lastLeftOwnStar, so the
            // animation starts from what is actually on screen.
            val minus = leftOwnStar - fullStarCount
            if (minus > 0) {
                //等级涨了
                val fromSize = fullStarCount
                val endSize = fromSize + minus
                if (fromSize <= endSize) {
                    var count = 0L
                    for (position in fromSize..endSize) {
                        val imageView = cacheStarView[fromSize]
                        imageView.loadNormalImage(Config.CND_BG + starIcon)
                        cacheStarView[fromSize].tag = "test"

                        val scale = AnimUtil.generateStarSmallScaleAnim(cacheStarView[fromSize])
                                .setDuration(600)
                        // The star animations are staggered 50 ms apart by the loop counter.
                        scale.startDelay = 50 * count
                        scale.start()
                        count++
                    }
                }
            }
        } catch (e: Exception) {
            lastStage = -1
            refreshData()
        }
    }

    private fun onUpgradeDown(leftOwnStar: Int, starIcon: String?) {
        try {
            if (cacheStarView.isEmpty()) {
                //清空之后需要刷新成默认星星
                return
            }
            // Stars are greyed from the highest lit index down to the new lit count. For example,
            // with 4 lit and 2 wanted: fromSize 3, endSize 2, so positions 3 and then 2 are greyed
            // with delays of 0 and 50 ms. Their tags are set to null so getFullStarCount drops
            // them.
            val fullStarCount = getFullStarCount()
            val minus = fullStarCount - leftOwnStar
            if (minus > 0) {
                //等级降了
                val fromSize = fullStarCount - 1
                val endSize = leftOwnStar
                if (endSize <= fromSize) {
                    var count = 0L
                    for (position in fromSize downTo endSize) {
                        val imageView = cacheStarView[position]
                        imageView.loadNormalImage(Config.CND_BG + starIcon)
                        cacheStarView[position].tag = null
                        val scale = AnimUtil.generateStarSmallScaleAnim(cacheStarView[position])
                                .setDuration(500)
                        scale.startDelay = 50 * count
                        scale.start()
                        count++
                    }
                }
            }
        } catch (e: Exception) {
            lastStage = -1
            refreshData()
        }
    }

    /**
     * Counts the stars whose tag is non-null. Both the initial build and onUpgrade mark lit stars
     * with the tag "test", and grey stars keep a null tag.
     */
    private fun getFullStarCount(): Int {
        var count = 0
        cacheStarView.forEach {
            if (it.tag != null) {
                count++
            }
        }
        return count
    }

    /**
     * The star is added to cacheStarView in the same order as in the layout, so a cache index
     * matches the star's position on screen. The icon is loaded from Config.CND_BG plus the given
     * path.
     */
    private fun addStarView(upgrade_ll: LinearLayout?, starIcon: String?, tag: String? = null) {
        val imageView = ImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(
                40.getDp(),
                40.getDp()
        )
        imageView.loadNormalImage(Config.CND_BG + starIcon)
        imageView.tag = tag
        cacheStarView.add(imageView)

        upgrade_ll?.addView(imageView)
    }


    private fun addTemplateView(index: Int, pkSkillTemplateBean: String?, desSize: Int, level: Int, skillId: Int) {
        val template = pkSkillTemplateBean

        val textView = TextView(context)
        textView.textSize = 12f
        textView.setTextColor(Color.BLACK)
        textView.setBackgroundResource(getTemplateBgRes(desSize, index))

        // A null template gives an empty row. Otherwise the "effectShow" placeholder is filled
        // with the next level's effectShow entry at the same index as this row. If there is no
        // next level or no entry at that index, the placeholder becomes an empty string.
        var text = if (template == null) {
            ""
        } else {
            val showValue = template.contains("effectShow")
            if (showValue) {
                val nextLevelBean = getNextSkillLevelBeanByLevel(skillId, level)

                var effectShow: String? = null
                if (nextLevelBean != null && nextLevelBean.effectShow != null) {
                    val effectShowList: List<String>? = nextLevelBean.effectShow
                    val list: List<String>? = if (effectShowList != null && effectShowList.size > index) effectShowList else null
                    effectShow = list?.get(index)
                }
                template.replace("effectShow", effectShow ?: "")
            } else {
                template
            }
        }

        textView.text = text
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setPadding(12.getDp(), 0, 8.getDp(), 0)
        textView.setTextColor(Color.BLACK)
        textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                32.getDp()
        )

        template_ll?.addView(textView)
    }

    /**
     * Gives alternating stripes: even indexes use fff7e8 and odd ones ffece8, with rounded top and
     * bottom on the first and last rows. For four rows the result is top-rounded fff7e8, ffece8,
     * fff7e8, then bottom-rounded ffece8. A single row is rounded on all sides.
     */
    private fun getTemplateBgRes(desSize: Int, index: Int): Int {
        return if (desSize == 1) {
            R.drawable.bg_fff7e8_round_8
        } else {
            if (index == 0) {
                R.drawable.bg_fff7e8_top_round_8
            } else if (index == desSize - 1) {
                if (index % 2 != 0) {
                    R.drawable.bg_ffece8_bottom_round_8
                } else {
                    R.drawable.bg_fff7e8_bottom_round_8
                }
            } else {
                if (index % 2 != 0) {
                    R.drawable.bg_ffece8
                } else {
                    R.drawable.bg_fff7e8
                }
            }
        }
    }

    /**
     * Matches the registration in initView. The isRegistered guard covers the case where initView
     * returned early without registering.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getDialogHeight(): Int {
        // Sets the dialog height to the display height minus a 60 dp margin.
        return AbScreenUtils.getDisplayHeight() - 60.getDp()
    }
}
