/*
 * Holds the current room's combo-gift settings in one shared object and turns them into decisions
 * and visuals for combo gift effects. Assigning enterRoom resets the combo flags, and the other
 * getters read the room on every call, falling back to fixed defaults when no room is set.
 * getEffectResource asks getDrawableByGiftDiamond for a style, either the given id or one derived
 * from the gift's diamond price and combo count. createGradientDrawable then builds the background
 * from that style's colour list.
 */
package com.fenrora.quqianshou.widget.gift

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.fenrora.commonlibrary.bean.ComboStyleBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.getDp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

object CombonHelper {

    /**
     * Setting a new room, including null, clears isComboGift, isComboPackageGift and
     * isResetComboStatus before storing it, so flags from a previous room do not carry over.
     */
    var enterRoom: EnterRoom? = null
        set(value) {
            isComboGift = false
            isComboPackageGift = false
            isResetComboStatus = false
            field = value
        }

    // 是否直接发送礼物
    var isComboGift: Boolean = false
    var isComboPackageGift: Boolean = false


    var isResetComboStatus: Boolean = false

    /**
     * The backing field is overwritten on each read, so assigning this property has no lasting
     * effect; it mirrors the room's flag and is false without a room.
     */
    var bagGiftMySelfLimit: Boolean = false
        get() {
            field = false
            enterRoom?.let {
                if (it.isBagGiftMySelfLimit){
                    field = true
                }else{
                    field = false
                }
            }
            return field
        }
    /**
     * Each read recomputes from enterRoom: 3 without a room, otherwise the room's comboTimeout as
     * is, even zero or negative.
     */
    var combonTimeout: Int = 3
        get() {
            var timeOut = 3
            if (enterRoom != null) {
                enterRoom?.let {
                    timeOut = it.comboTimeout
                }
            }
            field = timeOut
            return timeOut
        }

    /**
     * 直接赠送礼物
     */
    fun directSendGift(isDirect: Boolean) {
        isComboGift = isDirect
        // Only turning direct sending on clears the reset flag; turning it off leaves
        // isResetComboStatus as it was.
        if (isDirect == true) {
            isResetComboStatus = false
        }
    }

    /**
     * 判断礼物是否支持连击
     */
    fun isSupportComGift(giftId: Int?): Boolean {
        // False for a null id, a missing room or a missing id list; otherwise the result is
        // membership in the room's list.
        if (giftId != null) {
            enterRoom?.let {
                val comboGiftIdList = it.comboGiftIdList
                if (comboGiftIdList != null && comboGiftIdList.contains(giftId)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 连击功能是否打开
     */
    fun comboGiftFunOpen(): Boolean {
        var isOpen = false
        if (enterRoom?.comboGiftIdList != null) {
            if (enterRoom?.comboGiftIdList != null && enterRoom?.comboGiftIdList!!.isNotEmpty()) {
                isOpen = true
            }
        }
        return isOpen
    }

    /**
     * 获取动画的最高级别
     */
    fun getComHigherComboId(): Int? {
        try {
            // Index of the last style, clamped to 0. A null style list gives null, an empty list
            // makes index 0 throw so the catch returns -1, otherwise the last entry's id.
            val maxIndex =
                kotlin.math.max((enterRoom?.comboStyle?.size ?: 0) - 1, 0)
            enterRoom?.let {
                it.comboStyle?.let {
                    val bean: ComboStyleBean? = it[maxIndex]
                    if (bean != null) {
                        return bean.id
                    }
                }
            }
        } catch (e: Exception) {
            return -1
        }
        return null
    }

    /**
     * 根据礼物价格 根据 连接数 获取 有效视图id
     */
    fun getComValidIdByGiftDiamond(comboCount: Int, diamond: Int): Int? {
        enterRoom?.comboRule?.let {
            // The first rule whose inclusive down..up range holds the price wins, so overlapping
            // ranges resolve by list order.
            val comboRuleBean = it.firstOrNull {
                diamond <= it.up && diamond >= it.down
            }
            if (comboRuleBean != null) {
                val gap = max(comboRuleBean?.gap ?: 1, 1)
                // Example: gap 10 and comboCount 25 give floor(2.5) + 1 = 3, then capped at the
                // number of styles; with no styles the cap is 0 and null is returned. A gap below
                // 1 is raised to 1.
                var id = floor(comboCount.toDouble() / gap).toInt() + 1
                val maxSize = enterRoom?.comboStyle?.size ?: 0
                id = min(id, maxSize)
                if (id <= 0) {
                    return null
                } else {
                    return id
                }
            }
        }
        return null
    }

    private fun getDrawableByGiftDiamond(
        comboId: Int?,
        comboCount: Int,
        diamond: Int
    ): Drawable? {
        // An explicit comboId takes precedence over the id derived from price and count.
        val validId = comboId ?: getComValidIdByGiftDiamond(comboCount, diamond) ?: null
        if (validId == null) {
            return null
        }
        val comboStyleBean = enterRoom?.comboStyle?.firstOrNull {
            it.id == validId
        }
        comboStyleBean?.color?.let {
            if (it.size < 4) {
                return null
            } else {
                return createGradientDrawable(it)
            }
        }
        return null
    }

    private fun createGradientDrawable(color: List<String>): Drawable? {
        var drawable: Drawable?
        try {
            // Each end colour puts the second entry of its pair before the first, e.g. entries
            // "112233" and "FF" give "#FF112233".
            val firstColor = "#" + color[1] + color[0]
            val endColor = "#" + color[3] + color[2]
            drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE //设置矩形 默认为 GradientDrawable.RECTANGLE
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            drawable.colors = intArrayOf(
                Color.parseColor(firstColor),
                Color.parseColor(endColor)
            )//分别为开始颜色，结束颜色
            //设置按钮的四个圆角半径
            drawable.cornerRadius = 24.getDp().toFloat()//左上 右上 右下 左下
            //设置按钮的渐变颜色方向
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        } catch (e: Exception) {
            // Color.parseColor throws on an unparseable string; the null returned here makes
            // getEffectResource fall back to its bundled shape.
            drawable = null
        }
        return drawable
    }

    /**
     * 连击数量字体颜色背景颜色
     */
    fun getEffectResource(
        context: Context,
        comboCount: Int,
        diamond: Int,
        comboId: Int?
    ): Drawable? {
        val drawableByGiftDiamond = getDrawableByGiftDiamond(comboId, comboCount, diamond)
        if (drawableByGiftDiamond == null) {
            return ContextCompat.getDrawable(context, R.drawable.shape_ani_gift_level_one)
        } else {
            return drawableByGiftDiamond
        }
    }


    /**
     * 获取显示数量的字体的大小
     */
    fun getEffectTextSize(comboId: Int?): Int {
        var fontSize = 20
        if (comboId != null) {
            val validId = comboId
            val comboStyleBean = enterRoom?.comboStyle?.firstOrNull {
                it.id == validId
            }
            comboStyleBean?.let {
                // A missing style or a non-positive font size keeps the default of 20.
                if (it.fontSize <= 0) {
                    fontSize = 20
                } else {
                    fontSize = it.fontSize
                }
            }
        }
        return fontSize
    }

}
