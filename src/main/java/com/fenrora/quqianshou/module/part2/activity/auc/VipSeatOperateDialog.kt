/*
 * Full-screen dialog for acting on a VIP seat holder. The caller supplies the mute flag and uid
 * through setData before showing it. initView uses mute to label the mic row, then gives one
 * shared click listener to the three views. Each tap on the mic or off-seat row posts a
 * CustomEvent carrying uid on the default EventBus, and every tap closes the dialog.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

import android.os.Bundle
import android.view.View
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.CommonSettingItemView
import org.greenrobot.eventbus.EventBus

class VipSeatOperateDialog : BaseDialogFragment() {

    private var mute = false
    private var uid: String? = null

    /**
     * Must run before initView, because initView reads mute once to choose the title and icon.
     * Returning this lets the call chain straight into showing the dialog.
     */
    fun setData(mute: Boolean, uid: String?): VipSeatOperateDialog {
        this.mute = mute
        this.uid = uid
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen, no-title theme, so the layout fills the screen instead of sitting in a
        // small centred window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initView(view: View) {
        val micView = view.findViewById<CommonSettingItemView>(R.id.mic_view)
        val offSeatView = view.findViewById<CommonSettingItemView>(R.id.off_seat_view)
        val sureView = view.findViewById<View>(R.id.tv_sure)
        micView.title = if (mute) "闭麦" else "开麦"
        micView.setImageDrawable(if (mute) R.drawable.ic_auction_mute else R.drawable.ic_aution_mute_off)
        val listener = View.OnClickListener { v ->
            // ignore repeated taps on the same view within 500 ms
            if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                return@OnClickListener
            }
            when (v) {
                micView -> {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_AUC_USER_OFF_AUDIO, uid))
                    // dismissAllowingStateLoss still closes the dialog after the host has saved
                    // its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss()
                }
                offSeatView -> {
                    EventBus.getDefault().post(
                        CustomEvent(
                            CustomEvent.EVENT_ROOM_AUC_USER_OFF_MIC,
                            uid,
                            "vip"
                        )
                    )
                    dismissAllowingStateLoss()
                }
                sureView -> {
                    dismissAllowingStateLoss()
                }
            }
        }
        // The safe call skips any view that findViewById did not find in the layout; every view
        // that was found gets the same listener.
        arrayOf<View?>(micView, offSeatView, sureView).forEach {
            it?.setOnClickListener(listener)
        }
    }

    override fun getLayoutRes() = R.layout.dialog_vip_seat_operate_layout
}
