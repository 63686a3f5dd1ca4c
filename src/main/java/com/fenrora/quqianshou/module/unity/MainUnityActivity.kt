/*
 * Hosts the Unity player and lays two Android views over it: a full-screen splash image and a chat
 * message list anchored near the bottom. The splash goes away when a runnable fires three seconds
 * after creation, or sooner when a hide-splash event arrives. Both routes go through hideSplash,
 * which removes the view on the main looper. Chat messages arrive as a JSON list in the launching
 * or new intent, which replaces the adapter data, or as single JSON messages over EventBus, which
 * are appended. EventBus registration and the CommandDispatcher connection are opened in onCreate
 * and released in onDestroy.
 */
package com.fenrora.quqianshou.module.unity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.unity3d.player.UnityPlayerActivity
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.worldMsg.MsgAdapter
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.helper.createChatMsgBean
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
* Unity 主界面
* */
class MainUnityActivity: UnityPlayerActivity() {
    private var recyclerView: RecyclerView? = null
    private var worldAdapter: MsgAdapter? = null
    private var splashBgView: ImageView? = null
    /**
     * One shared instance, so the same pending post can be cancelled with removeCallbacks in
     * onCreate and again when the hide-splash event arrives.
     */
    private val hideSplashRunnable = Runnable{
        hideSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chat overlay is added before the splash, so the splash is a later child of the Unity
        // player's frame and draws on top of the chat until it is removed.
        addChatView()
        setSplash()
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Any earlier pending post of this runnable is dropped first, so only one hide is
        // scheduled, at 3 * 1000 = 3000 ms after creation.
        MainThreadExecutor.removeCallbacks(hideSplashRunnable)
        MainThreadExecutor.postDelayed(hideSplashRunnable,3*1000L)
    }

    /*设置闪屏*/
    private fun setSplash(){
        splashBgView= ImageView(this)
        splashBgView?.setBackgroundResource(R.drawable.ic_unity_splash)
        splashBgView?.scaleType = ImageView.ScaleType.FIT_XY;
        mUnityPlayer.addView(splashBgView)
    }

    private fun hideSplash(){
        KLog.e("Unity","start hideSplash")
        // Posting to the main looper keeps the view removal on the UI thread whatever thread
        // called. The null check and reset make a second call a no-op, such as the timer firing
        // after the event has already hidden the splash.
        Handler(Looper.getMainLooper()).post {
            KLog.e("Unity","start check unitySplashView")
            if (splashBgView != null) {
                mUnityPlayer.removeView(splashBgView)
                splashBgView = null
                KLog.e("Unity","remove splashBgView")
            }
        }
    }

