/*
 * Builds the tuning menu shown while singing or playing a song. initView reads the current user id
 * from preferences and compares it with the room id and the song's speaker to decide which entries
 * appear, then routes every entry through one shared click listener. The gift-sound entry toggles
 * a flag that is passed to the media player manager and mirrored into the entry icon and
 * LiveHelper storage, while the other entries open child dialogs. setData must run before the
 * dialog is shown, because initView reads rid and currentSong.
 */
package com.fenrora.quqianshou.song.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.sing.dialog.SingMixerDialogFragment
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.CommonSettingItemView
import io.agora.musiccontentcenter.IAgoraMusicPlayer

/**
 *@Describe 我要唱歌和播放歌曲的调音弹窗
 **/
class SongSettingDialog(var mMusicPlayer: IAgoraMusicPlayer? = null) : BaseDialogFragment() {
    private var rid: String? = null
    private var currentSong: SongBean? = null
    var isOpenGiftVoice = true//全局是否开启礼物音效
    /**
     * Returns this so a caller can chain it straight into showing the dialog.
     */
    fun setData(rid: String?, currentSong: SongBean?): SongSettingDialog {
        this.rid = rid
        this.currentSong = currentSong
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    override fun initView(view: View) {
        val userId: String? = Preference.getString(context, "userId")
        // Only true when both ids are present and equal, so a missing preference or a missing room
        // id hides the skip entry.
        val isMaster: Boolean = userId != null && rid != null && userId == rid
        val mJumpSettingView = view.findViewById<View>(R.id.jump_setting_view)//跳过歌曲
        val mSongSettingView = view.findViewById<View>(R.id.song_setting_view)//推荐歌曲
        val mToneTuningView = view.findViewById<View>(R.id.tone_tuning_view)//混音调音
        val mVoiceTuningView = view.findViewById<CommonSettingItemView>(R.id.voice_tuning_view)//礼物音效调音
        isOpenGiftVoice = LiveHelper.isOpenGiftVoice(context)
        mVoiceTuningView?.setImageDrawable(if (isOpenGiftVoice) R.drawable.ic_gift_voice_on_tuning else R.drawable.ic_gift_voice_off_tuning)
        mJumpSettingView.visibility = if (isMaster) View.VISIBLE else View.GONE
        // Uses null-safe equality, so if the user id and currentSong are both null the mixer entry
        // still shows.
        mToneTuningView.visibility = if (userId == currentSong?.speakerId) View.VISIBLE else View.GONE
        val viewArr =
            arrayOf<View?>(mJumpSettingView, mSongSettingView, mToneTuningView, mVoiceTuningView)
        val onClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Throttles per view id, ignoring a second tap on the same entry within 500 ms.
                if (EventUtil.isFastClick(v.id.toString(), 500)) {
                    return
                }
                when (v) {
                    mVoiceTuningView -> {//礼物音效调音弹窗
                        // Receives the value from before the toggle below; the flipped value is
                        // then drawn and saved.
                        LMediaPlayerManger.getInstance()
                            .setVolumeByType(isOpenGiftVoice, 0)
                        isOpenGiftVoice = !isOpenGiftVoice
                        mVoiceTuningView?.setImageDrawable(if (isOpenGiftVoice) R.drawable.ic_gift_voice_on_tuning else R.drawable.ic_gift_voice_off_tuning)
                        LiveHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
                    }
                    mJumpSettingView -> {
                        showSongJumpSettingDialog()
                    }
                    mSongSettingView -> {
                        this@SongSettingDialog.showDialogFragment(RecommendSongDialog()
                        )
                    }
                    mToneTuningView -> {
                        // The mixer gets the constructor's player, which may be null, and is
                        // hosted in this dialog's child fragment manager.
                        SingMixerDialogFragment().apply {
                            setMediaPlayer(mMusicPlayer)
                        }.show(childFragmentManager,"SingMixerDialogFragment")
                    }
                    else -> {
                    }
                }
            }
        }
        for (view in viewArr) {
            view?.setOnClickListener(onClickListener)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_song_setting_layout
    }

    /**
     * 显示发起跳过选择歌曲的弹窗
     */
    fun showSongJumpSettingDialog() {
        // Uses its own throttle key, so a tap on the skip entry passes two separate 500 ms checks.
        if (EventUtil.isFastClick("jump_setting", 500)) {
            return
        }
        this.showDialogFragment(JumpSongSettingDialog())
    }


}
