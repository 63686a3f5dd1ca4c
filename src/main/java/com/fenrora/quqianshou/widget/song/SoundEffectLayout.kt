/*
 * Builds a sound-effect panel that inflates its own layout, shows six SoundEffectBean items in a
 * horizontal RecyclerView, and passes clicks on to a listener set through bindClickListener. The
 * view is the click listener for the close icon and the reduction text, so both clicks go through
 * onLazyClick first.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.SoundEffectBean
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SoundEffectAdapter

class SoundEffectLayout : LinearLayout, OnLazyClickListener {

    private var mOnLazyClickListener: OnLazyClickListener? = null
    /**
     * lateinit because only initView assigns it, and that skips in edit mode, so loadData never
     * touches it unset.
     */
    private lateinit var mAdapter: SoundEffectAdapter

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
        // In the layout editor nothing is inflated and no adapter or listener is attached.
        if (isInEditMode) {
            return
        }
        orientation = VERTICAL
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)
        // Inflating with this as root adds the layout's children to this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_sound_effect_view, this)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_soundEffect).layoutManager = layoutManager
        mAdapter = SoundEffectAdapter()
        findViewById<RecyclerView>(R.id.rv_soundEffect).adapter = mAdapter

        findViewById<ImageView>(R.id.iv_soundEffect_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_soundEffect_reduction).setOnClickListener(this)

        loadData()
    }

    /**
     * Can be called at any time after construction; passing null stops forwarding, since
     * onLazyClick uses a safe call.
     */
    fun bindClickListener(onLazyClickListener: OnLazyClickListener?) {
        mOnLazyClickListener = onLazyClickListener
    }

    override fun onLazyClick(v: View) {
        LogUtils.e("SoundEffect", "SoundEffectLayout onLazyClick")
        when (v.id) {
            // The reduction button is not forwarded to the bound listener
            R.id.tv_soundEffect_reduction -> {

            }
            else -> mOnLazyClickListener?.onLazyClick(v)
        }
    }

    private fun loadData() {
        val list = mutableListOf<SoundEffectBean>()
        // Item 0 is the only one created with true; the other five start with false.
        list.add(SoundEffectBean(0, true))
        list.add(SoundEffectBean(1, false))
        list.add(SoundEffectBean(2, false))
        list.add(SoundEffectBean(3, false))
        list.add(SoundEffectBean(4, false))
        list.add(SoundEffectBean(5, false))
        mAdapter.setNewData(list)
    }
}
