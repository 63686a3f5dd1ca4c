/*
 * Shows a centered prompt asking the current user to go on mic and sing the song named in an
 * OnSingInviteBean, with a 15-second countdown. onCreate fills in the song name and the user's
 * avatar, then starts the countdown. The voice and video buttons send a ktvStartPlay request with
 * type 1 or 2, and the give-up button sends giveupMusic. Every exit, whether a button or the end
 * of the countdown, goes through dismissAll, which disposes the timer and stops the
 * CircleBorderView countdown before closing.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.OnLazyClickListener
import com.google.gson.Gson
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.bean.OnSingInviteBean
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.widget.CircleBorderView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONObject

@SuppressLint("ViewConstructor")
class SingSongPopupView(context: Context, onSingInviteBean: OnSingInviteBean) : CenterPopupView(
    context
), OnLazyClickListener {

    companion object {
        /**
         * Countdown length in seconds; it sets both the number of timer ticks and the starting
         * value shown in the time label.
         */
        const val DURATION_TIME_SING = 15L
    }

    private var mOnSingInviteBean = onSingInviteBean

    /**
     * Handle to the running countdown, stored in onSubscribe so dismissAll can stop it; it stays
     * null until the timer subscribes.
     */
    private var mDisposable: Disposable? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_sing_song_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_popupSingSong_giveUp).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupSingSong_video).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupSingSong_voice).setOnClickListener(this)

        val songName = mOnSingInviteBean.musicName
        // The song name is wrapped in 《》 and coloured #FE3B54 through Html.fromHtml font tags.
        findViewById<TextView>(R.id.tv_popupSingSong_name).text = Html.fromHtml("演唱<font color='#FE3B54'>《$songName》</font>")

        findViewById<TextView>(R.id.tv_popupSingSong_time).text =
            Html.fromHtml("${DURATION_TIME_SING}s<font color='#46B0E6'>后不上麦，视为放弃</font>")

        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_popupSingSong_avatar), UserManager.getUserAvatar(), UserManager.getGender())

        timeDuration()
    }

    private fun timeDuration() {
        // The CircleBorderView countdown and the Rx timer start together here and stop together in
        // dismissAll.
        findViewById<CircleBorderView>(R.id.view_borderCircle_view).startCountDown()

        // intervalRange(0, 15, 0, 1, SECONDS) emits 0 through 14 one second apart, starting at
        // once, and completes right after the last value; the label therefore steps from 15s down
        // to 1s, and the popup closes about 14 seconds in.
        Observable.intervalRange(0, DURATION_TIME_SING, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    findViewById<TextView>(R.id.tv_popupSingSong_time).text = Html.fromHtml("${DURATION_TIME_SING - t}s<font color='#46B0E6'>后不上麦，视为放弃</font>")

                }

                override fun onError(e: Throwable) {

                }

                // The end of the countdown closes the popup through dismissAll; unlike the give-up
                // button, it sends no giveupMusic request.
                override fun onComplete() {
                    dismissAll()
                }

            })
    }

    override fun onLazyClick(v: View) {

        // Every button closes through dismissAll, so the timer cannot fire after the popup is
        // gone. The request for the chosen action is sent separately from the dismissal, and its
        // result only shows as a toast on error.
        when (v.id) {
            R.id.tv_popupSingSong_giveUp -> {
                dismissAll()
                giveUpMusic()
            }
            R.id.tv_popupSingSong_video -> {
                startMusic(2)
                dismissAll()
            }
            R.id.tv_popupSingSong_voice -> {
                startMusic(1)
                dismissAll()
            }
        }
    }

    private fun dismissAll() {
        mDisposable?.dispose()

        findViewById<CircleBorderView>(R.id.view_borderCircle_view).stopCountDown()

        dismiss()
    }

    private fun giveUpMusic() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("musicId", mOnSingInviteBean.musicId)
            QQSApplication.getClient().request(
                "chat.chatHandler.giveupMusic",
                jsonObject.toString()
            ) { message ->
                message?.apply {
                    val baseStatusResponse = Gson().fromJson(
                        bodyJson.toString(), BaseStatusResponse::class.java
                    )
                    if (baseStatusResponse.error != 0) {
                        ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.error))
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * playType goes into the request as "type": the voice button passes 1 and the video button
     * passes 2, and the default of 1 applies when no argument is given.
     */
    private fun startMusic(playType: Int = 1) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("musicId", mOnSingInviteBean.musicId)
            jsonObject.put("type", playType)
            QQSApplication.getClient().request(
                "chat.chatHandler.ktvStartPlay",
                jsonObject.toString()
            ) { message ->
                message?.apply {
                    val baseStatusResponse = Gson().fromJson(
                        bodyJson.toString(), BaseStatusResponse::class.java
                    )
                    if (baseStatusResponse.error != 0) {
                        ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.error))
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
