/*
 * Fills the inherited invite list with the user's familiar contacts. The load override asks the
 * presenter for them, and success turns each returned user into an entry with user and passes the
 * entries to show.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.socketResponse.Familiar

/** Speaker manager page: people the user knows (熟人). */
class ContactFragment : SpeakerInviteFragment(), UserView {
    private val presenter = UserPresenter().also { it.attachView(this) }

    override fun load() {
        presenter.getFamiliar(UserView.GET_FAMILIAR)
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
        fun newInstance() = ContactFragment().apply { arguments = Bundle() }
    }
}
