/*
 * Binds a room chat text message into a recycled row. After the base binding, it builds the sender
 * line with SpanUtils through MessageBindHelper extensions, then picks the bubble background,
 * fills the head frame and toggles the red-packet badge. Each call rewrites the text, the
 * background, the badge visibility and the message margin, so these never keep values from an
 * earlier message. The caller sets roomType before setData, and it only changes which background
 * is chosen.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.dp
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.util.loadNineDrawable
import com.fenrora.quqianshou.util.loadSpanDrawable
import com.fenrora.quqianshou.widget.FrameHeadView

open class RoomTextMsgViewHolder(view: View) : BaseMsgViewHolder(view) {

    /**
     * Compared as a string: "10" or "11" makes the bubble transparent, while null or any other
     * value goes through the bubble-image logic.
     */
    var roomType: String? = null
    var frameHeadView: FrameHeadView? = view.findViewById(R.id.rl_itemIcon_container)

    protected var bgView: View? = view.findViewById(R.id.tag1)
    protected var msgTv: TextView? = view.findViewById(R.id.content_tv)

    // 红包入口
    private var rlRedPacketMsgContainer: View? = view.findViewById(R.id.rl_redPacket_msgContainer)
    private var mIvRedPacketMsgImage: ImageView? = view.findViewById(R.id.iv_redPacket_msgImage)
    /**
     * End margins in pixels for the message text: 40dp leaves room for the red-packet badge, and
     * 4dp is used otherwise.
     */
    private val marginEnd = FormatUtil.dip2Pixel(40f)
    private val normalMarginEnd = FormatUtil.dip2Pixel(4f)

    override fun setData(bean: ChatMessage?) {
        super.setData(bean)
        if(bean==null){
            return
        }
        msgTv?.run {
            with(MessageBindHelper) {
                val span = SpanUtils().buildName(bean)
                // Super admins get only the badge icon before age and message, so the VIP, level,
                // medal, couple, honor, activity and rank parts are skipped.
                if (bean.superAdmin > 0) {
                    this@run.getNormalDrawable(R.mipmap.ic_super_admin)?.let {
                        span.appendImage(it, 2).appendSpace(4.dp)
                    }
                } else {
                    span.buildVipAlias(this@run,bean).buildLevel(this@run,bean).buildMedal(this@run,bean)
                    // Couple badge chosen by activity tag: a tail containing "2024newyear" gets
                    // the lover label and icon, and a "2024qixi" tail gets a qixi variant. A tail
                    // matching only "2023newYear4" gets the default buildSweetLove. Without any
                    // listed tag, a lover name wins over a guard name.
                    if (FormatUtil.isNotEmpty(bean.activityTail) && (bean.activityTail?.contains("2023newYear4") == true||bean.activityTail?.contains("2024newyear") == true||bean.activityTail?.contains("2024qixi") == true||bean.activityTail?.contains("2024qixi-2") == true)) {
                        if(bean.activityTail?.contains("2024newyear") == true){
                            span.buildSweetLove(this@run,bean,"的旷世情侣", R.drawable.ic_unprecedented_lover)
                        }else if(bean.activityTail?.contains("2024qixi") == true || bean.activityTail?.contains("2024qixi-2") == true){
                            // For tail "2024qixi-2" both checks pass and the high label and icon
                            // are used; for a plain "2024qixi" tail the normal ones are used.
                            val value = if(bean.activityTail?.contains("2024qixi-2") == true) "的至尊情侣" else "的七夕情侣"
                            val image = if(bean.activityTail?.contains("2024qixi-2") == true) R.drawable.ic_qqs_qixi_high else R.drawable.ic_qqs_qixi_normal
                            span.buildSweetLove(this@run,bean,value, image)
                        }else {
                            span.buildSweetLove(this@run,bean)
                        }
                    }else{
                        if (FormatUtil.isNotEmpty(bean.loverName)) {
                            span.buildCp(this@run, bean)
                        } else if (FormatUtil.isNotEmpty(bean.guardName)) {
                            span.buildGuard(this@run, bean)
                        }
                    }
                    span.buildHonor(this@run,bean)
                    // 活动尾巴
                    if(FormatUtil.isNotEmpty(bean.activityTail)){
                        span.buildActivity(this@run,bean)
                    }
                    if(FormatUtil.isNotEmpty(bean.rankTitle)){
                        // The rank title is placed inside the CDN file name, so rankTitle 3 loads
                        // qqs_userTitle_3.png.
                        span.loadSpanDrawable(this@run, Config.CND_QQS_BG+"qqs_userTitle_${bean.rankTitle}.png")
                    }
                }
                // Age and message body are appended last in both branches, so they always end the
                // line.
                this@run.text = span.buildAage(this@run,bean).buildMsg(bean).create()
            }
        }
        if(roomType == "10" || roomType == "11"){
            bgView?.setBackgroundColor(Color.TRANSPARENT)
        }else {
            /**
             * 如果是红包消息，聊天框用原来的。不使用聊天气泡
             */
            if (!bean.isRedPacket) {
                // A bubble id is turned into a shop CDN file name and loaded as a nine-patch
                // background. Red-packet messages and messages without a bubble id use the default
                // background.
                if (FormatUtil.isNotEmpty(bean.bubbelId)) {
                    bgView?.run {
                        val url = Config.CND_SHOP+"xq_shop_bubbel_chatBg_${bean.bubbelId}.png"
                        loadNineDrawable(url)
                    }
                } else {
                    bgView?.setBackgroundResource(R.drawable.bg_room_msg_new)
                }
            } else {
                bgView?.setBackgroundResource(R.drawable.bg_room_msg_new)
            }
        }

        frameHeadView?.setViewData(bean)
        setRedPackageViewData(bean)
    }

    /**
     * For red packets this shows the sender avatar in the badge and widens the text end margin.
     * Otherwise it hides the badge and restores the small margin.
     */
    fun setRedPackageViewData(bean: ChatMessage) {
        // 根据数据决定 是否要展示
        val layoutParams = msgTv?.layoutParams as ConstraintLayout.LayoutParams?
        if (bean.isRedPacket) {
            rlRedPacketMsgContainer?.visibility = View.VISIBLE
            ImageUtil.showCircleImage(mIvRedPacketMsgImage?.context, mIvRedPacketMsgImage, bean.avatar, bean.gender)
            layoutParams?.marginEnd = marginEnd
        } else {
            layoutParams?.marginEnd = normalMarginEnd
            rlRedPacketMsgContainer?.visibility = View.GONE
        }
        // Assigning the params back makes the view apply the changed margin.
        msgTv?.layoutParams = layoutParams
    }
}
