/*
 * Plays a world broadcast event as a PAG animation that spans the full display height, on top of
 * the WorldBroadcastView lifecycle. The constructor adds a single full-size PAGView.
 * setWorldBroadcastData turns an OnWorldEvent into an EffectAnimBuild, records the event and its
 * screen type, and passes both the view and the build to PagHelper.playPag. The init* overrides
 * hand the base class the stored state: the PAGView, screen_type, and the event's voice. This
 * means the values that doAnimator sees are the ones left by the most recent setWorldBroadcastData
 * call.
 */
package com.fenrora.quqianshou.module.broadcast

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.handler.OnPagPlayListener
import com.fenrora.quqianshou.helper.pag.PagHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent

import org.libpag.PAGView

class WorldBroadcastPagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WorldBroadcastView(context, attrs, defStyleAttr) {
    private var pagView  : PAGView?
    private var mOnWorldEvent: OnWorldEvent? = null
    init {
        // This is the only child, so the base class's removeAllViews drops the PAG view together
        // with the broadcast.
        pagView = PAGView(rootView?.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setScaleMode(2)
            setRepeatCount(1)
        }
        addView(pagView)
    }

    /**
     * 展示世界广播
     */
    fun setWorldBroadcastData(onWorldEvent: OnWorldEvent?) {
        var contentMap: HashMap<String, String>? = ConfigHelper.getContentMap(context)
        if (CommonHelper.isEmpty(contentMap)) {
            contentMap = ConfigHelper.getContentMap(context)
        }
        // The event is stored before the playing check below, so initAnimVoice reports the newest
        // event even when its playback is skipped.
        mOnWorldEvent = onWorldEvent
        // Resolves the event's content map id against the map, together with the event's
        // replacement values, to build the shared text passed to the builder.
        val commonContent = ConfigHelper.getContentLimitByMapId(
            contentMap,
            onWorldEvent?.getContentMapId(),
            onWorldEvent?.getReplaces(),
            5
        )
        // When the event or its fields are null, the genders fall back to 1 and 2.
        val effectAnimBuild: EffectAnimBuild = EffectAnimBuild.Builder().setIsAssets(false)
            .setName(onWorldEvent?.nickName)
            .setGender(onWorldEvent?.gender ?: 1)
            .setReceiveGender(onWorldEvent?.receiverGender ?: 2)
            .setAnimVoice(onWorldEvent?.getAnimVoice())
            .setAnimAni(RoomHelper.getPagPath(onWorldEvent?.getAndrPag()))
            .setAvatar(RoomHelper.getAllAvatar(onWorldEvent?.avatar))
            .setReceiveName(onWorldEvent?.receiverName)
            .setReceiveAvatar(RoomHelper.getAllAvatar(onWorldEvent?.receiverAvatar))
            .setReplaceAvatarIndex(onWorldEvent?.getReplaceAvatarIndex())
            .setReplaceTextIndex(onWorldEvent?.getReplaceTextIndex())
            .setReplaceAvatarsList(onWorldEvent?.getReplaceImageList())
            .setReplaceContentList(onWorldEvent?.getReplaceContentList())
            .setCommonContent(commonContent)
            .build()
        // An animation that is already running is not restarted, and screen_type stays at the
        // running broadcast's value.
        if (pagView == null || pagView?.isPlaying == true) {
            LogUtils.log(TAG, "play() pagView is error!")
            return
        }
        // For example, "3" gives bottom_half_screen (3) and "1" gives full_screen (1); any other
        // value, null included, gives top_half_screen (2).
        screen_type = when (onWorldEvent?.getScreen_type()) {
            "3" -> WorldBroadcastView.bottom_half_screen
            "1" -> WorldBroadcastView.full_screen
            else -> WorldBroadcastView.top_half_screen
        }
        PagHelper.playPag(
            pagView, effectAnimBuild,
            object : OnPagPlayListener {
                override fun onPlay() {
                    LogUtils.log(TAG, "playing " + effectAnimBuild.getAnimAni())
                }
                override fun onError() {
                    LogUtils.log(TAG, "play()--->fail()")
                }
            }
        )
    }

    private var TAG = "WorldBroadcastPagView"

    /**
     * Starts at 2, which is top_half_screen, until an event sets it.
     */
    private var screen_type = 2


    override fun initScreenType(): Int {
        return screen_type
    }

    /**
     * The full display height, so the layout params built in doAnimator cover the whole screen
     * height.
     */
    override fun initHeight(): Int {
        return AbScreenUtils.getDisplayHeight()
    }

    override fun initPagView(): PAGView? {
        return pagView
    }

    override fun initAnimVoice(): String? {
        return mOnWorldEvent?.getAnimVoice()
    }

    /**
     * No plain Animator is used; because initAnimatorType returns pag_animator_type, the base
     * class drives the PAG view instead.
     */
    override fun initAnimation(): Animator? {
        return null
    }

    override fun initAnimatorType(): Int {
        return WorldBroadcastView.pag_animator_type
    }

    override fun initMarginTop(): Int {
        return 0
    }

}
