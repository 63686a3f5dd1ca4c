/*
 * Fills the inherited invite list with group members. load asks the presenter for them, and
 * success converts each returned user with user and passes the result to show.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.socketResponse.Familiar

/** Speaker manager page: the members of the user's groups. */
class GroupManagerFragment : SpeakerInviteFragment(), UserView {
    private val presenter = UserPresenter().also { it.attachView(this) }

    override fun load() {
        // The 0 argument is passed unchanged to the presenter.
        presenter.getRoomGroupMember(0, UserView.GET_GROUP_MEMBER_IN_CHATROOM)
    }

    override fun success(requestCode: Int, entity: Any?) {
        val familiar = entity as? Familiar ?: return
        // A null user list shows an empty page. Each entry takes the first avatar, or null when
        // there is none. Any Familiar entity is accepted, whatever the request code.
        show(familiar.userList.orEmpty().map { user(it.uid, it.nickName, it.avatar?.firstOrNull(), it.gender) })
    }

    override fun failed(error: String?) {}

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance() = GroupManagerFragment().apply { arguments = Bundle() }
    }
}
