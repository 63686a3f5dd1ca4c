/*
 * Drives room entry effects and activity animations. Setup finds the entry effect view, gives it
 * both animation helpers, loads the content map from ConfigHelper and builds an ActiveRoomHelper
 * from the activity. Room entry and "activityTopAllTime" world events forward that content map to
 * the active helper. For "onAdd" messages, entries are filtered by speakerHide and roomType,
 * retyped to 4, and queued on the effect view when they carry an enterId, spoofLevel 1 or 2, or a
 * positive laborLevel.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent
import com.fenrora.quqianshou.util.ActiveRoomHelper
import com.fenrora.quqianshou.widget.RoomEnterEffectView

/**
 * 房间进场特效、活动动画
 */
class RoomEnterEffectHelper(
    context: Context?,
    val mEffectAnimHelper: EffectAnimHelper?,
    val mEnterBannerAnimHelper: EffectAnimHelper?,
    rid: String?
) : BaseRoomHelper(context, rid) {

    private var effectView: RoomEnterEffectView? = null
    private var mContentMaps: HashMap<String, String>? = null
    private var activeRoomHelper: ActiveRoomHelper? = null

    init {
        effectView = (context as Activity?)?.findViewById(R.id.enter_effect_view)
        effectView?.mEffectAnimHelper = mEffectAnimHelper
        effectView?.mEnterBannerAnimHelper = mEnterBannerAnimHelper

        mContentMaps = ConfigHelper.getContentMap(context)

        (context as AppCompatActivity?)?.apply {
            activeRoomHelper =
                ActiveRoomHelper.createActive(this, mEffectAnimHelper)
        }
    }

    /**
     * Queues the message directly, skipping the speakerHide and level checks that onMessageAction
     * applies.
     */
    fun addAngelToList(roomMessage: ChatMessage?) {
        roomMessage?.apply {
            effectView?.addAngelToList(roomMessage)
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        activeRoomHelper?.enterRoom(mContentMaps)
    }

    override fun onWordAction(onWorldEvent: OnWorldEvent?) {
        super.onWordAction(onWorldEvent)
        // Only this world event type starts the activity animation, and the other types just reach
        // the base helper.
        if ("activityTopAllTime" == onWorldEvent?.type) {
            activeRoomHelper?.showActivePag(onWorldEvent, mContentMaps)
        }
    }

    override fun onMessageAction(roomMessage: ChatMessage?, type: String) {
        super.onMessageAction(roomMessage, type)
        if ("onAdd" == type) {

            // In room type "2" only speakerHide "2" is suppressed, while other room types also
            // suppress "1". For example, speakerHide "1" continues in room type "2" but returns in
            // room type "1".
            if (FormatUtil.isNotEmpty(roomMessage?.speakerHide)) {
                if ("2" == roomType) {
                    if ("2" == roomMessage?.speakerHide) {
                        return
                    }
                } else {
                    if ("2" == roomMessage?.speakerHide || "1" == roomMessage?.speakerHide) {
                        return
                    }
                }
            }


            //RoomMessage统一转成4：进场
            roomMessage?.messageType = 4
            // The type 4 is written even when the message is not queued below.
            roomMessage?.apply {
                // A message with an empty enterId, spoofLevel 0 and laborLevel 0 gets no entry
                // effect.
                if (FormatUtil.isNotEmpty(enterId) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    effectView?.addAngelToList(roomMessage)
                }
            }

        }
    }

}
