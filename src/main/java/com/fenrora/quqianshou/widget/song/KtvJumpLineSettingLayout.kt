/*
 * White, top-rounded vertical panel that inflates the jump-line setting layout and shows a note
 * whose leading asterisk Html.fromHtml colours red. Below the note is a grid of gift price entries
 * fed to a KtvGiftSongPriceAdapter. All setup happens once in initView, which every constructor
 * calls.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvGiftSongPriceAdapter
import kotlinx.android.synthetic.main.layout_ktv_jump_line_setting_view.view.*

/**
 * @Description 插队设置布局
 */
class KtvJumpLineSettingLayout : LinearLayout {

    // Assigned only in initView. In the layout editor initView returns early, so reading this
    // there would throw UninitializedPropertyAccessException.
    private lateinit var mGiftAdapter: KtvGiftSongPriceAdapter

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
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_jump_line_setting_view, this)

        tv_ktvJumpLineSetting_tag.text = Html.fromHtml("<font color='#FE6058'>*</font>注：设置插队礼物，需‘赠送礼物’≥‘插队礼物’才可插队成功")
        // Four columns, so the nine entries set below fill two full rows and one cell of a third.
        rv_ktvJumpLineSetting.layoutManager = GridLayoutManager(context, 4)
        mGiftAdapter = KtvGiftSongPriceAdapter()
        rv_ktvJumpLineSetting.adapter = mGiftAdapter

        val giftTestList = ArrayList<String>()
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        giftTestList.add("1")
        mGiftAdapter.setNewData(giftTestList)

    }

}
