/*
 * Callback contract for effect playback: start and end events carry a type, plus two capability
 * queries.
 */
package com.fenrora.quqianshou.handler

import com.fenrora.commonlibrary.builder.EffectAnimBuild

interface BaseOnEffectPlayingLis {
    fun startPlay(effectAnimBuild: EffectAnimBuild?, type: Int)
    fun endPlay(type: Int)
    fun isOpenGiftVoice(): Boolean
    fun enableUseInnerPlayer(): Boolean
}
