/*
 * Shows a swipeable banner of KTV background images taken from RoomHelper's play list and
 * remembers which one the user picked. bindData must run first: it attaches the adapter and the
 * lifecycle, tracks the selected page in mCurSelectPos through a page listener, and jumps to the
 * image whose url was saved before. saveBackgroundSelected and getBackgroundSelectedUrl both index
 * the current play list with mCurSelectPos, so the list must still hold that position when they
 * run.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.ImageAdapter
import com.fenrora.quqianshou.module.part2.RoomHelper

class SingleKtvLayout : ConstraintLayout {


    /**
     * Index of the banner page last reported as selected; it stays 0 until the page listener
     * fires.
     */
    private var mCurSelectPos: Int = 0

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
        // The layout editor preview skips inflation, so the view is empty there.
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_single_ktv_view, this)
    }


    fun bindData(lifecycleOwner: LifecycleOwner){
        val playLiveData = RoomHelper.getPlayLiveData()
        val imageAdapter= ImageAdapter(playLiveData)
        findViewById<Banner<ConfigResponse.KTVBackgroundBean, ImageAdapter>>(R.id.banner_singleKtv).addBannerLifecycleObserver(lifecycleOwner).setIndicator(
            CircleIndicator(context)
        ).setAdapter(imageAdapter)

        // Registered before the restore below, so a page-selected callback raised by
        // setCurrentItem can update mCurSelectPos.
        findViewById<Banner<*, *>>(R.id.banner_singleKtv).addOnPageChangeListener(object :OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                mCurSelectPos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // This key must match the one written in saveBackgroundSelected exactly.
        val selectedImage = Preference.getString(context, "key_ktv_background_seletced")

        // Matches by url, and if no entry matches, the banner keeps its starting page; if the
        // saved url equals the third entry's url, indexOf gives 2 and the banner moves to page 2.
        playLiveData.find { it.url==selectedImage }?.apply {
            findViewById<Banner<*, *>>(R.id.banner_singleKtv).setCurrentItem(playLiveData.indexOf(this))
        }
    }

    fun showSinglePreview(){
        visibility= View.VISIBLE
    }

    fun hideSinglePreview(){
        visibility = View.GONE
    }

    fun saveBackgroundSelected(){
        // get throws IndexOutOfBoundsException when the list has fewer than mCurSelectPos + 1
        // entries, for example when it is empty.
        val selectImg = RoomHelper.getPlayLiveData().get(mCurSelectPos)
        Preference.saveString(context,"key_ktv_background_seletced",selectImg.url)
    }

    fun getBackgroundSelectedUrl(): String {
        // Reads the live selection rather than the saved preference, so it reflects a page that
        // was swiped to but not yet saved.
        val selectImg = RoomHelper.getPlayLiveData().get(mCurSelectPos)
        return selectImg.url
    }

    fun getCurChooseImage(): Int {
        return mCurSelectPos
    }
}
