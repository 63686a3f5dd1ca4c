/*
 * Describes a target view whose shown height comes from a reference height and a live Y
 * translation, with setters for both.
 */
package com.fenrora.commonlibrary.helper

import android.view.View

interface ReferValue {


    fun translationYTarget(): View

    fun referHeight(): Float

    //实时参考值
    fun referTranslationY(): Float

    /**
     * For example, height 500 and translation 120 give 380 shown.
     */
    val currentDisplayHeight: Float
        get() = referHeight() - referTranslationY()

    fun updateTargetHeight(tH: Int)

    fun updateTargetTranslationY(tY: Float)

}
