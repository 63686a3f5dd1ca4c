/*
 * Shows the room owner's end-of-live summary: live time, audience count, income, the current
 * user's avatar and name, and a share hint with the configured return rate. The child views are
 * looked up once when the view is built. The host then attaches the back and share handlers and
 * calls setViewData with an OwnerIncomeBean. setViewData divides the income by 100 and uses the
 * result to pick a band for a random "beat X% of hosts" figure.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.OwnerIncomeBean
import com.fenrora.quqianshou.util.getConfigBackRate
import com.fenrora.quqianshou.util.loadCircleImage
import java.util.Random

class LiveRoomEndOwnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "LiveRoomEndOwnerView"
    }

    private var contentTv: TextView? = null

    private var nameTv: TextView? = null

    private var timeTv: TextView? = null

    private var numTv: TextView? = null

    private var moneyTv: TextView? = null

    private var headIv: ImageView? = null

    private var shareTv: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_room_end_owner_view, this, true)

        contentTv = findViewById(R.id.content_tv)
        nameTv = findViewById(R.id.name_tv)
        timeTv = findViewById(R.id.live_time_tv)
        numTv = findViewById(R.id.live_num_tv)
        moneyTv = findViewById(R.id.live_money_tv)
        headIv = findViewById(R.id.iv_Head)
        shareTv = findViewById(R.id.share_tip_tv)
    }

    fun setBackClick(onClickListener: OnClickListener) {
        // The view is looked up on each call, so this only works on an inflated view; a second
        // call replaces the earlier listener.
        findViewById<View>(R.id.back_iv).setOnClickListener(onClickListener)
    }

    fun setShareClick(onClickListener: OnClickListener) {
        findViewById<View>(R.id.share_tv).setOnClickListener(onClickListener)
    }

    fun setViewData( inComeBean: OwnerIncomeBean) {
        // Only this derived value picks the percentage band. The money text below formats the raw
        // income. For example, an income of 25000 gives 250, which falls in the "< 500" band.
        val i = inComeBean.income / 100
        timeTv?.setText(FormatUtil.formatLeftTime(inComeBean.liveTime))
        moneyTv?.setText(FormatUtil.formatMoney(inComeBean.income, "元", false))
        numTv?.setText(inComeBean.spectatorNum.toString())
        val random = Random()
        // Each band's range is bound + nextInt(n) − 1: ≤30 gives 15–39, <100 gives 35–54, <500
        // gives 50–79, <1000 gives 75–89, <3000 gives 85–96, and anything else gives 98–99. The
        // bands overlap, so a higher income can still show a lower figure.
        var s = if (i <= 30) {
           String.format("%d", random.nextInt(25) + 15)
        } else if(i < 100) {
            String.format("%d", random.nextInt(20) + 35)
        } else if (i < 500) {
            String.format("%d", random.nextInt(30) + 50)
        } else if (i < 1000) {
            String.format("%d", random.nextInt(15) + 75)
        } else if (i < 3000) {
            String.format("%d", random.nextInt(12) + 85)
        } else {
            String.format("%d", random.nextInt(2) + 98)
        }

        // The percent sign is joined onto the number and passed as an argument, so String.format
        // never reads it as a format specifier. A value of 62 shows as "62%".
        contentTv?.setText(String.format("你太6了，秒杀了%s的主播", "$s%"))
        // The avatar and name come from the logged-in user in UserManager, not from the income
        // bean.
        headIv?.let {
            it.loadCircleImage(UserManager.getUserAvatar(), UserManager.getGender())
        }
        nameTv?.setText(UserManager.getUserName())
        shareTv?.let {
            val config = getConfigBackRate()
            val s = "分享好友，可获得好友提现的" + config + "%返现现金！"
            it.text = s
        }
    }
}
