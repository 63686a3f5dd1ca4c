/*
 * Builds the pieces of one chat line as Kotlin extension functions on SpanUtils. Each function
 * appends one element: a VIP or rank badge, the nickname, the message body, a guard or couple tag,
 * an event icon, an age and gender badge, an honor medal, a skill message or a VIP alias image.
 * Each one returns the same builder, so callers chain them, and the order of the calls sets the
 * order in which the pieces appear. Remote images are tied to the TextView, either through
 * loadSpanDrawable, Webp or Glide spans, or a drawable whose callback is the TextView. Tag badges
 * draw a nine-patch background behind short 10dp white text.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.fenrora.commonlibrary.utils.CommonUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.CenterImageSpan
import com.fenrora.commonlibrary.utils.spannable.GlideImageSpan
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.commonlibrary.utils.spannable.replaceSpan
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.pk.getSkillConfigBeanById
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNineDrawable
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.getTargetWidth
import com.fenrora.quqianshou.util.imageSpan
import com.fenrora.quqianshou.util.loadSpanDrawable
import com.fenrora.quqianshou.util.LevelConfigManager
import com.fenrora.quqianshou.util.getLoveBgById
import com.fenrora.quqianshou.util.getLoverTitleById
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.span.CustomWidthDrawable
import com.fenrora.quqianshou.util.span.WebpSpan
import java.util.regex.Pattern

object MessageBindHelper {
    /**
     * Appends the VIP level image only when vipRank is positive; zero or negative appends nothing.
     * The image URL comes from MemoryModel (flag true), and LevelConfigManager supplies the width
     * and height that loadSpanDrawable is given.
     */
    fun SpanUtils.buildLevel(tv: TextView, bean: ChatMessage): SpanUtils {
        if (bean.vipRank > 0) {
            val vipMedal: String = MemoryModel.getInstance().getRankImgById(bean.vipRank, true)
            val vipLevelConfig =
                LevelConfigManager.getInstance().getLevelOrMedalByUrl(vipMedal, bean.vipRank, true)
            this.loadSpanDrawable(tv,
                vipMedal,
                vipLevelConfig.width,
                vipLevelConfig.height,
                false
            )
        }
        return this
    }

    /**
     * Same flow as buildLevel, but keyed on rankMedalId and passing false as the flag to both
     * lookups.
     */
    fun SpanUtils.buildMedal(tv: TextView, bean: ChatMessage): SpanUtils {
        if (bean.rankMedalId > 0) {
            val rankImgById: String =
                MemoryModel.getInstance().getRankImgById(bean.rankMedalId, false)
            val levelOrMedalByUrl = LevelConfigManager.getInstance()
                .getLevelOrMedalByUrl(rankImgById, bean.rankMedalId, false)
            this.loadSpanDrawable(tv,
                rankImgById,
                levelOrMedalByUrl.width,
                levelOrMedalByUrl.height,
                false
            )
        }
        return this
    }

    /**
     * The nickname is cut by FormatUtil.subString to 6 before colouring. The ARGB default
     * 0xff8DE6FF is a Long literal, so toInt is needed to fit the Int parameter.
     */
    fun SpanUtils.buildName(bean: ChatMessage, color: Int = 0xff8DE6FF.toInt()): SpanUtils {
        append(FormatUtil.subString(bean.nickName, 6)).setForegroundColor(color)
        return this
    }

    fun SpanUtils.buildMsg(bean: ChatMessage): SpanUtils {
        if (FormatUtil.isNotEmpty(bean.content)) {
            // Content holding the marker "#FDF300" is split on it. For "abc#FDF300xyz" the HTML
            // becomes "：abc<font color='#FDF300'>xyz</font>", so only "xyz" takes that colour. For
            // "abc#FDF300", dropLastWhile removes the empty tail, and getOrNull(1) then yields "".
            // Pieces after a second marker are not used.
            if (bean.content.contains("#FDF300")) {
                val msgStr = String.format(
                    "：%s<font color='#FDF300'>%s</font>",
                    bean.content.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray().getOrNull(0) ?: "",
                    bean.content.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray().getOrNull(1) ?: ""
                )
                append(Html.fromHtml(msgStr))
            } else {
                // Plain content gets a full-width colon prefix and white text. Empty content
                // appends nothing at all.
                append("："+bean.content).setForegroundColor(Color.WHITE)
            }
        }
        return this
    }

    fun SpanUtils.buildGuard(tv: TextView, bean: ChatMessage):SpanUtils{
        // If the guard background drawable cannot be resolved, the whole tag, text included, is
        // skipped.
        val nineDrawable = tv.getNineDrawable(R.drawable.ic_msg_guard_bg)
        if (nineDrawable != null) {
            // Text is "<guardName cut to 4>的守护" at 10dp white. The CenterImageSpan then lays the
            // nine-patch behind it, with 18dp and 5dp horizontal padding, followed by a 4dp gap.
            val msgStr = String.format("%s的守护", FormatUtil.subString(bean.guardName, 4))
            append(msgStr).setFontSize(10.getDp()).setForegroundColor(Color.WHITE)
                .setSpans(CenterImageSpan(nineDrawable).setDrawableSize(-1, 0)
                    .setPaddingHorizontal(18.getDp(), 5.getDp())
                    .setAlign(CenterImageSpan.Align.CENTER)
                    .setTextSize(10.getDp()).setTextVisibility()
                ).appendSpace(4.getDp())
        }
        return this
    }

    fun SpanUtils.buildCp(tv: TextView,bean: ChatMessage):SpanUtils{
        // Both the background and the title come from loverConfigId, and the partner name is cut
        // to 3. Otherwise this matches buildGuard, including skipping everything when no
        // background resolves.
        val nineDrawable = tv.getNineDrawable(getLoveBgById(bean.loverConfigId)
        )
        if (nineDrawable != null) {
            val loveTitle = getLoverTitleById(bean.loverConfigId)
            val msgStr = String.format("%s的%s", FormatUtil.subString(bean.loverName, 3), loveTitle)
            append(msgStr).setFontSize(10.getDp()).setForegroundColor(Color.WHITE)
                .setSpans(CenterImageSpan(nineDrawable).setDrawableSize(-1, 0)
                    .setPaddingHorizontal(18.getDp(), 5.getDp())
                    .setAlign(CenterImageSpan.Align.CENTER)
                    .setTextSize(10.getDp()).setTextVisibility()
                ).appendSpace(4.getDp())
        }
        return this
    }

    fun SpanUtils.buildActivity(tv: TextView, bean: ChatMessage): SpanUtils {
        // Chooses the icon by the exact activityTail key; a null or unknown key appends nothing.
        // The two "2023january" keys use local mipmaps with a 4dp gap. The other keys load CDN
        // images through loadSpanDrawable, and the two "2023foolSpring" keys also pass 174.
        when (bean.activityTail) {
            "2023january_1" -> {
                val nineDrawable =
                    tv.getNormalDrawable(R.mipmap.icon_new_year_star)
                if (nineDrawable != null) {
                    appendImage(
                        nineDrawable,
                        ImageSpan.ALIGN_CENTER
                    ).appendSpace(4.getDp())
                }
            }

            "2023january_2" -> {
                val nineDrawable =
                    tv.getNormalDrawable(R.mipmap.icon_new_year_supreme_rich)
                if (nineDrawable != null) {
                    appendImage(
                        nineDrawable,
                        ImageSpan.ALIGN_CENTER
                    ).appendSpace(4.getDp())
                }
            }

            "2023foolSpring_1" -> this.loadSpanDrawable(tv,
                Config.CND_BG + "qqs_icon_driveCome_man_v1.png",
                174
            )

            "2023foolSpring_2" -> this.loadSpanDrawable(tv,
                Config.CND_BG + "qqs_icon_driveCome_woman_v1.png",
                174
            )

            "2023goddess_1" -> this.loadSpanDrawable(tv,
                Config.CND_BG + ("qqs_icon_woman_sister.png")
            )

            "2023goddess_2" -> this.loadSpanDrawable(tv,
                Config.CND_BG + ("qqs_icon_woman_brother.png")
            )
        }
        return this
    }

    fun SpanUtils.buildSweetLove(tv: TextView,bean: ChatMessage,subName:String="的甜蜜情侣",drawableRes: Int = R.drawable.ic_msg_love_bg_1):SpanUtils{
        // The name is the second "_"-separated piece of activityTail, so "x_abcd_y" gives "abcd",
        // cut to "abc", plus subName. A null tail or one without "_" leaves just subName.
        val name: String =
            bean.activityTail?.split("_".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                ?.getOrNull(1) ?: ""
        // Unlike buildGuard, the text is appended even when the background is missing. setSpans
        // then wraps the text appended here.
        append(FormatUtil.subString(name,3)+subName).setFontSize(10.getDp()).setForegroundColor(Color.WHITE)
        val sweetBg: Drawable? = tv.getNineDrawable(drawableRes)
        if (sweetBg != null){
            setSpans(CenterImageSpan(sweetBg).setDrawableSize(-1, 0)
                    .setPaddingHorizontal(18.getDp(), 5.getDp())
                    .setAlign(CenterImageSpan.Align.CENTER)
                    .setTextSize(10.getDp()).setTextVisibility())
                    .appendSpace(4.getDp())
        }
        return this
    }

    fun SpanUtils.buildAage(tv: TextView,bean: ChatMessage):SpanUtils{
        // Age text is shown only when it is non-empty and not "0". gender 2 picks the female
        // icons, and any other value picks the male ones.
        if (!bean.age.isNullOrEmpty() && bean.age != "0") {
            append(bean.age!!).setForegroundColor(Color.WHITE).setFontSize(11.getDp())
            val drawable = tv.imageSpan(if (bean.gender == 2) R.drawable.ic_sex_femal else R.drawable.ic_sex_male
            )
            if (drawable != null) {
                // The sex icon span sits behind the age text with 16dp and 4dp horizontal padding,
                // at the same 11dp size as the text.
                setSpans(drawable.setPaddingHorizontal(
                    16.getDp(),
                    4.getDp()
                )
                    .setTextSize(11.getDp())
                    .setAlign(CenterImageSpan.Align.CENTER)).appendSpace(2.getDp())
            }
        } else {
            // With no usable age, only the default sex icon is appended, with no text.
            val nineDrawable =
                tv.getNormalDrawable(if (bean.gender == 2) R.drawable.ic_sex_female_default else R.drawable.ic_sex_male_default
                )
            if (nineDrawable != null) {
                appendImage(
                    nineDrawable,
                    ImageSpan.ALIGN_CENTER
                ).appendSpace(2.getDp())
            }
        }
        return this
    }

    fun SpanUtils.buildHonor(tv: TextView,bean: ChatMessage):SpanUtils{
        if (FormatUtil.isNotEmpty(bean.medalId)) {
            // Returns early when no medal config exists for medalId or its pic is null or empty,
            // so nothing is appended.
            val medal = MemoryModel.getInstance().getMedialConfigByEffectId(tv.context, bean.medalId) ?: return this
                if (medal.pic == null || !medal.pic.getNotEmpty()) return this
                // Both branches scale the medal to a height of 16dp, with the width from
                // getTargetWidth using the configured width and height. Webp medals are inserted
                // by replacing the "##" placeholder with a WebpSpan.
                if (medal.isWebp) {
                    val levelConfig =
                        LevelConfigManager.getInstance().getMedalConfigByUrl(medal)
                    val imageWidth = getTargetWidth(
                        levelConfig.width,
                        levelConfig.height, 16.getDp()
                    )
                    append("##".replaceSpan("##") {
                        WebpSpan(tv, Config.CND_SHOP + medal.pic)
                            .setAlign(WebpSpan.Align.CENTER)
                            .setDrawableSize(
                                imageWidth,
                                16.getDp()
                            )
                    }
                    ).appendSpace(4.getDp())
                } else {
                    val levelConfig =
                        LevelConfigManager.getInstance().getMedalConfigByUrl(medal)
                    val imageWidth = getTargetWidth(
                        levelConfig.width,
                        levelConfig.height, 16.getDp()
                    )
                    val drawable =
                        CustomWidthDrawable.Builder(tv.context, imageWidth, 16.getDp())
                            .setUri(Config.CND_SHOP + medal.pic)
                            .build()
                    // Setting the callback lets the drawable invalidate the TextView once its
                    // image from the CDN_SHOP URL is ready.
                    drawable.callback = tv
                    appendImage(
                        drawable,
                        ImageSpan.ALIGN_CENTER
                    ).appendSpace(4.getDp())
                }
        }
        return this
    }

    fun SpanUtils.buildMsgSkill(
        tv: TextView,
        bean: ChatMessage,
        isReceivedMessage: Boolean = true,
        half: Boolean=false,
        isTopWorld:Boolean=false
    ):SpanUtils{
        // Only msgType 4 with a positive skillId is rendered from a skill template; anything else
        // falls to the content branch.
        if (bean.msgType == 4 && bean.skillId > 0) {
            // This sets the colour of the whole TextView, not just a span. It is #1A1B1C for sent
            // messages and for received messages with half, and white for other received messages.
            if (isReceivedMessage) {
                if (half) {
                    tv.setTextColor(Color.parseColor("#1A1B1C"))
                } else {
                    tv.setTextColor(Color.WHITE)
                }
            } else {
                tv.setTextColor(Color.parseColor("#1A1B1C"))
            }

            val skillCfg = getSkillConfigBeanById(bean.skillId)
            if (skillCfg != null) {
                // Picks worldTextS on success, otherwise worldTextF. Then "receiverName" becomes
                // the receiver, and "skillName" becomes "[图]" plus the skill name so an icon can
                // be inserted later.
                var msg = if (bean.isSkillSuccess) skillCfg.worldTextS else skillCfg.worldTextF
                msg = msg?.replace("receiverName", bean.receiverName ?: "")
                if (FormatUtil.isNotEmpty(skillCfg.name)) {
                    msg = msg?.replace("skillName", "[图]" + skillCfg.name)
                }
                if (!CommonUtils.isEmpty(bean.effectShow)) {
                    if (msg != null) {
                        if (msg.contains("effectShow")) {
                            // Placeholders are numbered from 1: for effectShow ["10","x"],
                            // "effectShow1" becomes "10" and "effectShow2" becomes "x". Null
                            // entries become "".
                            bean.effectShow?.withIndex()?.forEach { value ->
                                msg = msg?.replace("effectShow${value.index + 1}", value.value ?: "")
                            }
                        }
                    }
                }
                // The spannable is built from the final msg, so the offsets setRichText finds in
                // msg line up with stringBuilder.
                val stringBuilder = SpannableStringBuilder(msg ?: "")
                if (FormatUtil.isNotEmpty(bean.receiverName)) {
                    msg?.let {
                        if (it.contains(bean.receiverName)) {
                            // The receiver highlight is #FFFA7B on the top world view. Otherwise
                            // it is #8DE6FF for received full messages, and #4E5969 for half or
                            // sent messages.
                            setRichText(
                                stringBuilder,
                                it,
                                bean.receiverName,
                                if (isTopWorld)Color.parseColor("#FFFA7B")else (if (isReceivedMessage) {
                                    if (half) {
                                        Color.parseColor("#4E5969")
                                    } else {
                                        Color.parseColor("#8DE6FF")
                                    }
                                } else {
                                    Color.parseColor("#4E5969")
                                })
                            )
                        }
                    }

                }
                if (FormatUtil.isNotEmpty(skillCfg.name)) {
                    msg?.let {
                        if (it.contains(skillCfg.name)) {
                            // The skill name highlight is #FFFA7B on the top world view, #F4C210
                            // when received, and #4E5969 when sent.
                            setRichText(
                                stringBuilder,
                                it,
                                skillCfg.name,
                                if (isTopWorld)Color.parseColor("#FFFA7B")else (if (isReceivedMessage) Color.parseColor("#F4C210") else Color.parseColor(
                                    "#4E5969"
                                ))
                            )
                        }
                    }
                }
                /**
                 * 设置文本图片富文本
                 */
                val skillCfgs = getSkillConfigBeanById(bean.skillId)
                if (skillCfgs != null) {
                    if (stringBuilder.contains("[图]")) {
                        // Each "[图]" marker is replaced by a 16dp circular-cropped Glide image of
                        // the skill's iconSelect.
                        stringBuilder.replaceSpan("[图]") {
                            GlideImageSpan(tv, Config.CND_BG + skillCfgs?.iconSelect).setRequestOption(
                                RequestOptions.circleCropTransform()
                            )
                                .setAlign(GlideImageSpan.Align.CENTER)
                                .setDrawableSize(16.getDp(), 16.getDp())

                        }
                    }
                }
                // When getSkillConfigBeanById finds no config, nothing is appended, but the
                // TextView colour set above still applies.
                append(stringBuilder)
            }
        } else {
            if (FormatUtil.isNotEmpty(bean.content)) {
                // Same marker split as in buildMsg, including the colon prefix.
                if (bean.content.contains("#FDF300")) {
                    val msgStr: String =
                        String.format(
                            "：%s<font color='#FDF300'>%s</font>",
                            bean.content.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray().getOrNull(0) ?: "",
                            bean.content.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray().getOrNull(1) ?: ""
                        )
                    append(Html.fromHtml(msgStr))
                } else {
                    // The plain branch adds no colon prefix. It uses the same receive, half and
                    // sent colour rules as the TextView colour above.
                    append(""+bean.content).apply {
                        setForegroundColor(
                            if (isReceivedMessage) {
                                if (half) {
                                    Color.parseColor("#1A1B1C")
                                } else {
                                    Color.WHITE
                                }
                            } else Color.parseColor("#1A1B1C")
                        )
                        // The "[胡言乱语]" tag in #F4C210 is added only in the plain branch, after the
                        // content.
                        if (bean.isSkillChaos) {
                            append("[胡言乱语]").setForegroundColor(Color.parseColor("#F4C210"))
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * 设置局部高亮色
     *
     * @param stringBuilder
     * @param content(全文)
     * @param target(关键词)
     * @param color(高亮颜色)
     */
    fun setRichText(
        stringBuilder: SpannableStringBuilder,
        content: String,
        target: String,
        color: Int,
    ) {
        // Pattern.quote makes the target match literally, so regex characters in names have no
        // special meaning. Every occurrence gets its own span. Offsets are found in content and
        // applied to stringBuilder, so both must hold the same text. Callers check that the target
        // is non-empty before calling.
        val pattern = Pattern.compile(Pattern.quote(target)) //设置要高亮显示的文本高亮
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            stringBuilder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * VIP 别名图片
     */
    fun SpanUtils.buildVipAlias(tv: TextView, bean: ChatMessage): SpanUtils {
        // Appends nothing when vipAlias is empty. The image is scaled to a height of 24dp, with
        // the width from getTargetWidth using the size that getSpecialMedalByUrl returns for the
        // full CDN_BG URL.
        if (FormatUtil.isNotEmpty(bean.vipAlias)) {
            // 防止有些货币不是静态图
            val resAlias = if (!bean.vipAlias.isNullOrEmpty()) {
                Config.CND_BG + bean.vipAlias
            } else {
                ""
            }

            val medial = LevelConfigManager.getInstance()
                .getSpecialMedalByUrl(resAlias)
            val width = getTargetWidth(
                medial.width,
                medial.height,
                24.getDp()
            )
            // Aliases ending in ".webp" replace the "&#" placeholder with a WebpSpan. Any other
            // alias uses a CustomWidthDrawable of the same size.
            if (!bean.vipAlias.isNullOrEmpty() && bean.vipAlias!!.endsWith(".webp")) {
                append("&#".replaceSpan("&#") {
                    WebpSpan(tv, resAlias)
                        .setAlign(WebpSpan.Align.CENTER)
                        .setDrawableSize(width, 24.getDp())
                }).appendSpace(4.getDp())
            } else {
                val drawable =
                    CustomWidthDrawable.Builder(tv.context, width, 24.getDp())
                        .setUri(resAlias)
                        .build()
                // The TextView is the drawable's callback so it redraws once the image loads.
                drawable.callback = tv
                appendImage(
                    drawable,
                    ImageSpan.ALIGN_CENTER
                ).appendSpace(4.getDp())
            }
        }
        return this
    }



}
