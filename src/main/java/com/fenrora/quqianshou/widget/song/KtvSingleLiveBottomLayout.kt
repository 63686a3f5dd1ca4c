/*
 * Bottom bar of the single-host KTV room. It inflates its layout, shows a diamond count and a
 * status icon, and reports icon taps as a KtvEventBean on the default EventBus rather than acting
 * on them itself.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.quqianshou.R
import kotlinx.android.synthetic.main.layout_single_live_bottom_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * @Description KTV主播间-用户端-底部栏
 */
class KtvSingleLiveBottomLayout : LinearLayout, OnLazyClickListener {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.layout_single_live_bottom_view, this)
        tv_singleLiveBottom_diamond.text = "1000000"
        iv_singleLiveBottom_status.setImageResource(R.mipmap.icon_ktv_click_song)
        // The layout itself is registered as the listener, so its OnLazyClickListener
        // implementation below handles the tap.
        iv_singleLiveBottom_status.setOnClickListener(this)
    }

    // 点击事件
    override fun onLazyClick(v: View) {
        // Only the status icon is registered in this class, so this is the only branch. It posts
        // code 10000 and carries no other data.
        when (v.id) {
            R.id.iv_singleLiveBottom_status -> {
                EventBus.getDefault().post(KtvEventBean(10000))
            }
        }
    }

}
