/*
 * Holds a sound effect type and its selected flag, defaulting to unselected.
 */
package com.fenrora.commonlibrary.bean

data class SoundEffectBean(val soundEffectType: Int = 0,val isSelect: Boolean = false)
