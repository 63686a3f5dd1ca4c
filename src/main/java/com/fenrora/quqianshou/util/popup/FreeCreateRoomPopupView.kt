/*
 * A centered popup built around a FreeOpenResponse. Cancel dismisses, and item_change opens
 * CardBuyActivity and dismisses. item_confirm posts EVENT_ROOM_CREATE for room type 1 on the
 * default EventBus, stores a time difference from the response under key_free_time, then
 * dismisses.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import org.greenrobot.eventbus.EventBus

class FreeCreateRoomPopupView(context: Context,private val mFreeOpenResponse: FreeOpenResponse) : CenterPopupView(context), OnLazyClickListener {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_kb_tip
    }

    override fun getMaxWidth(): Int {
        return DeviceUtil.getWindowWidth(context)

    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.item_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.item_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.item_change).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {

        when (v.id) {

            R.id.item_cancel -> dismiss()

            R.id.item_confirm -> {
                Preference.getInt(context, "userGender")
                val userName = Preference.getString(context, "userName")
                // The title is the stored user name plus 聚会房, e.g. A becomes A聚会房.
                val title = String.format("%s聚会房", userName)

                //发起创建房间请求
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,"1",title))
                // Saves hostTimeTg minus hostTime, e.g. 600 and 200 give 400; because the event is
                // posted first, subscribers delivered on the posting thread run before this value
                // is saved.
                Preference.saveInt(context, "key_free_time",mFreeOpenResponse.hostTimeTg - mFreeOpenResponse.hostTime)

                dismiss()
            }

            R.id.item_change -> {
                //购买黑卡
                CardBuyActivity.startActivity(context)
                dismiss()
            }
        }
    }
}
