/*
 * Turns socket broadcasts from the event bus into one-shot view events for the world chat room
 * screen. The view model registers itself with EventBus when it is built and unregisters when it
 * is cleared, so it gets PomeloMessage.Message posts on the main thread only while it is alive.
 * Each handled route maps to ShowToast and/or QuitRoom events, pushed through a private LiveEvents
 * that the screen observes through viewEvents. Wherever a toast is sent, it is set before the
 * QuitRoom that follows it.
 */
package com.fenrora.quqianshou.module.world

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.core.LiveEvents
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionKick
import com.fenrora.quqianshou.response.socketResponse.ActionStop
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper
import com.fenrora.quqianshou.widget.IRoomInputViewInterf
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorldChatRoomViewModel : ViewModel() {
    private val TAG = "WorldChatRoomViewModel"
    /**
     * Stays null until initRoomHelper is called, so callers must run that first.
     */
    var userProfileDialogHelper: UserProfileDialogHelper? = null
    val userPresenter= UserPresenter()
    private val _viewEvents = LiveEvents<WorldChatRoomViewEvent>()
    val viewEvents = _viewEvents.asLiveData()

    fun initRoomHelper(context: Context?,rid:String?,roomInputView: IRoomInputViewInterf?){
        // Each call builds a new helper and replaces the old one, passing null as the third
        // argument.
        userProfileDialogHelper= UserProfileDialogHelper(context,rid,null,roomInputView)
    }

    init {
        // This registration pairs with the unregister in onCleared; without that unregister the
        // bus would keep delivering to this cleared instance.
        EventBus.getDefault().register(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloMessage.Message) {
        // Routes not listed here fall through and do nothing.
        when(message.route){
            "onRoomDestroy"-> {
                _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("当前房间已关闭"))
                _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
            }
            "onSystemRoomOffline"->{
                _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
            }
            //踢出消息和停服通知都走此回调
            "onStop"->{
               // Whatever the type or time, every path through this branch ends in a QuitRoom;
               // only the toast text changes.
               var stopBean= Gson().fromJson(message.bodyJson.toString(), ActionStop::class.java)
                if(!TextUtils.isEmpty(stopBean.type)  && stopBean.type=="kickMsg"){
                    LogUtils.log(TAG,"onStop leaveRoom()")
                    _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                }else {
                    // A blank msg falls back to fixed text; in the other branch, a time of 5 is
                    // formatted into the maintenance text as 5 minutes.
                    if (stopBean.time <= 1) {
                        if (FormatUtil.isNotEmpty(stopBean.msg)) {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast(stopBean.msg))
                        } else {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("服务器停服"))
                        }
                        _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                    } else {
                        if (FormatUtil.isNotEmpty(stopBean.msg)) {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast(stopBean.msg))
                        } else {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast(String.format("为了更好的体验，即将停服维护%s分钟", stopBean.time)))
                        }
                        _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                    }
                }

            }
            //判断被踢的是否是当前用户
            "onKickRoom"->{
                val actionKick = Gson().fromJson(message.bodyJson.toString(), ActionKick::class.java)
                // Kicks aimed at other users are ignored; only a uid equal to the stored userId
                // preference makes this user leave.
                if(actionKick.uid==Preference.getString(BaseApplication.getInstance(), "userId")){
                    _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("您已被踢出房间"))
                    _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                }
            }
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }
}
