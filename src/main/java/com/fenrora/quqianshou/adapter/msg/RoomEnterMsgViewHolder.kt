/*
 * Builds the styled one-line "user entered the room" notice for a chat list row from a
 * ChatMessage. setData checks four cases in order: an activity tail containing "2024newyear", one
 * containing "2024qixi", a lover config above 1 with a lover name, and otherwise the default row.
 * The first three hide the avatar frame, set a lover background and return early. The private
 * build helpers each append their badge to one shared SpanUtils and return it, so the order of
 * calls is the left-to-right order on screen. In the first three layouts, tapping the nickname
 * passes the sender uid to clickSend.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.text.Layout
import android.view.View
import android.widget.TextView

import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.utils.CustomLinkMovementMethod
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.CenterImageSpan
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.commonlibrary.utils.spannable.replaceSpan
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNineDrawable
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.getTargetWidth
import com.fenrora.quqianshou.util.imageSpan
import com.fenrora.quqianshou.util.loadNineDrawable
import com.fenrora.quqianshou.util.loadSpanDrawable
import com.fenrora.quqianshou.util.LevelConfigManager
import com.fenrora.quqianshou.util.getLoveBgById
import com.fenrora.quqianshou.util.getLoverTitleById
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.span.CustomWidthDrawable
import com.fenrora.quqianshou.util.span.WebpSpan
import com.fenrora.quqianshou.widget.FrameHeadView

/**
 * One holder is reused for many messages, so each branch of setData must set the frame visibility,
 * the background and the text itself.
 */
class RoomEnterMsgViewHolder(view: View, roomType: String) : BaseMsgViewHolder(view) {

    /**
     * All three views may be missing from the inflated layout, so every use goes through a safe
     * call.
     */
    var frameHeadView: FrameHeadView? = view.findViewById(R.id.rl_itemIcon_container)
    var bgView: View? = view.findViewById(R.id.tag1)
    var msgTv: TextView? = view.findViewById(R.id.content_tv)

    /**
     * Only the value "10" changes the phrase; any other value, including empty, keeps the room
     * phrase.
     */
    var roomType: String = roomType
//    插个语给发送人
    var clickSend:((String)->Unit)?=null

    init {
        // Click spans in msgTv only react to taps when a link movement method is installed. It is
        // set once here because the TextView lives as long as the holder.
        msgTv?.movementMethod = CustomLinkMovementMethod.getInstance()
    }

