/*
 * Shows the prompt for taking the seat described by rankData. It draws the seat either as a PAG
 * animation or, when no PAG config is cached, as one of two static layouts chosen by isWhole.
 * Assigning rankData re-renders through setViewData, which does nothing until initView has set
 * pagView, so data assigned before showing is drawn by the setViewData call at the end of
 * initView. The seat button reports the rank's uid to upSeatClick and closes the dialog, and
 * onDestroy releases the PAG cache.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.OnPagPlayListener
import com.fenrora.quqianshou.helper.pag.PagHelper
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.EventUtil
import org.libpag.PAGView

/**
 *@Describe 上神座提示弹窗
 **/
class WorkShipGlodDialog : BaseDialogFragment() {
    var upSeatClick: ((String?) -> Unit)? = null
    private var goldRootView: View? = null
    private var headIv: ImageView? = null
    private var bgIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var pagView: PAGView? = null

    private var personalRootView: View? = null
    private var pHeadIv: ImageView? = null
    private var pNickNameTv: TextView? = null
    /**
     * Can be set before or after the view exists; the setter relies on the pagView guard in
     * setViewData to defer drawing.
     */
    var rankData: AngelRankResponse? = null
        set(value) {
            field = value
            setViewData()
        }

    override fun initView(view: View) {
        val upSeatIv = view.findViewById<View>(R.id.upseat_iv)
        pagView = view.findViewById(R.id.pag_view)
        bgIv = view.findViewById(R.id.bg_iv)
        initDefaultGoldView(view)
        initPag(pagView)
        listOf<View?>(
            upSeatIv
        ).forEach {
            it?.setOnClickListener { view ->
                if (EventUtil.isFastClick(view.id.toString(), 500)) {
                    return@setOnClickListener
                }
                when (view) {
                    upSeatIv -> {
                        // Invokes with a null uid when no rank data was given.
                        upSeatClick?.invoke(rankData?.uid)
                        dismissAllowingStateLoss()
                    }
                    else -> {
                    }
                }
            }
        }

        setViewData()
    }

    /**
     * 初始化默认金座的View
     */
    private fun initDefaultGoldView(view: View) {
        goldRootView = view.findViewById(R.id.default_fl)
        headIv = view.findViewById(R.id.default_head_iv)
        nickNameTv = view.findViewById(R.id.nick_name_tv)
        // Both static layouts start hidden; setViewData or the PAG error callback reveals just one
        // of them.
        goldRootView?.visibility = View.GONE

        personalRootView = view.findViewById(R.id.default_person_fl)
        pHeadIv = view.findViewById(R.id.default_head_person_iv)
        pNickNameTv = view.findViewById(R.id.nick_name_person_tv)
        personalRootView?.visibility = View.GONE
    }

    private fun setViewData() {
        // Guards against calls from the rankData setter before initView has looked up the views.
        pagView ?: return
        val usePagBean = MemoryModel.getInstance().ktvPagBean
        if (usePagBean == null) {//不加载pag,直接加载静态图
            rankData?.let {
                if (it.isWhole) {
                    goldRootView?.visibility = View.VISIBLE
                } else {
                    personalRootView?.visibility = View.VISIBLE
                }
            }
        } else {//加载Pag，动态图
            val replaceTextIndex = mutableListOf<Int>()
            // Index 0 is the only text slot and the only avatar slot replaced in the animation.
            replaceTextIndex.add(0)
            val replaceAvatarIndex = mutableListOf<Int>()
            replaceAvatarIndex.add(0)
            // The avatar is used as is when it starts with http, is prefixed with
            // Config.CND_AVATAR when it is a non-empty relative path, and is passed through
            // unchanged when null or empty, so an avatar a.png becomes Config.CND_AVATAR + a.png.
            val builder = EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAvatar(
                    if (rankData?.avatar != null && rankData?.avatar!!.startsWith("http")) rankData?.avatar
                    else if (FormatUtil.isNotEmpty(rankData?.avatar)) Config.CND_AVATAR + rankData?.avatar
                    else rankData?.avatar
                )
            rankData?.let {
                // A whole-room seat plays sponsorMax and any other seat plays sponsorMin, both
                // loaded from Config.CND_PAG; without rankData none of these fields are set on the
                // builder.
                val fileName =
                    if (rankData?.isWhole == true) usePagBean.sponsorMax else usePagBean.sponsorMin
                builder
                    .setGender(it.gender)
                    .setReplaceAvatarIndex(replaceAvatarIndex)
                    .setAnimAni(Config.CND_PAG + fileName)
                    .setCommonContent(it.nickName ?: "虚位以待")
            }
            PagHelper.playPag(pagView, builder.setReplaceTextIndex(replaceTextIndex)
                .build(), object : OnPagPlayListener {
                override fun onPlay() {
                    pagView?.play()
                }

                // Falls back to the same static layout choice as the no-PAG branch when the
                // animation can't be played.
                override fun onError() {
                    rankData?.let {
                        if (rankData?.isWhole == true) {
                            goldRootView?.visibility = View.VISIBLE
                        } else {
                            personalRootView?.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }

        // Fills both static layouts and the background no matter which layout is visible, so
        // whichever one is revealed already has its name and avatar.
        rankData?.let {
            nickNameTv?.text = it.nickName
            headIv?.run {
                this.loadCircleImage(rankData?.avatar, it.gender)
            }

            pNickNameTv?.text = it.nickName
            pHeadIv?.run {
                this.loadCircleImage(rankData?.avatar, it.gender)
            }
            ImageUtil.showImg(
                context,
                if (rankData?.isWhole == true) R.drawable.ic_gold_all_room_seat_bg else R.drawable.ic_gold_own_seat_bg,
                bgIv,
                false
            )
        }

    }

    private fun initPag(pagView: PAGView?) {
        pagView?.let {
            // PAG treats a repeat count of 0 as looping without end.
            it.setRepeatCount(0)
            it.setScaleMode(2)
        }
    }

    override fun onDestroy() {
        // Frees the PAG view's cache before the fragment itself is torn down.
        pagView?.freeCache()
        super.onDestroy()
    }

    override fun getDialogHeight(): Int = (AbScreenUtils.getDisplayHeight() * 0.66).toInt()

    override fun getLayoutRes(): Int {
        return R.layout.dialog_work_ship_gold_layout
    }

}
