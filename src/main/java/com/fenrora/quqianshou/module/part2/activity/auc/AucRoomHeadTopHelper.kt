/*
 * Binds the auction room's header view to room socket pushes and the room entry payload. The
 * AucRoomHeadView is looked up once from the hosting Activity. onRoomTopAvatar pushes and
 * enterRoom data then fill its rank list, and onHeadChange updates the owner's head image. Mic,
 * manager and listener settings go straight to the view. Every method does nothing, or returns
 * false, when the view was not found.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

import android.app.Activity
import android.content.Context
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.helper.BaseRoomHelper
import com.fenrora.quqianshou.widget.auc.AucRoomHeadView

class AucRoomHeadTopHelper constructor(context: Context?, rid: String?) : BaseRoomHelper(context, rid) {

    private var aucRoomHeadView: AucRoomHeadView? = null

    /**
     * context must be null or an Activity; a null context leaves the view null, so every later
     * call on it is skipped.
     */
    init {
        aucRoomHeadView = (context as Activity?)?.findViewById(R.id.auc_room_head_view)
    }

    /**
     * The setter stores the value and also forwards it to the view, so it takes effect whenever it
     * is assigned after construction.
     */
    var rankClickListener: AucRoomHeadView.OnRankClickListener? = null
        set(value) {
            aucRoomHeadView?.rankClickListener = value
            field = value
        }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        if ("onRoomTopAvatar" == route) {
            val data = content?.let { JsonUtil.fromJson(it, ActionRoomTopAvatar::class.java) }
            data?.let {
                aucRoomHeadView?.setRankData(it.angelSends)
            }
        } else if ("onHeadChange" == route) {
            val data = content?.let { JsonUtil.fromJson(it, HeadChangeResponse::class.java) }
            // Applies only to the room owner. A push with uid "A", while the inherited enterRoom's
            // owner uid is also "A", updates the image. Any other uid, or an empty owner uid, is
            // ignored.
            if (data != null && data.uid?.let { it.getNotEmpty() } == true
                && FormatUtil.isNotEmpty(enterRoom?.ownerInfo?.uid)
                && data.uid == enterRoom?.ownerInfo?.uid) {
                aucRoomHeadView?.setOwnerAnchorImage(data.headType, data.headId)
            }
        }

    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        enterRoom?.angelSends?.let {
            aucRoomHeadView?.setRankData(it)
        }

    }

    fun setOnlineManagerView(visible: Boolean) {
        aucRoomHeadView?.setManagerViewStatus(visible)
    }

    fun isOpenGiftVoice(): Boolean {
        return aucRoomHeadView?.isOpenGiftVoice ?: false
    }

    fun updateMicStatus(ownerMic: Boolean) {
        aucRoomHeadView?.updateMicStatus(ownerMic)
    }

    fun ownerSpeakerMicAnim(volume: Int) {
        aucRoomHeadView?.ownerSpeakerMicAnim(volume)
    }

    fun setViewData(enterRoom: EnterRoom?) {
        aucRoomHeadView?.setViewData(enterRoom, isOwner)
    }

}
