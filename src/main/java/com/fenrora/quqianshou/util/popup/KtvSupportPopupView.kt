/*
 * Shows a bottom sheet as wide as the window, holding a vertical RecyclerView backed by
 * KtvSupportAdapter, with a back icon that dismisses it. onCreate sets the layout manager,
 * attaches the adapter and then hands it its data, so the list is filled as soon as the sheet is
 * created.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.OnLazyClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvSupportAdapter
import com.fenrora.quqianshou.util.DeviceUtil

import java.util.ArrayList

@SuppressLint("ViewConstructor")
class KtvSupportPopupView(context: Context) : BottomPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ktv_support_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupKtvSupport_back).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_popupKtvSupport).layoutManager =
            LinearLayoutManager(context)

        var supportAdapter = KtvSupportAdapter()

        findViewById<RecyclerView>(R.id.rv_popupKtvSupport).adapter = supportAdapter

        // The adapter receives eight identical string entries, and the number of rows follows the
        // size of this list.
        val lists = ArrayList<String>()
        lists.add("1")
        lists.add("1")
        lists.add("1")
        lists.add("1")
        lists.add("1")
        lists.add("1")
        lists.add("1")
        lists.add("1")

        supportAdapter.setNewData(lists)
    }

    /**
     * Width and maximum width both return the window width from DeviceUtil, so the sheet spans the
     * full window width.
     */
    override fun getPopupWidth(): Int {
        return DeviceUtil.getWindowWidth(context)
    }

    override fun getMaxWidth(): Int {
        return DeviceUtil.getWindowWidth(context)
    }

    override fun onLazyClick(v: View) {

        when {
            v.id == R.id.iv_popupKtvSupport_back -> dismiss()
        }
    }
}
