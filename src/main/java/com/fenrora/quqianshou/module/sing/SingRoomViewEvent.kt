/*
 * One-shot UI events that the sing room view model emits for its screen to render. They cover
 * speaker seats, lyrics, toasts, quitting, dialogs, rankings, friend requests, reconnection,
 * restart and room refresh. Most subclasses are plain classes, so two separate instances never
 * compare equal. Only ShowSpeakerUI, ChangeSpeakerUI, ShowToast and QuitRoom are data classes with
 * value equality. Every field is a var, so a receiver can change an event after it has been
 * posted.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.commonlibrary.bean.RoomBean
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse

sealed class SingRoomViewEvent {
    data class ShowSpeakerUI(var count: Int) : SingRoomViewEvent()
    data class ChangeSpeakerUI(var index: Int) : SingRoomViewEvent()
    class ChangeAllSpeakerUI : SingRoomViewEvent()
    class ChangeLrcUI(var message: String) : SingRoomViewEvent()
    class ResetLrcUI : SingRoomViewEvent()
    class ChangeSpeakerStatusUI : SingRoomViewEvent()
    data class ShowToast(var message: String) : SingRoomViewEvent()
    data class QuitRoom(var type: Int) : SingRoomViewEvent() {
        companion object {
            /**
             * QuitRoom.type holds one of these codes, and both back-press dialog listeners post
             * typeBackPressed.
             */
            const val typeKick = 1
            const val typeBackPressed = 2
        }
    }

    class ShowInviteDialog(var inviteContent: String) : SingRoomViewEvent()
    class SpeakerUpdateType(var index: Int, var speakerType: Int) :
        SingRoomViewEvent()

    class ShowVideoFrameTag(var index: Int, var videoFrameTag: String) :
        SingRoomViewEvent()

    class Charge(var source: Int) :
        SingRoomViewEvent()

    class ShowFinishUI(var finishText: String) : SingRoomViewEvent()
    class ShowSingBeginDialog(var songBean: SongBean) : SingRoomViewEvent()
    class ShowRankDialog(var speakerRankResponse: SpeakerRankResponse) :
        SingRoomViewEvent()

    class ShowTotalRankDialog(var receiveRankAngelBean: ReceiveRankAngelBean) :
        SingRoomViewEvent()

    /**
     * The friend request payload may be null.
     */
    class ShowApplyFriendDialog(var actionApplyFriend: ActionApplyFriend?) :
        SingRoomViewEvent()

    class ChangeApplyCount : SingRoomViewEvent()
    class RestartActivity(var rid: String, var roomType: String) :
        SingRoomViewEvent()

    class ReconnectSocket : SingRoomViewEvent()
    class ShowLevelUpdate(var vipRank: Int) : SingRoomViewEvent()
    /**
     * The room may be null.
     */
    class RefreshRoom(var roomBean: RoomBean?) : SingRoomViewEvent()
}
