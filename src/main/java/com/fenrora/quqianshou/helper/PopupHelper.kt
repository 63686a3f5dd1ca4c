/*
 * Shows modal XPopup dialogs built from custom popup views, and opens a room activity picked from
 * a room type. Each popup method creates a new XPopup.Builder on the given context, hands its
 * arguments straight to one custom view's constructor, and shows the result at once. The builders
 * share one setup: the view is destroyed on dismiss, and neither the back key nor a touch outside
 * closes it, so a popup closes only through its own controls. No state is kept between calls, so
 * every call shows a separate popup.
 */
package com.fenrora.quqianshou.helper

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.fenrora.commonlibrary.bean.OnSingInviteBean
import com.fenrora.quqianshou.handler.OnResultCommonListener
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.sing.SingRoomActivity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse
import com.fenrora.quqianshou.response.socketResponse.ActionInvite
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.response.socketResponse.EnterHall
import com.fenrora.quqianshou.util.popup.ApplySpeakerPopupView
import com.fenrora.quqianshou.util.popup.BindPhonePopupView
import com.fenrora.quqianshou.util.popup.CardBuyCreateRoomPopupView
import com.fenrora.quqianshou.util.popup.CloseLivePopupView
import com.fenrora.quqianshou.util.popup.CreateRoomPopupView
import com.fenrora.quqianshou.util.popup.ExitRoomPopupView
import com.fenrora.quqianshou.util.popup.FreeCreateRoomPopupView
import com.fenrora.quqianshou.util.popup.GiveUpSingPopupView
import com.fenrora.quqianshou.util.popup.InviteSpeakerPopupView
import com.fenrora.quqianshou.util.popup.KtvStartSongPopupView
import com.fenrora.quqianshou.util.popup.KtvSupportPopupView
import com.fenrora.quqianshou.util.popup.LoverPopupView
import com.fenrora.quqianshou.util.popup.SingScorePopupView
import com.fenrora.quqianshou.util.popup.SingSongPopupView
import com.fenrora.quqianshou.util.popup.UpSpeakerPopupView

object PopupHelper {

    /**
     * userPresenter defaults to null, so callers without a presenter can still show the popup; the
     * view gets whatever is passed, null included.
     */
    fun showBindPhonePopupView(context: Context, userPresenter: UserPresenter? = null) {
        // With isDestroyOnDismiss(true) the view is released when it closes, so showing it again
        // means calling this method again to build a new one, not reshowing the old instance.
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(BindPhonePopupView(context, userPresenter)).show()
    }

    /**
     * The response goes to the view unchecked, so what the popup shows depends only on that
     * object.
     */
    fun showFreeCreateRoomPopupView(context: Context, freeOpenResponse: FreeOpenResponse) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(
                FreeCreateRoomPopupView(context, freeOpenResponse)
            ).show()
    }

    fun showCardBuyCreateRoomPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                CardBuyCreateRoomPopupView(context)
            ).show()
    }

    /**
     * This is the only popup here with a custom dim. #E5000000 is ARGB with alpha 0xE5 = 229 of
     * 255, roughly 90% opaque black, so the screen behind is almost hidden.
     */
    fun showCreateRoomPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .hasShadowBg(true)
            .shadowBgColor(Color.parseColor("#E5000000"))
            .asCustom(CreateRoomPopupView(context)).show()
    }

    /**
     * The invite bean goes to the view as is; this helper reads none of its fields.
     */
    fun showSingSongPopupView(context: Context, singleInviteBean: OnSingInviteBean) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                SingSongPopupView(context, singleInviteBean)
            ).show()
    }

    fun showApplyPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(ApplySpeakerPopupView(context)).show()
    }

    /**
     * The argument types choose the behaviour: this overload takes a Context and a listener and
     * shows a popup, while the Activity and ExitRoomBean overload below shows nothing and starts
     * an activity. The listener may be null.
     */
    fun showExitRoomPopupView(context: Context, onResultCommonListener: OnResultCommonListener?) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(ExitRoomPopupView(context, onResultCommonListener)).show()
    }

    fun showGiveUpSingPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(GiveUpSingPopupView(context)).show()
    }

    fun showSingScorePopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(SingScorePopupView(context)).show()
    }

    /**
     * The socket invite and the presenter reach the view together; the presenter may be null.
     */
    fun showUpSpeakerPopupView(
        context: Context,
        onActionInvite: ActionInvite,
        userPresenter: UserPresenter?
    ) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                UpSpeakerPopupView(context, onActionInvite, userPresenter)
            ).show()
    }

    fun showInviteSpeakerKtvPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(InviteSpeakerPopupView(context)).show()
    }

    fun showKtvStartSingPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                KtvStartSongPopupView(context)
            ).show()
    }

    fun showKtvSupportPopupView(context: Context) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                KtvSupportPopupView(context)
            ).show()
    }

    /**
     * roomType defaults to 1 and reaches the view unchanged. This is the only builder here that
     * sets the status-bar and navigation-bar options.
     */
    fun showCloseLivePopupView(context: Context, roomType: Int = 1) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(true)
            .hasNavigationBar(false)
            .asCustom(
                CloseLivePopupView(context, roomType)
            ).show()
    }

    /**
     * Unlike the other methods, this one returns the shown view, so the caller can keep a
     * reference to it, for example to dismiss it later.
     */
    fun showLoveBindApplyPopupView(
        context: Context,
        actionBindApply: ActionQLBindMsg
    ): LoverPopupView {
        // show() is typed as BasePopupView. The cast relies on it returning the same
        // LoverPopupView that was given to asCustom.
        return XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                LoverPopupView(context, actionBindApply)
            ).show() as LoverPopupView
    }

    // Reopens the room the user left, by its room type
    fun showExitRoomPopupView(activity: Activity, exitRoomBean: EnterHall.ExitRoomBean) {
        // roomType is matched as a string. A value with no branch, such as "3" or "01", opens
        // nothing, and the method returns quietly.
        when (exitRoomBean.roomType) {
            "1" -> {
                // Types "1" and "2" open the same activity with the same flags; only the type
                // string passed on differs.
                XQRoomActivity.startActivity(
                    activity,
                    exitRoomBean.rid,
                    "1",
                    true,
                    false
                )
            }
            "2" -> {
                XQRoomActivity.startActivity(
                    activity,
                    exitRoomBean.rid,
                    "2",
                    true,
                    false
                )
            }
            "5" -> XQRoomAngelActivity.startActivity(activity, exitRoomBean.rid, "5", true)//天使房
            "7" ->
                //竞拍
                AuctionRoomActivity.start(
                    activity,
                    exitRoomBean.rid,
                    "7",
                    true
                )
            "9" -> SingRoomActivity.startActivity(activity, exitRoomBean.rid, "9")
            "10" -> PKChatRoomActivity.startActivity(
                activity,
                exitRoomBean.rid,
                "10"
            )      //pk
        }
    }

}
