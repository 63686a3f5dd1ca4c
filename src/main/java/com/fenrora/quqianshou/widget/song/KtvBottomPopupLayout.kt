/*
 * Hosts six song panels in one bottom popup and shows at most one of them at a time.
 * showBottomPopupByType makes the popup visible, hides every panel through hideLayout and then
 * reveals the panel that matches the type code. hideBottomPopupLayout hides the popup and all
 * panels. A click on the dismiss view reaches onLazyClick, which takes the same hide path.
 * initView starts the popup hidden.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.OnLazyClickListener
import com.fenrora.quqianshou.R

class KtvBottomPopupLayout : ConstraintLayout, OnLazyClickListener {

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
        if (isInEditMode) {
            return
        }

        LayoutInflater.from(context).inflate(R.layout.layout_ktv_song_bottom_view, this)

        // Starts hidden, so the popup appears only once showBottomPopupByType is called.
        hideBottomPopupLayout()

        findViewById<View>(R.id.view_ktvSongBottom_dismiss).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.view_ktvSongBottom_dismiss -> {
                hideBottomPopupLayout()
            }
        }
    }

    /**
     * Type codes follow the list below. A code outside 1000–1005 leaves the popup visible with
     * every panel hidden. For example, type 1002 hides all six panels and then shows only the
     * KtvClickSongLayout container.
     */
    fun showBottomPopupByType(type: Int = 1000) {
        visibility = VISIBLE

        // Hiding all panels first keeps an earlier panel from staying visible when the type
        // changes.
        hideLayout()

        //1000 ： 歌曲信息和切换tab
        //1001 ：已点歌曲
        //1002 ：我的歌单
        //1003 ：选择礼物
        //1004 ：房主的人
        //1005 :  跳麦设置

        when (type) {
            1000 -> {
                findViewById<KtvSongInfoLayout>(R.id.ll_bottomView_ktvSongContainer).visibility = VISIBLE
            }
            1001 -> {
                findViewById<KtvHaveSongListLayout>(R.id.cl_bottomView_ktvHaveSongContainer).visibility = VISIBLE
            }
            1002 -> {
                findViewById<KtvClickSongLayout>(R.id.ll_bottomView_ktvClickSongContainer).visibility = VISIBLE
            }
            1003 -> {
                findViewById<KtvSongChooseGiftLayout>(R.id.ll_ktvSongChooseGift_container).visibility = VISIBLE
            }
            1004 -> {
                findViewById<KtvPersonSongListLayout>(R.id.ll_ktvPersonSongList_container).visibility = VISIBLE
            }
            1005 -> {
                findViewById<KtvJumpLineSettingLayout>(R.id.ll_ktvJumpLineSetting_container).visibility = VISIBLE
            }
        }

    }


    fun hideBottomPopupLayout() {
        // Also hides every panel, so all children are GONE while the popup itself is GONE.
        visibility = GONE
        hideLayout()
    }

    /**
     * Must list every panel container; any panel left out would stay visible across later type
     * switches.
     */
    private fun hideLayout() {
        findViewById<KtvSongInfoLayout>(R.id.ll_bottomView_ktvSongContainer).visibility = GONE
        findViewById<KtvHaveSongListLayout>(R.id.cl_bottomView_ktvHaveSongContainer).visibility = GONE
        findViewById<KtvClickSongLayout>(R.id.ll_bottomView_ktvClickSongContainer).visibility = GONE
        findViewById<KtvSongChooseGiftLayout>(R.id.ll_ktvSongChooseGift_container).visibility = GONE
        findViewById<KtvPersonSongListLayout>(R.id.ll_ktvPersonSongList_container).visibility = GONE
        findViewById<KtvJumpLineSettingLayout>(R.id.ll_ktvJumpLineSetting_container).visibility = GONE
    }
}
