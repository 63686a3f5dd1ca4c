/*
 * Shows one shared banner of permission title and content rows pinned to the top of an activity's
 * content view. showPermissionTip clears any banner still up, stores the activity, registers this
 * object as its lifecycle observer, inflates the banner if needed, adds one row per data item,
 * then attaches the banner and plays the enter animation. endAnimation or the activity's
 * ON_DESTROY tears it down through dismiss. Because all state lives in the single instance, only
 * one banner exists at a time, and onDestroy drops the views so the next show inflates a fresh
 * one.
 */
package com.dorrato.library

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dorrato.library.data.PermissionTipData
import com.dorrato.library.util.PerUiUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class PermissionTipManager private constructor() : LifecycleObserver {
    private var currentView: View? = null

    //标记是否繁忙， 如果是繁忙则需要先移除再重新添加
    private val isBusy = AtomicBoolean(false)
    /**
     * Kept until onDestroy clears it; inflation and attaching both depend on it.
     */
    private var baseActivity: FragmentActivity? = null
    /**
     * The content_ll container inside the banner, set by inflateView; rows are appended here and
     * wiped by removeView.
     */
    private var contentRootView: LinearLayout? = null
    private var animationExit: Animation? = null
    private var animationEnter: Animation? = null

    /**
     * 显示权限提示
     *
     * @param baseActivity
     * @param dataList
     */
    fun showPermissionTip(
        baseActivity: FragmentActivity?,
        dataList: Array<PermissionTipData>
    ) {
        // Still busy means an earlier banner was never dismissed, so its rows are removed and it
        // is detached before new rows are added.
        if (isBusy.get()) {
            removeView()
        }
        this.baseActivity = baseActivity
        showPermission(dataList)
    }

    private fun showPermission(dataList: Array<PermissionTipData>) {
        if (baseActivity != null) {
            baseActivity?.lifecycle?.addObserver(this)
        }
        isBusy.set(true)
        // Null only before the first show or after onDestroy; otherwise the same banner view is
        // reused.
        if (currentView == null) {
            currentView = inflateView(baseActivity)
        }
        setViewData(dataList)
        initPage(baseActivity)
    }

    /**
     * 填充对应的数据， 并进行样式设置
     *
     * @param dataList
     */
    private fun setViewData(dataList: Array<PermissionTipData>) {
        val size = dataList.size
        // An empty array, or a missing container or activity, dismisses instead of filling, which
        // clears any rows and detaches the banner.
        if (size == 0 || contentRootView == null || baseActivity == null) {
            dismiss()
            return
        }
        for (i in dataList.indices) {
            val data = dataList[i]
            // Each item gets its own row inflated with no parent, so it takes the container's
            // default LinearLayout params when added.
            val inflate = LayoutInflater.from(
                baseActivity
            ).inflate(R.layout.permission_message_child_layout, null)
            val titleTv = inflate.findViewById<TextView>(R.id.title_tv)
            val contentTv = inflate.findViewById<TextView>(R.id.title_content_tv)
            titleTv.text = data.title
            contentTv.text = data.content
            if (contentRootView != null) {
                contentRootView!!.addView(inflate)
            }
        }
    }

    /**
     * 将view绑定在对应的activity的content视图上面
     *
     * @param baseAct
     */
    private fun initPage(baseAct: FragmentActivity?) {
        val viewGroup = baseAct?.findViewById<ViewGroup>(android.R.id.content)
        // Removing first stops addView from failing when the banner is still a child of this
        // content view.
        viewGroup?.removeView(currentView)
        // Full width, height wrapping the rows, so the banner covers only the top strip.
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        viewGroup?.addView(currentView, layoutParams)
        startAnimation()
    }

    /**
     * 移除整个View并处理状态位
     */
    private fun dismiss() {
        removeView()
        isBusy.set(false)
    }

    /**
     * Exceptions are swallowed, so a failed removal leaves state as it was without reporting
     * anything.
     */
    private fun removeView() {
        try {
            contentRootView?.removeAllViews()
            currentView?.let {
                val parent1 = it.parent
                if (parent1 != null) {
                    (parent1 as ViewGroup).removeView(currentView)
                }
            }
        } catch (ex: Exception) {
        }
    }

    //界面生成对应的 view // 默认会留下 状态栏的高度
    private fun inflateView(baseAct: FragmentActivity?): View {
        val currentView = LayoutInflater.from(baseAct).inflate(R.layout.permission_message_show, null)
        if (baseAct != null) {
            // Top padding equals the status bar height so the rows sit below it.
            currentView.findViewById<View>(R.id.root_wel_fl).setPadding(
                0,
                PerUiUtils.getStatusBarHeight(currentView.context),
                0,
                0
            )
        }
        contentRootView = currentView.findViewById(R.id.content_ll) as LinearLayout
        return currentView
    }

    /**
     * 界面动画播放
     */
    private fun startAnimation() {
        // Cancels any running enter or exit animation before the enter animation restarts.
        currentView?.clearAnimation()
        currentView?.let {
            // Loaded once on first use and reused for later shows.
            if (animationEnter == null) {
                animationEnter = AnimationUtils.loadAnimation(
                    it.context,
                    R.anim.per_anim_top_enter
                )
            }
            it.startAnimation(animationEnter)
        }
    }

    /**
     * 移除界面动画
     */
    fun endAnimation() {
        currentView?.clearAnimation()
        // dismiss runs first, so rows are cleared, the banner is detached and busy is reset before
        // the exit animation starts on the view.
        dismiss()
        currentView?.let {
            if (animationExit == null) {
                animationExit =
                    AnimationUtils.loadAnimation(it.context, R.anim.per_anim_top_exit)
            }
            it.startAnimation(animationExit)
        }
    }

    /**
     * Called when the observed activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismiss()
        Log.e("message_show", "onDestroy")
        if (baseActivity != null) {
            baseActivity?.lifecycle?.removeObserver(this)
        }
        // Clearing these makes the next show inflate a new banner for the new activity.
        baseActivity = null
        currentView = null
        contentRootView = null
        if (null != animationExit) {
            animationExit?.cancel()
        }
        if (null != animationEnter) {
            animationEnter?.cancel()
        }
    }

    companion object {
        /**
         * The single shared manager, created on first access under synchronization.
         */
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionTipManager()
        }
    }
}