    private fun addChatView() {
        CommandDispatcher.getInstance().initAidlConnect(this, null)
        val customView = View.inflate(this, R.layout.layout_unity_chat_room_message, null)
        val layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AbScreenUtils.dp2px(this, 160f)
            )
        // Bottom gravity plus a 200 dp bottom margin places the 160 dp-high list with its lower
        // edge 200 dp above the bottom of the Unity view.
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = AbScreenUtils.dp2px(this, 200f)
        mUnityPlayer.addView(customView, layoutParams)
        recyclerView = customView.findViewById(R.id.recyclerView)
        val linearLayoutManager = WrapContentLinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        worldAdapter = MsgAdapter()
        worldAdapter!!.setRoomType("11")
        worldAdapter?.bindToRecyclerView(recyclerView)
        // The list starts hidden and is shown only by the chat-visibility event.
        recyclerView?.visibility = View.GONE
        // This must run after the adapter is created, because intent messages are loaded through
        // worldAdapter and would be skipped while it is null.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // Storing the new intent makes later getIntent calls return it instead of the launching
        // one.
        setIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null || intent.extras == null) return
        intent.extras?.let {
            // A doQuit extra sends the whole task to the background rather than finishing the
            // activity.
            if (it.containsKey("doQuit")) {
                if (mUnityPlayer != null) {
                    moveTaskToBack(true)
                }
            }
            // The chatMessages extra holds a JSON array. Items with itemType 7 or 8 are dropped
            // and the rest replace the adapter data; for example, types [1, 7, 2, 8] leave [1, 2].
            if (intent?.extras?.containsKey("chatMessages") == true) {
                intent.extras?.getString("chatMessages")?.run {
                    val list =
                        JsonUtil.fromJson<ArrayList<ChatMessage>>(
                            this,
                            object : TypeToken<ArrayList<ChatMessage?>?>() {}.type
                        )
                    list?.apply {
                        val data = ArrayList<ChatMessage>()
                        list.forEach { chatMessage ->
                            //类型 7 和 8 的消息不显示
                            if (chatMessage.itemType == 7 || chatMessage.itemType == 8) {
                                data.add(chatMessage)
                            }
                        }

                        // The exact matched objects are removed in one pass after iteration, which
                        // avoids modifying the list while forEach walks it.
                        list.removeAll(data.toSet())

                        worldAdapter?.setNewData(list)
                        worldAdapter?.scrollToBottom()
                    }
                }
            }
        }
    }

    /**
     * Appends the message, plus a second entry built by createChatMsgBean when both hatType and
     * hatHeadId are non-empty. It scrolls to the bottom for the user's own messages, or when the
     * last item is already visible, so someone reading older messages is not jumped.
     */
    private fun addMessage(chatMessage: ChatMessage) {
        worldAdapter?.appendData(chatMessage)
        if (FormatUtil.isNotEmpty(chatMessage.hatType) && FormatUtil.isNotEmpty(chatMessage.hatHeadId)) {
            worldAdapter?.appendData(createChatMsgBean(chatMessage))
        }
        if (worldAdapter?.isMyMsg(chatMessage) == true) {
            worldAdapter?.scrollToBottom()
        } else {
            if (worldAdapter?.isLastMessageVisible() == true) {
                worldAdapter?.scrollToBottom()
            }
        }
    }

    /**
     * MAIN delivery lets the handler touch the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        KLog.e("Unity","receive Event:${event.type}")
        when (event.type) {
            CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY -> {
                val chatMsgStr = event.content
                if (FormatUtil.isNotEmpty(chatMsgStr)) {
                    JsonUtil.fromJson(chatMsgStr, ChatMessage::class.java)
                        ?.run {
                            addMessage(this)
                        }
                }
            }
            CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY_CHAT_VISIBILITY -> {
                recyclerView?.run {
                    // event.time serves as a flag: 1 shows the list and any other value hides it.
                    this.visibility = if (event.time.toInt() == 1) View.VISIBLE else View.GONE
                }
            }

            CustomEvent.EVENT_PAY_SUCCESS -> {
                val paramMap = HashMap<String, Any>(1)
                // Payment success is forwarded through CommandDispatcher with first argument 1 and
                // a JSON body holding only the type key. The callback's id and result are ignored.
                paramMap["type"] = UnityConstants.NOTIFY_PAY_SUCCESS_TYPE
                CommandDispatcher.getInstance()
                    .execNonUIWithCallBack(1, JsonUtil.toJson(paramMap)) {
                            id, result ->

                    }
            }
            CustomEvent.EVENT_HIDE_UNITY_SPLASH->{
                KLog.e("Unity","receive EVENT_HIDE_UNITY_SPLASH")
                // The timer is cancelled first so the splash is hidden once, now, instead of again
                // three seconds after creation.
                MainThreadExecutor.removeCallbacks(hideSplashRunnable)
                hideSplash()
            }
        }
    }

    override fun onUnityPlayerUnloaded() {

    }

    /**
     * Logs the reason, then finishes the activity only when the Unity player exists.
     */
    private fun quitUnity(msgInfo: String) {
        LogUtils.log("Unity", msgInfo)
        if (mUnityPlayer != null) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the dispatcher connection opened in addChatView before dropping the EventBus
        // subscription.
        CommandDispatcher.getInstance().destroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
