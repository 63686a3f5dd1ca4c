/*
 * A popup that lists preset amounts for sending a bag prop several at a time. The amounts come
 * from MemoryModel's message config, with one blank row added at the end as the custom choice.
 * Tapping a preset reports its amount through MsgOperateListener.sendPropBagMulti and stores it in
 * currentNum. Tapping the last row asks the listener to open custom entry. show first highlights
 * the row matching currentNum, then places the popup above the anchor, measuring the content when
 * no fixed height is set.
 */
package com.fenrora.quqianshou.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.widget.SmartDivider
import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.PropBagMultiBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.pop.CommonPopupWindow
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.PropBagAdapter
import com.fenrora.quqianshou.dialog.CustomSendNumDialog
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.showDialogFrag

class PropBagSendView : CommonPopupWindow {

    private var recyclerView: RecyclerView? = null
    private var mAdapter: PropBagAdapter? = null

    /**
     * -1 means no amount has been chosen yet, and findPos then highlights nothing.
     */
    var currentNum: Int = -1

    private var msgOperateListener: MsgOperateListener? = null

    private var mDeviceWidth = 0

    private var mDeviceHeight = 0

    @JvmOverloads
    constructor(context: Context?, layoutId: Int = R.layout.prop_bag_multi_send_pop_layout, width: Int = FormatUtil.dip2Pixel(130f), height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) : super(
        context,
        layoutId,
        width,
        height
    )

    override fun initView(view: View) {
        // Two zero specs equal UNSPECIFIED, so the content is measured at its natural size.
        view.measure(0, 0)
        recyclerView = view.findViewById(R.id.pop_rlv)
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        val divider = SmartDivider(context, RecyclerView.VERTICAL)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(Color.parseColor("#1A000000"))
        // Gives the divider a thickness of 0.5 dp in a faint translucent black.
        drawable.setSize(10, FormatUtil.dip2Pixel(0.5f))
        divider.setDrawable(drawable)
        recyclerView?.addItemDecoration(divider)

        mAdapter = PropBagAdapter()
        mAdapter?.bindToRecyclerView(recyclerView)
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = mAdapter?.getItem(position) ?: return@setOnItemClickListener
            // The last position is always the appended blank PropBagMultiBean, so it stands for
            // custom input rather than for an amount.
            if (position == (mAdapter?.itemCount ?: 0) - 1) {
                // 自定义
                msgOperateListener?.showCustomAddDialog()
                dismissPop()
            } else {
                // 赠送
                msgOperateListener?.sendPropBagMulti(item.amount)
                currentNum = item.amount
                dismissPop()
            }
            // Marks the tapped row through the adapter after the popup has been dismissed.
            mAdapter?.notifyItemPos(position)
        }
        val msgConfig = MemoryModel.getInstance().msgConfig
        // Without this config the list stays empty and the popup has no rows.
        if (msgConfig != null && msgConfig.sendBagGiftMultAmount != null) {
            val datas = msgConfig.sendBagGiftMultAmount.toMutableList()
            // This blank bean becomes the custom row handled by the click listener.
            datas.add(PropBagMultiBean())
            mAdapter?.setNewData(datas)
        }
    }

    override fun initEvent() {

    }

    fun showCustomNumDialog(context: Context?, callBack: CallBack<Int>?) {
        val fragment = CustomSendNumDialog()
        fragment.customPropNum = object :CustomSendNumDialog.CustomPropNum{
            override fun addNum(num: Int) {
                // Stored so that the next show can highlight this amount if it matches a preset
                // row.
                currentNum = num
                callBack?.onCall(num)
            }
        }
        // The dialog is shown only from an Activity context; with any other context the callback
        // is never called.
        if (context is Activity){
            context.showDialogFrag(fragment)
        }
    }


    fun setMsgOperateListener(listener: MsgOperateListener?) {
        this.msgOperateListener = listener
    }

    fun dismissPop() {
        if (popupWindow != null && popupWindow.isShowing){
            popupWindow.dismiss()
        }
    }

    private fun showPopView(v: View) {

        if (popupWindow != null && contentView != null) {
            try {
                // Uses a fixed 130 dp, the same as the default constructor width, instead of
                // reading the popup's width.
                val width = FormatUtil.dip2Pixel(130f)
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                val startX = location[0]
                val startY = location[1]

                val calculatePopWindowHeight = calculatePopWindowHeight(context, popupWindow)
                // Centers the popup horizontally on the anchor's right edge and puts its bottom at
                // the anchor's top. Example: an anchor at x 500 with width 100 and a popup 260 px
                // wide gives x = 600 - 130 = 470.
                popupWindow.showAtLocation(
                    v,
                    Gravity.NO_GRAVITY,
                    startX + v.width - width / 2,
                    startY - calculatePopWindowHeight
                )
            } catch (e: Exception) {
                // Failures while working out the position or showing the popup are only logged.
                KLog.e(e)
            }

        }
    }

    private fun calculatePopWindowHeight(context: Context, popupWindow: PopupWindow): Int {
        val deviceWidth = context.resources.displayMetrics.widthPixels
        // A fixed height is used as given; the default WRAP_CONTENT height is negative, so the
        // measuring branch runs.
        if (popupWindow.height > 0) {
            return popupWindow.height
        } else {
            val width = popupWindow.width
            val widthSpec: Int
            widthSpec = if (width > 0) {
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY)
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // A wrap-content width also changes the popup's width to half the screen, for
                // example 540 px on a 1080 px display.
                val widthh = deviceWidth / 2
                popupWindow.width = widthh
                View.MeasureSpec.makeMeasureSpec(widthh, View.MeasureSpec.EXACTLY)
            } else {
                // Any other negative width gives spec 0, which is UNSPECIFIED.
                0
            }
            // The height spec is unbounded, so the result is the full height of the content.
            popupWindow.contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            return popupWindow.contentView.measuredHeight
        }
    }

    private fun findPos() {
        // Returns when the list is empty or when no amount has been chosen.
        if (mAdapter?.data?.isNotEmpty() == false) {
            return
        }
        if (currentNum == -1) {
            return
        }
        var index = -1
        for (i in 0 until mAdapter!!.data.size) {
            val item = mAdapter!!.getItem(i)
            // The first row whose amount equals currentNum is used; with no match, -1 is passed
            // on.
            if (item?.amount == currentNum) {
                index = i
                break
            }
        }
        mAdapter?.notifyItemPos(index)
    }

    fun show(view: View) {
        findPos()
        showPopView(view)
    }


    interface MsgOperateListener {
        /**
         * 赠送背包
         */
        fun sendPropBagMulti(num: Int)

        /**
         * Called when the trailing custom row is tapped, just before the popup closes.
         */
        fun showCustomAddDialog()
    }
}
