/*
 * Shows a bottom dialog with the auction room owner's avatar, name and ID, and a horizontal row of
 * the owner plus the hosts. newInstance stores the owner and host list, and initView reads both,
 * so they must be set before the view is created. When the current user is the owner, tapping an
 * entry posts CustomEvent 70022 with that entry's uid on the default EventBus and closes the
 * dialog. For anyone else, taps do nothing.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.AucManagerAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.loadCircleImage

import org.greenrobot.eventbus.EventBus

class AucManagerDialog : BaseDialogFragment() {
    var headIv: ImageView? = null
    var nickNameTv: TextView? = null
    var idTv: TextView? = null
    var numTv: TextView? = null
    var rlv: RecyclerView? = null
    var adapter: AucManagerAdapter? = null
    /**
     * Room owner, whose avatar, name and uid fill the header and the first list entry.
     */
    private var chatSpeaker: ChatSpeaker? = null
    /**
     * Host list passed in by newInstance, excluding the owner.
     */
    private var emceeUsers: ArrayList<EnterRoom.Speaker>? = null
    override fun getLayoutRes(): Int {
        return R.layout.dialog_auc_manage_layout
    }

    override fun initView(view: View) {
        headIv = view.findViewById(R.id.head_iv)
        nickNameTv = view.findViewById(R.id.nick_name_tv)
        idTv = view.findViewById(R.id.id_tv)
        numTv = view.findViewById(R.id.num_tv)
        rlv = view.findViewById(R.id.rlv)
        rlv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Evaluated once while the views are built. The click listener captures this value, so
        // later changes to the user or chatSpeaker do not alter it.
        val isMine = chatSpeaker?.uid == UserManager.getUid()
        adapter = AucManagerAdapter()
        adapter?.bindToRecyclerView(rlv)

        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                adapter?.getItem(position)?.let {
                    // Taps by non-owners fall through silently and the dialog stays open.
                    if (isMine) {
                        EventBus.getDefault().post(
                            CustomEvent(
                                70022,
                                it.uid
                            )
                        )
                        // This still closes the dialog even if the fragment state was already
                        // saved.
                        dismissAllowingStateLoss()
                    }
                }
            }
        headIv?.let {
            it.loadCircleImage(chatSpeaker?.streamAvatar, chatSpeaker?.gender)
        }
        nickNameTv?.let {
            // A null owner or streamName prints the text "null" in place of the name.
            it.text = String.format("%s的拍卖房", chatSpeaker?.streamName);
        }
        idTv?.let {
            it.text = String.format("ID：%s", chatSpeaker?.uid?.toString());
        }
        // The list holds the owner first, as a built Speaker flagged isOwner, then every host. For
        // example, 3 hosts give 4 entries.
        val temp: MutableList<EnterRoom.Speaker> = mutableListOf()
        chatSpeaker?.let {
            val speaker = EnterRoom.Speaker()
            speaker.isOwner = true
            speaker.uid = it.uid
            speaker.avatar = it.streamAvatar
            temp.add(0, speaker)
        }
        emceeUsers?.let {
            temp.addAll(it)
        }
        numTv?.let {
            // The count covers hosts only. With 3 hosts it reads (3/8) while 4 avatars show, and a
            // null host list shows 0.
            it.text = String.format("主持人 ：(%d/8)", this.emceeUsers?.size ?: 0);
        }
        // This replaces the adapter's data with the combined list built above.
        adapter?.setNewData(temp)
    }

    companion object {
        @JvmStatic
        fun newInstance(emceeUsers: ArrayList<EnterRoom.Speaker>?, chatSpeaker: ChatSpeaker?):AucManagerDialog {
            val dialog = AucManagerDialog()
            dialog.chatSpeaker = chatSpeaker
            dialog.emceeUsers = emceeUsers
            return dialog
        }
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }
}
