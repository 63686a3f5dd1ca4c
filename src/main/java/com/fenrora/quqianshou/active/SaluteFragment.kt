/*
 * Shows two bottom selectors on a salute screen: the first picks which salute type to fire, and
 * the second picks a lit config (how many times to ignite) and shows that config's price in debris
 * or roses. The host SaluteActivity pushes a SaluteInfoBean in through doAction. It reads back the
 * selection through curSaluteId and curConfigLit. Taps on either selector open an XPopup anchored
 * to it, and each popup's callback updates the shared selection state and then refreshes the price
 * label. doAction writes to views that are bound in onCreateView, so the host must call it only
 * after the view exists.
 */
package com.fenrora.quqianshou.active

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.OnLazyClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.popup.CannonballPopupView
import com.fenrora.quqianshou.util.popup.IgnitePopupView

class SaluteFragment : Fragment(), OnLazyClickListener {

    private lateinit var mIvStarTop: ImageView
    private lateinit var mClOneBottomContainer: ConstraintLayout
    private lateinit var mClTwoBottomContainer: ConstraintLayout
    /**
     * The lit config whose price the second label shows; it stays null until a config matches the
     * current salute or the ignite popup returns one, and while null neither price method touches
     * the label.
     */
    private var mCurSelectConfig: SaluteInfoBean.SaluteLitConfigBean? = null
    /**
     * Id of the salute type picked with the first selector; it is compared with item.saluteId and
     * used as the key into debris.
     */
    private var mCurSaluteId: String = "4"

    companion object {
        fun newInstance(): SaluteFragment {
            val args = Bundle()
            val fragment = SaluteFragment()
            fragment.arguments = args
            return fragment
        }

        const val DO_ACTION_TYPE_CONFIG = 1
        const val DO_ACTION_UPDATE_SALUTE_DEBRIS = 2
    }

    /**
     * Read-only views of the current selection for the host activity; they reflect whatever the
     * last popup callback or doAction set.
     */
    val curSaluteId get() = mCurSaluteId
    val curConfigLit get() = mCurSelectConfig

    private lateinit var mIvOneRight: ImageView
    private lateinit var mIvTwoRight: ImageView
    private lateinit var mTvOneText: TextView
    private lateinit var mTvTwoText: TextView
    private lateinit var mTvTwoTextTitle: TextView


