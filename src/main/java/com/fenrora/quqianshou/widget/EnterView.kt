/*
 * A container for entrance effects that inflates a layout holding several effect child views.
 * updateView makes the container visible and passes the message to the one child matching type.
 * Types 1 to 3 go to Angel2EnterView, Angel3EnterView and Angel4EnterView with both animation
 * helpers and the optional crown bean. Any other value, including the default 0, goes to
 * ShopEnterView with only effectAnimHelper. The method returns the selected child's result.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

/**
 * 自定义进场动画
 */
class EnterView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    /**
     * In layout preview nothing is inflated. Otherwise inflate with a non-null root attaches the
     * layout's views directly to this view.
     */
    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_enter_view, this)
    }

    /**
     * type comes before the required chatMessage parameter, so callers must use named arguments to
     * rely on its default.
     */
    fun updateView(
        type: Int = TYPE_ENTER_NORMAL,
        chatMessage: ChatMessage,
        effectAnimHelper: EffectAnimHelper,
        mEnterBannerAnimHelper: EffectAnimHelper,
        angelCrownBean: ConfigResponse.AngelCrownBean? = null
    ) :Int{
        visibility = View.VISIBLE
        return when (type) {
            TYPE_ENTER_ANGEL_ONE -> {
                // Children are looked up on every call, not cached.
                findViewById<Angel2EnterView>(R.id.enterView_angelOne).updateView(
                    chatMessage,
                    effectAnimHelper,
                    mEnterBannerAnimHelper,
                    angelCrownBean
                )
            }
            // Type 2 maps to Angel3EnterView in enterView_angelTwo, so the class numbers are one
            // higher than the constants.
            TYPE_ENTER_ANGEL_TWO -> {
                findViewById<Angel3EnterView>(R.id.enterView_angelTwo).updateView(
                    chatMessage,
                    effectAnimHelper,
                    mEnterBannerAnimHelper,
                    angelCrownBean
                )
            }
            TYPE_ENTER_ANGEL_THREE -> {
                findViewById<Angel4EnterView>(R.id.enterView_angelThree).updateView(
                    chatMessage,
                    effectAnimHelper,
                    mEnterBannerAnimHelper,
                    angelCrownBean
                )
            }
            else -> {
                // Any unmatched type, such as 0 or 7, lands here, and mEnterBannerAnimHelper and
                // angelCrownBean are ignored.
                findViewById<ShopEnterView>(R.id.enterView_shop).updateView(
                    chatMessage,
                    effectAnimHelper
                )
            }

        }
    }


    /**
     * These are the values callers pass as type to updateView.
     */
    companion object{
        const val TYPE_ENTER_NORMAL = 0
        const val TYPE_ENTER_ANGEL_ONE = 1
        const val TYPE_ENTER_ANGEL_TWO = 2
        const val TYPE_ENTER_ANGEL_THREE = 3
    }

}