    override fun setData(bean: ChatMessage?) {
        // The base class gets the message before the null check, so a null bean still reaches it,
        // but this holder then leaves the row as it was.
        super.setData(bean)
        if (bean == null) return

        // Shared by every layout. For example, roomType "10" gives the chat-room phrase and "1"
        // gives the room phrase.
        var roomTypeStr = "进入了房间"
        if (roomType == "10")
            roomTypeStr = "进入了聊天室"
//活动2024新春
        if (FormatUtil.isNotEmpty(bean.activityTail) && bean.activityTail?.contains("2024newyear") == true) {
            // Hidden here and shown again only by the default branch, so a recycled row never
            // keeps a stale avatar.
            frameHeadView?.visibility = View.GONE
            bgView?.setBackgroundResource(R.drawable.bg_room_lover_level2)
            msgTv?.let { textView ->
                textView.text = with(MessageBindHelper) { SpanUtils().append("欢迎 ")
                            .setForegroundColor(Color.WHITE).buildSweetLove(textView, bean,"的旷世情侣", R.drawable.ic_unprecedented_lover
                    ) }
                    .append(FormatUtil.subString(bean.nickName, 6))
                    .setClickSpan(Color.parseColor("#8DE6FF"),false){
//                        插个语
                        clickSend?.invoke(bean.uid)
                    }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $roomTypeStr")
                    .setForegroundColor(Color.WHITE)
                    .create()
            }
            // Returning skips the lover and default layouts below, including their background
            // choice.
            return
        }
//活动2024七夕情侣
        if (FormatUtil.isNotEmpty(bean.activityTail) && (bean.activityTail?.contains("2024qixi") == true || bean.activityTail?.contains("2024qixi-2") == true)) {
            // A tail containing "2024qixi-2" gets the higher title and icon. Any other tail
            // containing "2024qixi" gets the normal pair.
            val title  = if(bean.activityTail?.contains("2024qixi-2") == true){
                "的至尊情侣"
            } else{
                "的七夕情侣"
            }
            val loveIcon  = if(bean.activityTail?.contains("2024qixi-2") == true){
                R.drawable.ic_qqs_qixi_high
            } else{
                R.drawable.ic_qqs_qixi_normal
            }
            frameHeadView?.visibility = View.GONE
            bgView?.setBackgroundResource(R.drawable.bg_room_lover_level2)
            msgTv?.let { textView ->
                textView.text = with(MessageBindHelper) { SpanUtils().append("欢迎 ")
                            .setForegroundColor(Color.WHITE).buildSweetLove(textView, bean,title, loveIcon
                    ) }
                    .append(FormatUtil.subString(bean.nickName, 6))
                    .setClickSpan(Color.parseColor("#8DE6FF"),false){
                        //插个语
                        clickSend?.invoke(bean.uid)
                    }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $roomTypeStr")
                    .setForegroundColor(Color.WHITE)
                    .create()
            }
            // Like the new-year branch, this returns before the lover and default layouts.
            return
        }


        // This needs both a config id above 1 and a lover name. For example, id 1 with a name
        // falls to the default row, where buildCp still adds the CP label.
        if (bean.loverConfigId > 1 && FormatUtil.isNotEmpty(bean.loverName)) {
            frameHeadView?.visibility = View.GONE
            var bg = R.drawable.bg_room_lover_level2
            // The id picks the background: 2 gives level2, 3 gives level3, and 4 or any higher
            // value gives level4. For example, loverConfigId 5 gives level4.
            if (bean.loverConfigId >= 4) {
                bg = R.drawable.bg_room_lover_level4
            } else if (bean.loverConfigId == 3) {
                bg = R.drawable.bg_room_lover_level3
            }

            bgView?.setBackgroundResource(bg)

            msgTv?.let {
                // symbol is false here, so the full lover name is used. The default row passes
                // true and cuts the name with subString(…, 3).
                it.text = buildCp(SpanUtils().append("欢迎 ").setForegroundColor(Color.WHITE),it,bean,false)
                    .append(FormatUtil.subString(bean.nickName, 6))
                    .setClickSpan(Color.parseColor("#8DE6FF"),false){
                        //插个语
                        clickSend?.invoke(bean.uid)
                    }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $roomTypeStr").setForegroundColor(Color.WHITE).create()
            }
        }else{
            msgTv?.let {
                // Centre alignment is set first so that it covers every span appended after it.
                val spanUtils =  SpanUtils().setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                buildName(spanUtils, bean)
                // A super admin gets only the admin icon. VIP alias, level, medal, relation badge,
                // honor, activity and rank title are all skipped, but age and the room phrase are
                // still added at the end.
                if(bean.superAdmin > 0) {
                    it.getNormalDrawable(R.mipmap.ic_super_admin)?.let { drawable ->
                        spanUtils.appendImage(drawable, 2)
                            .appendSpace(4.getDp())

                    }
                }else{
                    with(MessageBindHelper) { spanUtils.buildVipAlias(it, bean) }
                    buildLevel(spanUtils, it, bean)
                    buildMedal(spanUtils, it, bean)
                    // Only one relation badge is shown. A matching activity tail beats a CP name,
                    // and a CP name beats a guard name.
                    if (FormatUtil.isNotEmpty(bean.activityTail) && (bean.activityTail?.contains("2023newYear4") == true
                                ||bean.activityTail?.contains("2024newyear")== true
                                || bean.activityTail?.contains("2024qixi") == true
                                || bean.activityTail?.contains("2024qixi-2") == true
                                )) {
                        if(bean.activityTail?.contains("2024newyear")== true){
                            with(MessageBindHelper) { spanUtils.buildSweetLove(it, bean,"的旷世情侣", R.drawable.ic_unprecedented_lover) }
                        }
                        else if (bean.activityTail?.contains("2024qixi") == true || bean.activityTail?.contains("2024qixi-2") == true) {
                             val title  = if(bean.activityTail?.contains("2024qixi-2") == true){
                                 "的至尊情侣"
                             } else{
                                 "的七夕情侣"
                             }
                            val loveIcon  = if(bean.activityTail?.contains("2024qixi-2") == true){
                                R.drawable.ic_qqs_qixi_high
                            } else{
                                R.drawable.ic_qqs_qixi_normal
                            }
                            with(MessageBindHelper) { spanUtils.buildSweetLove(it, bean,title, loveIcon) }
                        }
                        else {
                            // This is reached for tails containing "2023newYear4" and uses
                            // buildSweetLove's own default title and icon.
                            with(MessageBindHelper) { spanUtils.buildSweetLove(it, bean) }
                        }
                    }
                    else if (FormatUtil.isNotEmpty(bean.loverName)) {//cp
                        buildCp(spanUtils, it, bean)
                    } else if (FormatUtil.isNotEmpty(bean.guardName)) {//亲密守护
                        buildGuard(spanUtils, it, bean)
                    }
                    // Honor, activity and rank title come after the relation badge whatever badge
                    // was chosen.
                    buildHonor(spanUtils, it, bean)
                    if (FormatUtil.isNotEmpty(bean.activityTail)) {
                        // buildActivity matches the whole tail exactly, so a tail that matched
                        // only the contains checks above adds nothing here.
                        buildActivity(spanUtils, it, bean)
                    }
                    if (FormatUtil.isNotEmpty(bean.rankTitle)) {
                        // The URL is built by concatenation. For example, rankTitle "7" loads
                        // CND_QQS_BG + "qqs_userTitle_7.png".
                        spanUtils.loadSpanDrawable(it,Config.CND_QQS_BG + "qqs_userTitle_" + bean.rankTitle + ".png")
                    }
                }

                // Age and gender are always the last badge, followed by the full-width colon and
                // the phrase in white.
                it.setText(buildAage(spanUtils, it, bean).append("：" + roomTypeStr).setForegroundColor(Color.WHITE).create())
            }
            // Red-packet messages always get the default bubble. Other messages load a nine-patch
            // from the shop CDN when bubbelId is set, for example id "3" loads
            // xq_shop_bubbel_chatBg_3.png.
            if(!bean.isRedPacket) {
                if (FormatUtil.isNotEmpty(bean.bubbelId)){
                    bgView?.let { view -> view.loadNineDrawable(Config.CND_SHOP+"xq_shop_bubbel_chatBg_"+bean.bubbelId+".png")}
                }else {
                    bgView?.setBackgroundResource(R.drawable.bg_room_msg_new)
                }
            }else{
                bgView?.setBackgroundResource(R.drawable.bg_room_msg_new)
            }
            // This restores the frame hidden by the special layouts on a reused holder, then binds
            // it to this message.
            frameHeadView?.visibility = View.VISIBLE
            frameHeadView?.setViewData(bean)
        }
    }