    /**
     * Latest data pushed by doAction; both popups receive it when opened, so a popup opened before
     * any doAction gets null.
     */
    private var mSaluteInfoBean: SaluteInfoBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_salute, container, false)

        mIvStarTop = view.findViewById(R.id.iv_salute_topStar)
        mClOneBottomContainer = view.findViewById(R.id.cl_saluteFragment_bottomOneContainer)
        // Both containers route clicks to onLazyClick through this fragment's OnLazyClickListener
        // implementation.
        mClOneBottomContainer.setOnClickListener(this)
        mClTwoBottomContainer = view.findViewById(R.id.cl_saluteFragment_bottomTwoContainer)
        mClTwoBottomContainer.setOnClickListener(this)
        mIvOneRight = view.findViewById(R.id.iv_saluteFragment_oneRight)
        mIvTwoRight = view.findViewById(R.id.iv_saluteFragment_twoRight)
        mTvOneText = view.findViewById(R.id.tv_saluteFragment_oneText)
        mTvTwoText = view.findViewById(R.id.tv_saluteFragment_twoText)
        mTvTwoTextTitle = view.findViewById(R.id.tv_saluteFragment_twoTextTitle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.i("TAG", Config.CND_BG)
        ImageUtil.showWebPAnim(
            activity,
            R.mipmap.icon_webp_anim_star,
            mIvStarTop,
            -1,
            null
        )
        ImageUtil.setImageBackGround(
            activity,
            Config.CND_BG + "qqs_bg_rocket_wordDark_v1.png",
            mClOneBottomContainer
        )
        ImageUtil.setImageBackGround(
            activity,
            Config.CND_BG + "qqs_bg_rocket_wordDark_v1.png",
            mClTwoBottomContainer
        )

        ImageUtil.showImg(
            activity,
            Config.CND_BG + "qqs_bg_rocket_lightArrow_v1.png",
            mIvOneRight
        )

        ImageUtil.showImg(
            activity,
            Config.CND_BG + "qqs_bg_rocket_lightArrow_v1.png",
            mIvTwoRight
        )

    }

    /**
     * Each branch first casts the host to SaluteActivity, so this fragment only works inside that
     * activity, and returns without opening a popup while getIsAnim() reports an animation in
     * progress.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.cl_saluteFragment_bottomOneContainer -> {
                val activity = activity as SaluteActivity
                if (activity.getIsAnim()) {
                    return
                }
                // The popup is anchored to the tapped container and shifted 18dp left and 30dp up,
                // with no shadow or animation, and it is destroyed when dismissed.
                XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .hasShadowBg(false)
                    .atView(v)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .offsetX(-FormatUtil.Dp2Px(requireContext(), 18f))
                    .offsetY(-FormatUtil.Dp2Px(requireContext(), 30f))
                    .asCustom(
                        CannonballPopupView(
                            requireContext(),
                            mSaluteInfoBean
                        ) { bean ->
                            mTvOneText.text = bean.name
                            // Changing the salute type tells the activity which cannon icon to
                            // show, then searches for that salute's config with amount 1, so the
                            // second selector goes back to single-ignite pricing.
                            mCurSaluteId = bean.id
                            (this@SaluteFragment.activity as SaluteActivity).visibleCannonIconType(mCurSaluteId)
                            mSaluteInfoBean?.run {
                                // If no config matches, mCurSelectConfig keeps its previous value,
                                // which may belong to another salute.
                                for (item in saluteLitConfig) {
                                    if (mCurSaluteId == item.saluteId && item.amount == 1) {
                                        mCurSelectConfig = item
                                        break
                                    }
                                }
                            }

                            // Runs even when no config matched; it returns early only if the
                            // selection is still null.
                            loadUpdateDiamond()
                        }
                    )
                    .show()
            }
            R.id.cl_saluteFragment_bottomTwoContainer -> {
                val activity = activity as SaluteActivity
                if (activity.getIsAnim()) {
                    return
                }
                // The ignite popup is given the current salute id so that it can offer lit configs
                // for that salute; its callback replaces the selection directly.
                XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .hasShadowBg(false)
                    .atView(v)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .offsetX(-FormatUtil.Dp2Px(requireContext(), 18f))
                    .offsetY(-FormatUtil.Dp2Px(requireContext(), 30f))
                    .asCustom(IgnitePopupView(
                        requireContext(),
                        mCurSaluteId,
                        mSaluteInfoBean
                    ) { bean ->
                        mCurSelectConfig = bean
                        loadUpdateDiamond()
                    })
                    .show()
            }
        }
    }


    // Shows the debris price when enough debris is owned, otherwise the rose price
    private fun loadUpdateDiamond() {
        // With no selected config there is no price to show, so the label keeps its previous text.
        if (mCurSelectConfig == null) {
            return
        }
        mSaluteInfoBean?.run {
            // A salute with no debris entry counts as owning 0 debris here.
            val curDebris = debris[mCurSaluteId] ?: 0
            // A price of -1 is never displayed: if debris is -1 the rose price shows, otherwise
            // diamond must be -1 and the debris price shows, whatever the owned count.
            if (mCurSelectConfig!!.debris == -1 || mCurSelectConfig!!.diamond == -1) {
                if (mCurSelectConfig!!.debris == -1) {
                    mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                } else {
                    mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                }
            } else {
                // When both prices are set, debris is preferred once it can be afforded. Example:
                // owned 3, config debris 5, diamond 20 gives "20玫瑰"; owned 5 gives "5碎片".
                if (curDebris >= mCurSelectConfig!!.debris) {
                    mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                } else {
                    mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                }
            }
            // The title follows the selected config's amount, e.g. amount 10 gives "我要点燃10次".
            mTvTwoTextTitle.text = "我要点燃${mCurSelectConfig!!.amount}次"
        }
    }

    /**
     * Entry point for the host activity. DO_ACTION_TYPE_CONFIG resets the selection from fresh
     * data, while DO_ACTION_UPDATE_SALUTE_DEBRIS only swaps in new data and repricing the current
     * selection; null data is ignored in both cases.
     */
    fun doAction(whichAction: Int, data: Any?) {
        when (whichAction) {
            DO_ACTION_TYPE_CONFIG -> {
                if (data != null) {
                    // The cast throws if the host passes anything other than a SaluteInfoBean.
                    mSaluteInfoBean = data as SaluteInfoBean
                    mSaluteInfoBean?.run {
                        val curLists = saluteConfig
                        // The first salute in saluteConfig becomes the default; with an empty or
                        // null list, the previous salute id and selection remain.
                        if (curLists != null && !CommonHelper.isEmpty(curLists)) {
                            mTvOneText.text = curLists[0].name
                            mCurSaluteId = curLists[0].id
                            mSaluteInfoBean?.saluteLitConfig?.run {
                                for (item in this) {
                                    // The initial selection is the single-ignite lit config for the
                                    // first salute.
                                    if (curLists[0].id == item.saluteId && item.amount == 1) {
                                        mCurSelectConfig = item
                                        break
                                    }
                                }
                            }
                        }
                        // The title is reset to a single ignite to match the amount-1 config
                        // chosen above.
                        mTvTwoTextTitle.text = "我要点燃1次"
                        loadInitConfig()
                    }
                }
            }
            DO_ACTION_UPDATE_SALUTE_DEBRIS -> {
                if (data != null) {
                    mSaluteInfoBean = data as SaluteInfoBean
                    loadInitConfig()
                }
            }
        }
    }

    /**
     * Reprices the current selection from the bean's debris map, without changing which config is
     * selected.
     */
    private fun loadInitConfig() {
        if (mCurSelectConfig != null) {
            val debris = mSaluteInfoBean?.debris
            // Unlike loadUpdateDiamond, an empty debris map or a missing entry for the current
            // salute shows the rose price directly, before the -1 checks.
            if (CommonHelper.isEmpty(debris)) {
                mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
            } else {
                val curDebris = debris!![mCurSaluteId]
                if (curDebris == null) {
                    mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                } else {
                    // Same choice as in loadUpdateDiamond once an owned count exists: a -1 price
                    // is skipped, and otherwise debris wins when the owned count reaches the
                    // debris price.
                    if (mCurSelectConfig!!.debris == -1 || mCurSelectConfig!!.diamond == -1) {
                        if (mCurSelectConfig!!.debris == -1) {
                            mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                        } else {
                            mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                        }
                    } else {
                        if (curDebris >= mCurSelectConfig!!.debris) {
                            mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                        } else {
                            mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                        }
                    }
                }
            }
        }

    }

}
