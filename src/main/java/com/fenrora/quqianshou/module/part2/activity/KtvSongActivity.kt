/*
 * Runs the KTV singing room on top of the RTC base activity. At setup it paints the room
 * background and binds the live layout. Song-related KtvEventBean bus events arrive on the main
 * thread and are turned into the popup type constants declared in the companion. The bottom popup
 * layout then uses those constants to pick which panel to open. When updateGiftChatSpeaker is
 * called, the push room helper's speaker list is passed into the gift box.
 */
package com.fenrora.quqianshou.module.part2.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.RtcBaseActivity
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.widget.GiftBoxLayout
import com.fenrora.quqianshou.widget.song.KtvBottomPopupLayout
import com.fenrora.quqianshou.widget.song.KtvSongLiveLayout
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * KTV 房间（继承 RtcBaseActivity）
 */
class KtvSongActivity : RtcBaseActivity(), OnLazyClickListener {

    /**
     * Built when the field is initialized, with this activity passed twice, so it already exists
     * before initView and before any updateGiftChatSpeaker call reads its speaker list.
     */
    private val mPushRoomHelper: PushRoomHelper = PushRoomHelper(this, this, 9)

    /**
     * These popup type codes go to KtvBottomPopupLayout.showBottomPopupByType. onKtvEvent maps
     * event types 10000 to 10003 onto codes 1001 to 1004 in the same order.
     */
    companion object {
        const val TYPE_SHOW_KTV_SONG_LIST = 1000 // 点歌列表弹窗
        const val TYPE_SHOW_KTV_HAVE_SONG_LIST = 1001 // 已点歌曲弹窗
        const val TYPE_SHOW_KTV_CLICK_SONG = 1002 // 点歌界面
        const val TYPE_SHOW_KTV_GIFT_SONG = 1003 // 礼物点歌界面
        const val TYPE_SHOW_KTV_PRIVATE_SONG_LIST = 1004 // 私有化自定义歌单
        const val TYPE_SONG_KTV_JUMP_LINE_SETTING = 1005 // 插队设置

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, KtvSongActivity::class.java))
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_ktv_song
    }

    /**
     * The requested value is ignored, and the base implementation always receives false.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun parseIntent() {

    }

    override fun initView() {
        // The background URL is the Config.CND_BG prefix joined with a fixed file name, and it is
        // applied to the root container before the live layout is bound.
        ImageUtil.setImageBackGround(
            this, Config.CND_BG + "qqs_bg_sing_roomBg_test2.png", findViewById<ConstraintLayout>(R.id.cl_ktvSong_allContainer)
        )
        findViewById<KtvSongLiveLayout>(R.id.cl_ktvSongLive_container).bindData()
    }

    override fun onLazyClick(v: View) {
        when (v.id) {

        }
    }

    override fun updateGiftChatSpeaker() {
        // The gift box is looked up again on each call and receives whatever speaker list the
        // helper holds at that moment.
        findViewById<GiftBoxLayout>(R.id.gbl_ktv_giftContainer).updateChatSpeakers(mPushRoomHelper.getChatSpeakerList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvEvent(bean: KtvEventBean?) {
        // A null event, or any type outside 10000 to 10003, leaves the screen unchanged. For
        // example, type 10002 opens the gift song popup through TYPE_SHOW_KTV_GIFT_SONG, which is
        // 1003.
        bean?.let {
            when (it.type) {
                10000 -> { //已点歌曲列表
                    findViewById<KtvBottomPopupLayout>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(TYPE_SHOW_KTV_HAVE_SONG_LIST)
                }
                10001 -> { //点歌
                    findViewById<KtvBottomPopupLayout>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(TYPE_SHOW_KTV_CLICK_SONG)
                }
                10002 -> { //礼物点歌
                    findViewById<KtvBottomPopupLayout>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(TYPE_SHOW_KTV_GIFT_SONG)
                }
                10003 -> { //自定义歌单
                    findViewById<KtvBottomPopupLayout>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(TYPE_SHOW_KTV_PRIVATE_SONG_LIST)
                }
            }
        }
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {

    }

    // 远端用户state改变回调
    override fun onRemoteVideoStateChanged(uid:Int, state: Int, reason:Int, elapsed: Int) {
    }

    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>, totalVolume: Int) {

    }

    override fun onLocalVideoStateChanged(source: Constants.VideoSourceType, state: Int, error: Int) {
        super.onLocalVideoStateChanged(source, state, error)
    }

    override fun onUserOffline(uid: Int, reason: Int) {

    }

    override fun onUserJoined(uid: Int, elapsed: Int) {

    }

    override fun success(type: Int, obj: Any?) {
        super.success(type, obj)
    }

    override fun failed(msg: String?) {
        super.failed(msg)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
