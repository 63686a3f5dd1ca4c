/*
 * Keeps a room's waiting-song queue, the playing song and the room cut-line diamond in step with
 * socket messages. enterRoom seeds this state from the room snapshot, and dispatchData applies
 * each later route to it. After every change, updateCutLineDiamond recomputes each queued song's
 * displayed gap. Only then are refresh notices sent through EventBus and sendRoomActionEvent, so
 * listeners read state that is already updated.
 */
package com.fenrora.quqianshou.util.helper

import android.content.Context

import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.bean.SongFinishBean
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent

import org.greenrobot.eventbus.EventBus

class SongDataHelper(context: Context, rid: String?): BaseRoomHelper(context, rid) {
    private var TAG: String = "SongDataHelper"

    /**
     * Index 0 is the head of the queue, and topped songs are moved there.
     */
    var musicQueue = mutableListOf<SongBean>()

    var currentSongBean: SongBean? = null

    var cutLineGiftId:Int? = 0

    /**
     * Cut-line floor for the room, used alone when the queue is empty and otherwise as the lower
     * bound of the maximum.
     */
    var roomCutLineDiamond: Long = 0

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        enterRoom?.apply {
            this@SongDataHelper.roomCutLineDiamond = enterRoom.roomCutLineDiamond
            // The queue is replaced only when the snapshot carries one, so a null queue keeps the
            // previous contents and skips the speaker refresh.
            enterRoom.musicQueue?.apply {
                this@SongDataHelper.musicQueue.clear()
                this@SongDataHelper.musicQueue.addAll(this)
                updateCutLineDiamond()
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ENTER_ROOM_REFRESH_SPEAKER_STATE))
            }
        }
        enterRoom?.apply {
            // A null playingMusic leaves the previous currentSongBean in place.
            enterRoom.playingMusic?.apply {
                currentSongBean = this
            }
        }
        // Posted even when enterRoom is null.
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ENTER_ROOM_REFRESH_MUSIC))
    }

    // The shown cut-line value is the gap between the highest cut-line (queue or room) and each song's own
    private fun updateCutLineDiamond() {
        val maxDiamond = if (musicQueue.isNotEmpty()) {
            var maxCutLine = 0L
            musicQueue.forEach { maxCutLine = maxCutLine.coerceAtLeast(it.cutLineDiamond) }
            val max = Math.max(roomCutLineDiamond, maxCutLine)
            max
        } else {
            roomCutLineDiamond
        }
        musicQueue.forEach {
            it.showCutLineDiamond = maxDiamond - it.cutLineDiamond
        }
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when(route) {
            "onRequestSong" -> {//点歌
                LogUtils.log(TAG, "onRequestSong content ->${content}")
                // Null content or a failed parse leaves the queue unchanged, but the recompute and
                // refresh events below still run.
                val requestSongBean = content?.let { JsonUtil.fromJson(content, SongBean::class.java) }
                requestSongBean?.apply { musicQueue.add(this) }

                updateCutLineDiamond()
                requestSongBean?.apply {
                    sendRoomMsgEvent(requestSongBean.getSongOrderChatMsg(context, 13))
                }
                sendRoomActionEvent(null,"notify_refresh_waiting_song_type")
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ON_REQUEST_SONG))
            }
            "onMusicQueue" -> {
                LogUtils.log(TAG, "onMusicQueue content ->${content}")
                val topMusicBean = content?.let { JsonUtil.fromJson(content, SongFinishBean::class.java) }
                var topSongBean:SongBean? = null
                // Only the first song with the matching id is touched. When isTop is not 1, its
                // cut-line is updated but it keeps its position.
                for (song in musicQueue) {
                    if (topMusicBean?.musicId == song.id) {
                        topSongBean = if (topMusicBean.isTop == 1) { song } else { null}
                        song.cutLineDiamond = topMusicBean.cutLineDiamond
                        break
                    }
                }

                topSongBean?.apply {
                    senderNickName = topMusicBean?.senderNickName
                }
                topSongBean?.apply {
                    giftId = topMusicBean?.giftId
                }
                topSongBean?.apply {
                    // Removing by id before inserting at 0 moves the song to the front and also
                    // drops any duplicate entries.
                    musicQueue.removeAll { this.id == it.id }
                    musicQueue.add(0, this)
                    sendRoomMsgEvent(this.getSongOrderChatMsg(context, 14))
                }
                updateCutLineDiamond()
                sendRoomActionEvent(null,"notify_refresh_waiting_song_type")
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_CUT_LINE_DIAMOND))
            }
            "onStartPlay" -> {
                LogUtils.log(TAG, "onStartPlay content ->${content}")
                val startPlayBean = content?.let { JsonUtil.fromJson(content, SongFinishBean::class.java) }
                // The predicate also records the removed entry as the playing song. If no id
                // matches, currentSongBean keeps its old value.
                musicQueue.removeAll {
                    if (it.id == startPlayBean?.musicId) {
                        currentSongBean = it
                        return@removeAll true
                    }
                    else {
                        return@removeAll false
                    }
                }
                startPlayBean?.apply {
                    // Only a topped start promotes the song named in topMusic. Its cut-line falls
                    // back to 0 when the payload has none.
                    if (startPlayBean.isTop != 1 ) return@apply
                    var firstMusic: SongBean? = null
                    for (song in musicQueue) {
                        if (this.topMusic?.id == song.id) {
                            firstMusic = song
                            firstMusic?.cutLineDiamond = this.topMusic?.cutLineDiamond?: 0
                            break
                        }
                    }
                    firstMusic?.apply {
                        musicQueue.removeAll { this.id == it.id  }
                        musicQueue.add(0, this)
                    }
                }
                updateCutLineDiamond()
                sendRoomActionEvent(null,"notify_refresh_waiting_song_type")
                // An empty string stands in for a missing music id.
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_START_PLAY_MUSIC, startPlayBean?.musicId?:""))
            }
            "onFinishPlay" -> {
                LogUtils.log(TAG, "onFinishPlay content ->${content}")
                val finishSongBean = content?.let { JsonUtil.fromJson(content, SongFinishBean::class.java) }
                // Every song's own cut-line is reset to 0, so the recompute below makes each one
                // show the room floor. For example, a room value of 30 makes every song show 30.
                musicQueue.forEach {
                    it.cutLineDiamond = 0
                    it.showCutLineDiamond = finishSongBean?.cutLineDiamond?: 0
                }
                // The finished song is dropped after the reset, and the room floor is then taken
                // from the payload.
                musicQueue.removeAll { it.id == finishSongBean?.finishMusicId }
                finishSongBean?.apply {
                    this@SongDataHelper.roomCutLineDiamond = this.roomCutLineDiamond
                }
                updateCutLineDiamond()
                // The parsed bean is sent as is, and it may be null.
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_FINISH_PLAY_MUSIC, finishSongBean))
                sendRoomActionEvent(null,"notify_refresh_waiting_song_type")
            }
        }
    }
}
