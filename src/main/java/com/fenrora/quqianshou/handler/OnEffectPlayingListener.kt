/*
 * Adapter with no-op defaults for every BaseOnEffectPlayingLis method, so subclasses override only
 * what they need. Both capability queries default to false.
 */
package com.fenrora.quqianshou.handler

import com.fenrora.commonlibrary.builder.EffectAnimBuild

/**
 * 礼物播放
 */
abstract class OnEffectPlayingListener : BaseOnEffectPlayingLis {
    override fun startPlay(effectAnimBuild: EffectAnimBuild?, type: Int) {}
    override fun endPlay(type: Int) {}
    override fun isOpenGiftVoice(): Boolean = false
    override fun enableUseInnerPlayer(): Boolean = false
}
