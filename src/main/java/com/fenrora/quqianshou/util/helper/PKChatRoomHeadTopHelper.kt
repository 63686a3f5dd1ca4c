/*
 * Drives the PK chat room's head bar from the online-user data held by PKChatRoomViewModel's
 * roomUserHelper. The constructor looks up the head view in the activity, registers itself as its
 * rank-click listener, and gets the view model. enterRoom sets the initial count, starts
 * observing, and shows the first three avatars. After that, each onlineLiveData emission refreshes
 * the count, any open online dialog's list, and the avatars. Rank clicks and online-dialog picks
 * are passed to profileDialogHelper for user details.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part2.dialog.PKChatRoomOnlineUserDialogFragment
import com.fenrora.quqianshou.module.pk.PKChatRoomViewModel
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.widget.PkChatRoomHeadView
import com.fenrora.quqianshou.widget.PkChatRoomInputView

class PKChatRoomHeadTopHelper(
    context: Context?,
    rid: String?,
    private val profileDialogHelper: UserPKProfileDialogHelper?,
    private val roomInputView: PkChatRoomInputView?
) : BaseRoomHelper(context, rid),
    PkChatRoomHeadView.OnRankClickListener {
    private var pkChatRoomHeadView: PkChatRoomHeadView? = null
    private var onlineFragmentDialog: PKChatRoomOnlineUserDialogFragment? = null
    private var viewModel: PKChatRoomViewModel? = null


    init {
        // The context must be null or an Activity, because this cast throws for any other Context.
        pkChatRoomHeadView =
            (context as Activity?)?.findViewById(R.id.room_head_view)
        pkChatRoomHeadView?.rankClickListener = this

        // The view model is created through the store owner, so other code using the same owner
        // and class gets this same instance. It stays null when the context is null or no owner is
        // found.
        viewModel = (context?.let {
            getViewModelStoreOwner(it)?.let { owner ->
                ViewModelProvider(
                    owner, ViewModelProvider.NewInstanceFactory()
                )[PKChatRoomViewModel::class.java]
            }
        })
    }

    /**
     * 监听一些业务数据
     */
    fun observer() {
        (context as? LifecycleOwner)?.let { owner ->
            viewModel?.roomUserHelper?.onlineLiveData?.observe(owner) {

                pkChatRoomHeadView?.setOnlineCount(it)
                onlineFragmentDialog?.setOnlineList(viewModel?.roomUserHelper?.onlineUserList)
                // Keeps at most the first three users for the avatar row. A list of five yields
                // indexes 0 to 2, and a list of two yields both.
                viewModel?.roomUserHelper?.onlineUserList?.filterIndexed { index, _ -> index in 0..2 }
                    ?.let {
                        pkChatRoomHeadView?.setUserAvatarData(it)
                    }
            }
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        pkChatRoomHeadView?.run {
            // The count falls back to 0 when the list is not loaded yet.
            setViewData(viewModel?.roomUserHelper?.onlineUserList?.size ?: 0)
        }

        // Observation starts only after entering, so emissions update a view that already holds
        // the entry data.
        observer()
        viewModel?.roomUserHelper?.onlineUserList?.filterIndexed { index, _ -> index in 0..2 }
            ?.let {
                pkChatRoomHeadView?.setUserAvatarData(it)
            }
    }

    /**
     * 排行 消息的点击
     */
    override fun onItemClick(uid: String) {
        profileDialogHelper?.getUserDetail(uid, true)
    }

    /**
     * 显示房间的在线弹框
     */
    override fun showOnlineListDialog() {
        (this.context as FragmentActivity?)?.let { showOnlineDialog(it) }
    }

    private fun showOnlineDialog(activity: FragmentActivity) {
        // A single dialog instance is created lazily and reused on later opens.
        if (onlineFragmentDialog == null) {
            onlineFragmentDialog = PKChatRoomOnlineUserDialogFragment()
        }
        // The callback and arguments are set again on every show, so the dialog receives the
        // current online list and room id.
        onlineFragmentDialog?.setCallBack { uid ->
            profileDialogHelper?.getPKUserDetail(uid, true)
        }
        onlineFragmentDialog?.arguments = Bundle().apply {
            putString("rid", rid)
            putSerializable("onlineList", viewModel?.roomUserHelper?.onlineUserList)
        }
        // The non-null assertion holds because the field was assigned just above when it was null.
        activity.showDialogFragment(onlineFragmentDialog!!)
    }
}
