/*
 * A centered popup as wide as the window with three image buttons. Cancel only dismisses,
 * item_confirm opens CardBuyActivity, and item_confirm2 posts an EVENT_PAY_CARD CustomEvent
 * carrying 3L on the default EventBus. Every action ends by dismissing the popup.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import org.greenrobot.eventbus.EventBus

class CardBuyCreateRoomPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_kb_new
    }

    override fun getMaxWidth(): Int {
        // No margin is subtracted here, unlike the 100 taken off in the bind-phone popup.
        return DeviceUtil.getWindowWidth(context)

    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.item_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.item_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.item_confirm2).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {

        when (v.id) {

            R.id.item_confirm -> {
                //购买黑卡
                CardBuyActivity.startActivity(context)
                dismiss()
            }

            R.id.item_cancel -> {
                dismiss()
            }

            R.id.item_confirm2->{
                // The popup does not wait for any subscriber; it posts and closes at once.
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_PAY_CARD,3L))
                dismiss()
            }
        }
    }

}
