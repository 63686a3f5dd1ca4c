/*
 * Shows a full-height dialog that hands the room owner's OwnerIncomeBean to a
 * LiveRoomEndOwnerView. The back action only closes the dialog. The share action first builds and
 * sends a WeChat share through WxHelper and then closes. The income bean is set only by
 * newInstance and is read once, in initView.
 */
package com.fenrora.quqianshou.dialog

import android.view.View
import android.view.ViewGroup

import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.bean.ShareEventBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.OwnerIncomeBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.share.ShareHelper
import com.fenrora.quqianshou.util.share.WxHelper
import com.fenrora.quqianshou.widget.LiveRoomEndOwnerView

class LiveEndDialog: BaseDialogFragment() {
    private var roomEndOwnerView: LiveRoomEndOwnerView? = null
    /**
     * Set directly by newInstance rather than through arguments, so a re-created instance has null
     * here and setViewData then skips the view.
     */
    private var incomeBean: OwnerIncomeBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_owner_end_layout
    }

    companion object {
        fun newInstance(incomeBean:OwnerIncomeBean): LiveEndDialog {
            val endDialog = LiveEndDialog()
            endDialog.incomeBean = incomeBean
            return endDialog
        }
    }

    override fun initView(view: View) {
        // Registers top_bar as the ImmersionBar title bar so that it is laid out clear of the
        // status bar in this full-screen dialog.
        ImmersionBar.with(this).titleBar(view.findViewById<View>(R.id.top_bar)).init()
        roomEndOwnerView = view.findViewById(R.id.live_room_end_view)
        roomEndOwnerView?.setBackClick {
            dismissAllowingStateLoss()
        }
        roomEndOwnerView?.setShareClick {
            // The share is started before the dialog closes, while this fragment is still
            // attached.
            shareToMiniWX()
            dismissAllowingStateLoss()
        }

        setViewData(incomeBean)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun shareToMiniWX() {
        // The image path is Config.CND_SHARE plus share.img, and the share id is appended to the
        // event bean as "&shareId=" plus uniqueNumber.
        val share = ShareHelper.getShareBeanData(1)
        WxHelper.WxBuilder()
            .setShareTag("")
            .setWxContent(share.content)
            .setWxShareImagePath(Config.CND_SHARE + share.img)
            .setShareEventBean(
                ShareEventBean(
                    "3000000000000", "主界面", "房间礼物收益",
                    "&shareSource=3000000000001_",
                    "", UserManager.getInviteCode(), "&shareId=" + share.uniqueNumber
                )
            )
            .setShare(share)
            .build()
            .shareToWx()
    }

    private fun setViewData(bean: OwnerIncomeBean?) {
        // A null bean or a missing view leaves the owner view unfilled.
        if (roomEndOwnerView != null && bean != null)
            roomEndOwnerView?.setViewData(bean)
    }
}
