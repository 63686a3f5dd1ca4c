/*
 * Shows the room's singing state in a KTV panel and turns its single action button into one of six
 * modes. setupData reads the song queue, the current song and the user's role, then fills the
 * avatar, title and name views, styles the button and stores the chosen mode in status. A tap on
 * the button reads status at that moment and calls the matching listener callback. Until setupData
 * runs, status stays ORDER_SONG. Each setupData call overwrites only the views its branch touches,
 * so the others keep what an earlier call left.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.helper.SongDataHelper

class KtvSongStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Mode codes kept in status; the click handler maps each one to one listener callback.
     */
    companion object{
        const val ORDER_SONG = 0 // 点歌
        const val SWITCH_NEXT = 1 // 下一轮
        const val TONE_SETTING = 2 // 调音
        const val JUMP_SONG = 3 // 去插队
        const val SEND_GIFT = 4 // 送礼
        const val BEGIN_SING = 5 // 开始唱歌
        const val TAG = "KtvSongStatusView"
    }


    /**
     * Optional receiver for button taps; while it is null, a tap only writes the log line.
     */
    private var onSongStatusChangedListener : OnSongStatusChangedListener ?= null

    /**
     * This init block runs before the status initializer below, because Kotlin runs them in
     * declaration order. The click lambda only reads status when tapped, so by then it already
     * holds ORDER_SONG.
     */
    init {
        initView(context)
    }
    private var status = ORDER_SONG
    /**
     * Inflates with attachToRoot true, so the layout's children become direct children of this
     * view and findViewById on this view finds them.
     */
    private fun initView(context: Context) {
        setBackgroundResource(R.drawable.bg_black_40_round_5)
        LayoutInflater.from(context).inflate(R.layout.room_ktv_song_status_layout,this,true)

        findViewById<ImageView>(R.id.action_iv).setOnClickListener {
            LogUtils.log(TAG,"点击了按钮 --> $status")
            // A status outside the six codes matches no branch, so the tap does nothing.
            when(status){
                ORDER_SONG -> {
                    onSongStatusChangedListener?.onOrderSong()
                }
                SWITCH_NEXT -> {
                    onSongStatusChangedListener?.onSwitchNext()
                }
                TONE_SETTING -> {
                    onSongStatusChangedListener?.onToneSetting()
                }

                JUMP_SONG -> {
                    onSongStatusChangedListener?.onJumpSong()
                }
                SEND_GIFT -> {
                    onSongStatusChangedListener?.onSendGift()
                }
                BEGIN_SING -> {
                    onSongStatusChangedListener?.onBeginSing()
                }
            }
        }
    }

    fun setOnSongStatusChangedListener(onSongStatusChangedListener: OnSongStatusChangedListener){
        this.onSongStatusChangedListener = onSongStatusChangedListener
    }
    /**
     * Chooses among three cases: a current song exists, only queued songs exist, or nothing
     * exists. Passing a null songDataHelper reaches the last case.
     */
    fun setupData(roomSpeakerHelper: RoomSpeakerHelper,songDataHelper: SongDataHelper?){
        if(!songDataHelper?.musicQueue.isNullOrEmpty() || songDataHelper?.currentSongBean != null){
            // 有排队歌曲或当前歌曲
            val index = roomSpeakerHelper.chatSpeakerList.indexOfFirst {
                songDataHelper?.currentSongBean?.speakerId == it.uid
            }
            if(songDataHelper?.currentSongBean != null){
                // 当前有歌手在唱歌
                findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
                findViewById<TextView>(R.id.top_tv).text = "当前歌手"
                findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
                ImageUtil.showCircleImage(context,findViewById<ImageView>(R.id.sing_iv),songDataHelper?.currentSongBean?.speakerAvatar,
                    songDataHelper?.currentSongBean?.speakerGender ?: 2)
                findViewById<TextView>(R.id.sing_name_tv)?.text = songDataHelper?.currentSongBean?.speakerNickName
                // The owner check comes first, so an owner who is also the current singer gets
                // SWITCH_NEXT, not TONE_SETTING.
                if(roomSpeakerHelper.isOwner){
                    // 我是麦主
                    findViewById<TextView>(R.id.tv_action).text = "下一轮"
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_13daad_3479ff_180)
                    status = SWITCH_NEXT
                }else{
                    if(songDataHelper?.currentSongBean?.speakerId == UserManager.getUid() && !roomSpeakerHelper.isOwner){
                        // 我是当前演唱歌手
                        findViewById<TextView>(R.id.tv_action).text = "调音"
                        // The tone icon is drawn at its intrinsic size on the text's left; the
                        // other branches pass nulls to clear it.
                        findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_tone_setting),null,null,null)
                        findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_white_30_round_4)
                        status = TONE_SETTING
                    }else{
                        // 不相关老板
                        findViewById<TextView>(R.id.tv_action).text = "送礼"
                        findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                        findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_f64e50_ff3663_180)
                        status = SEND_GIFT
                   }
                }
            }else{
                // 没有正在唱歌的歌手
                if(roomSpeakerHelper.isOwner){
                    findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_action).text = "开始"
                    // Shows the head of the queue, which the owner can start with BEGIN_SING.
                    ImageUtil.showCircleImage(context,findViewById<ImageView>(R.id.sing_iv),songDataHelper?.musicQueue?.first()?.speakerAvatar,
                            songDataHelper?.musicQueue?.run { first().speakerGender } ?: 2)
                    findViewById<TextView>(R.id.sing_name_tv)?.text = songDataHelper?.musicQueue?.first()?.speakerNickName
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_f64e50_ff3663_180)
                    status = BEGIN_SING
                    // The return skips the non-owner branches. top_tv and rose_iv keep whatever
                    // values they had before.
                    return
                }
                // With exactly one queued song, the panel shows that singer as the upcoming one.
                // The button stays on ordering a song, since there is nobody to cut in front of.
                if(songDataHelper?.musicQueue?.size == 1){
                    // 队列中只有一首歌
                    findViewById<TextView>(R.id.top_tv).text = "即将演唱"
                    findViewById<TextView>(R.id.tv_action).text = "点歌"
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_13daad_3479ff_180)
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null,null,null,null)
                    status = ORDER_SONG
                    findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
                    ImageUtil.showCircleImage(context,findViewById<ImageView>(R.id.sing_iv),songDataHelper?.musicQueue?.first()?.speakerAvatar,
                            songDataHelper?.musicQueue?.run { first().speakerGender } ?: 2)
                    findViewById<TextView>(R.id.sing_name_tv)?.text = songDataHelper?.musicQueue?.first()?.speakerNickName
                }else{
                    // 插队价格为队列中最大值加一
                    findViewById<ImageView>(R.id.sing_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.top_tv).text = "当前插队需要"
                    // The price is one more than the highest showCutLineDiamond in the queue. For
                    // example, values 5, 12 and 8 fold to 12, so the view shows 13. Because the
                    // queue cannot be empty here, the 0L fallback is not reached.
                    findViewById<TextView>(R.id.sing_name_tv).text = "${ (songDataHelper?.musicQueue?.fold(0L) { max, bean ->
                        max.coerceAtLeast(bean.showCutLineDiamond)
                    } ?: 0L) + 1 }"
                    // The rose icon appears next to the price and is hidden again in every other
                    // branch except the owner's BEGIN_SING branch.
                    findViewById<ImageView>(R.id.rose_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_action).text = "去插队"
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null,null,null,null)
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_ef8eff_786cff_180)
                    status = JUMP_SONG
                }
            }
        }else{
            // 队列为空且没有当前歌曲
            findViewById<TextView>(R.id.top_tv).text = "当前歌手"
            findViewById<TextView>(R.id.tv_action).text = "点歌"
            findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.bg_rect_13daad_3479ff_180)
            findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null,null,null,null)
            status = ORDER_SONG
            findViewById<ImageView>(R.id.sing_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
            findViewById<TextView>(R.id.sing_name_tv).text = "暂无"
        }
    }
    /**
     * One callback for each mode code. Which one fires depends only on the status that the last
     * setupData call stored.
     */
    interface OnSongStatusChangedListener{
        // 点歌
        fun onOrderSong()
        // 下一轮
        fun onSwitchNext()

        // 调音
        fun onToneSetting()

        // 去插队
        fun onJumpSong()

        // 送礼
        fun onSendGift()

        // 开始唱歌
        fun onBeginSing()
    }
}