    /**
     * The nickname goes through subString with a limit of 6 and is coloured light blue. No click
     * span is added, so clickSend is not used in the default row.
     */
    private fun buildName(spanUtils: SpanUtils,bean: ChatMessage): SpanUtils{
        spanUtils.append(FormatUtil.subString(bean.nickName, 6)).setForegroundColor(Color.parseColor("#8DE6FF"))
        return spanUtils
    }

    /**
     * The label text "name的title" is appended and then covered by a CenterImageSpan built from the
     * config's nine-patch background. The padding of 18dp and 5dp and the 10dp text size shape the
     * pill. If no drawable is found for the config id, nothing is appended and the builder is
     * returned unchanged. When symbol is true, the lover name is cut with subString(…, 3).
     */
    private fun buildCp(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage,symbol: Boolean = true): SpanUtils {
        val nineDrawable =
            tv.getNineDrawable(getLoveBgById(bean.loverConfigId))
        nineDrawable?.let {
            val title = getLoverTitleById(bean.loverConfigId)
            val loverName = if(symbol)FormatUtil.subString(bean.loverName, 3)else bean.loverName
            spanUtils.append(String.format("%s的%s", loverName, title))
                .setFontSize(10.getDp())
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    CenterImageSpan(nineDrawable).setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.getDp(), 5.getDp())
                        .setAlign(CenterImageSpan.Align.CENTER)
                        .setTextSize(10.getDp())
                        .setTextVisibility()
                ).appendSpace(4.getDp())
        }
        return spanUtils
    }

    /**
     * This uses the same pill pattern as buildCp with a fixed guard background. The guard name is
     * cut with subString(…, 4). A missing drawable appends nothing.
     */
    private fun buildGuard(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {
        val nineDrawable = tv.getNineDrawable(R.drawable.ic_msg_guard_bg)
        nineDrawable?.let {
            spanUtils.append(String.format("%s的守护", FormatUtil.subString(bean.guardName, 4)))
                .setFontSize(10.getDp())
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    CenterImageSpan(nineDrawable).setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.getDp(), 5.getDp())
                        .setAlign(CenterImageSpan.Align.CENTER)
                        .setTextSize(10.getDp())
                        .setTextVisibility()
                ).appendSpace(4.getDp())
        }
        return spanUtils
    }

    /**
     * The tail must equal one of the six keys exactly; any other value, including null, appends
     * nothing. The January keys use bundled images, and the other keys load images from the CND_BG
     * CDN.
     */
    private fun buildActivity(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {
        when (bean.activityTail) {
            "2023january_1" -> {
                tv.getNormalDrawable(R.mipmap.icon_new_year_star)?.let {
                    spanUtils.appendImage(it, 2)
                        .appendSpace(4.getDp())
                }
            }

            "2023january_2" -> {
                tv.getNormalDrawable(R.mipmap.icon_new_year_supreme_rich)?.let {
                    spanUtils.appendImage(it, 2)
                        .appendSpace(4.getDp())
                }
            }

            "2023goddess_1" -> {
                spanUtils.loadSpanDrawable(tv,
                    Config.CND_BG + "qqs_icon_woman_sister.png"
                )
            }

            "2023goddess_2" -> {
                spanUtils.loadSpanDrawable(tv,
                    Config.CND_BG + "qqs_icon_woman_brother.png"
                )
            }

            "2023foolSpring_1" -> {
                spanUtils.loadSpanDrawable(tv,
                    Config.CND_BG + "qqs_icon_driveCome_man_v1.png",
                    174
                )
            }

            "2023foolSpring_2" -> {
                spanUtils.loadSpanDrawable(tv,
                    Config.CND_BG + "qqs_icon_driveCome_woman_v1.png",
                    174
                )
            }

        }
        return spanUtils
    }

    /**
     * A vipRank of 0 or below adds no level icon. The icon URL and its size both come from the
     * same rank id with the level flag true, so the loaded image is sized by the config entry for
     * that URL.
     */
    private fun buildLevel(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {
        if (bean.vipRank > 0) {
            val levelIconUrl =
                MemoryModel.getInstance().getRankImgById(bean.vipRank, true)
            val levelOrMedalByUrl = LevelConfigManager.getInstance()
                .getLevelOrMedalByUrl(levelIconUrl, bean.vipRank, true)
            spanUtils.loadSpanDrawable(tv,
                levelIconUrl,
                levelOrMedalByUrl.width,
                levelOrMedalByUrl.height,
                false
            )
        }
        return spanUtils
    }

    /**
     * This mirrors buildLevel with the medal flag false and rankMedalId as the key. A non-positive
     * id adds nothing.
     */
    private fun buildMedal(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {
        if (bean.rankMedalId > 0) {
            val levelIconUrl = MemoryModel.getInstance().getRankImgById(bean.rankMedalId, false)
            val levelOrMedalByUrl =
                LevelConfigManager.getInstance()
                    .getLevelOrMedalByUrl(levelIconUrl, bean.rankMedalId, false)
            spanUtils.loadSpanDrawable(tv,
                levelIconUrl,
                levelOrMedalByUrl.width,
                levelOrMedalByUrl.height,
                false
            )
        }
        return spanUtils
    }

    /**
     * There are three early exits with nothing appended: an empty medalId, no effect-shop config
     * for it, or a null or empty pic. Both image paths scale the config's width and height to a
     * 16dp height through getTargetWidth.
     */
    private fun buildHonor(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {
        if (FormatUtil.isNotEmpty(bean.medalId)) {
            val medialConfigByEffectId: ConfigResponse.EffectShop? =
                MemoryModel.getInstance().getMedialConfigByEffectId(tv.context, bean.medalId)
            if (medialConfigByEffectId == null) {
                return spanUtils
            }

            medialConfigByEffectId.pic?.let {
                if (it.getNotEmpty()) {
                    if (medialConfigByEffectId.isWebp) {
                        val bitmapBean: LevelConfigManager.MedalConfig =
                            LevelConfigManager.getInstance()
                                .getMedalConfigByUrl(medialConfigByEffectId)
                        val targetWidth =
                            getTargetWidth(
                                bitmapBean.width,
                                bitmapBean.height,
                                16.getDp()
                            )
                        // The "##" placeholder text carries the WebpSpan, which loads the picture
                        // from the shop CDN and draws it centred at the scaled size.
                        spanUtils.append(
                            "##".replaceSpan("##") {
                                WebpSpan(tv, Config.CND_SHOP + medialConfigByEffectId.pic)
                                    .setAlign(WebpSpan.Align.CENTER)
                                    .setDrawableSize(targetWidth, 16.getDp())
                            }
                        ).appendSpace(4.getDp())
                    } else {
                        val bitmapBean: LevelConfigManager.MedalConfig =
                            LevelConfigManager.getInstance()
                                .getMedalConfigByUrl(medialConfigByEffectId)
                        val targetWidth =
                            getTargetWidth(
                                bitmapBean.width,
                                bitmapBean.height,
                                16.getDp()
                            )
                        val honor = CustomWidthDrawable.Builder(
                            tv.context,
                            targetWidth,
                            16.getDp()
                        )
                            .setUri(Config.CND_SHOP + medialConfigByEffectId.pic)
                            .build()
                        // Setting the TextView as the Drawable.Callback lets the drawable ask the
                        // view to redraw when its image changes after loading.
                        honor.callback = tv
                        spanUtils.appendImage(honor, 2)
                            .appendSpace(4.getDp())
                    }
                }
            }
        }
        return spanUtils
    }

    /**
     * With no age, only the default sex icon is added. With an age, the age text is drawn on top
     * of a sex image span. Gender 2 selects the female icons, and any other value selects the male
     * ones.
     */
    private fun buildAage(spanUtils: SpanUtils, tv: TextView, bean: ChatMessage): SpanUtils {

        val age = bean.age
        if (age.isNullOrEmpty()) {
            tv.getNormalDrawable(if (bean.gender == 2) R.drawable.ic_sex_female_default else R.drawable.ic_sex_male_default
            )
                ?.let {
                    spanUtils.appendImage(it, 2)
                        .appendSpace(2.getDp())
                }
        } else {
            spanUtils
                .append(bean.age)
                .setForegroundColor(Color.WHITE)
                .setFontSize(11.getDp())
            msgTv?.let {
                it.imageSpan(if (bean.gender == 2) R.drawable.ic_sex_femal else R.drawable.ic_sex_male
                )?.let { span ->
                    span.setPaddingHorizontal(16.getDp(), 4.getDp())
                        .setTextSize(11.getDp())
                        .setAlign(CenterImageSpan.Align.CENTER)

                    // setSpans applies the sex span to the age text just appended. The 16dp left
                    // padding keeps the digits clear of the icon.
                    spanUtils.setSpans(span)
                        .appendSpace(2.getDp())
                }
            }
        }
        return spanUtils
    }
}
