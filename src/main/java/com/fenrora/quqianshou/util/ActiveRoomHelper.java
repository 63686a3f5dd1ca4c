/*
 * Connects one activity's effect animation to the shared ActiveCountDownManager. On construction
 * it hands EffectAnimHelper the R.id.rl_active_container view, observes the activity lifecycle and
 * registers as a finish listener. enterRoom reads the manager's current event and, if time
 * remains, shows it through showActivePag. showActivePag builds an EffectAnimBuild from the
 * event's PAG path, avatars, replace indices and content text, then plays it as type 5.
 * onFinishActive stops that type-5 animation. On ON_DESTROY the helper unregisters from both the
 * lifecycle and the manager, so the singleton no longer holds this activity.
 */
package com.fenrora.quqianshou.util;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户 活动 相关的操作
 */
public class ActiveRoomHelper implements LifecycleEventObserver,
        ActiveCountDownManager.ActiveCompleteListener {

    private static final String TAG = ActiveRoomHelper.class.getSimpleName();

    /**
     * 活动 动画
     */
    private final EffectAnimHelper mEffectAnimHelper;
    /**
     * Used to load the fallback content map and to remove the lifecycle observer on destroy.
     */
    private final AppCompatActivity appCompatActivity;

    public static ActiveRoomHelper createActive(AppCompatActivity appCompatActivity,
                                                EffectAnimHelper mEffectAnimHelper) {
        return new ActiveRoomHelper(appCompatActivity, mEffectAnimHelper);
    }

    public ActiveRoomHelper(AppCompatActivity mActiityInstance,
                            EffectAnimHelper mEffectAnimHelper) {
        this.appCompatActivity = mActiityInstance;
        this.mEffectAnimHelper = mEffectAnimHelper;

        // findViewById needs the activity's layout to be set already, so this object must be
        // created after setContentView.
        this.mEffectAnimHelper.initActivePage(mActiityInstance.findViewById(R.id.rl_active_container));

        mActiityInstance.getLifecycle().addObserver(this);
        // The singleton keeps this helper, and through it the activity, until ON_DESTROY calls
        // unRegister.
        ActiveCountDownManager.getInstance().addRegister(this);
    }

    /**
     * 进入房间检查当前活动倒计时状态
     */
    public void enterRoom(HashMap<String, String> mConentMap) {
        // Only reads the shared state. Starting or restarting the countdown is left to
        // ActiveCountDownManager.
        OnWorldEvent worldEvent = ActiveCountDownManager.getInstance().getWorldEvent();
        if (worldEvent == null) {
            Log.i(TAG, "数据无效——时间已过期");
            return;
        }

        if (worldEvent.getTopTime() <= 0) {
            // 超过倒计时时间
            Log.i(TAG, "时间已过期");
            return;
        }

        showActivePag(worldEvent, mConentMap);
    }


    private OnWorldEvent mock() {
        OnWorldEvent event = new OnWorldEvent();
        event.setTopTime(60L);
        event.setAndrPag("pag_test.pag");
        event.sendAvatar = "9fd7ff0f98644ff28636a91ef7cc816d.jpg";
        event.receiverAvatar = "7e74dbb812944127b84dab68831fbf4b.jpg";
        event.setContentMapId("70");
        List<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(1);
        event.setReplaceAvatarIndex(list);
        List<Integer> replaceTextIndex = new ArrayList<>();
        replaceTextIndex.add(0);
        event.setReplaceTextIndex(replaceTextIndex);
        return event;
    }

    public void showActivePag(OnWorldEvent event,  HashMap<String, String> mConentMap) {
        if (event == null) {
            return;
        }
        try {
            // Any type-5 animation already playing is stopped first, so a new event replaces the
            // old one instead of stacking on it.
            mEffectAnimHelper.stopPagByType(5);
            // When the caller has no content map, the map from ConfigHelper is loaded for this
            // activity.
            if(CommonHelper.isEmpty(mConentMap)){
                mConentMap = ConfigHelper.getContentMap(appCompatActivity);
            }
            // The display text comes from the map entry named by the event's content map id,
            // filled with the event's replaces. The 5 is passed to ConfigHelper as is.
            String content = ConfigHelper.getContentLimitByMapId(mConentMap, event.getContentMapId(),
                    event.getReplaces(), 5);

            // Avatar names and the PAG name are resolved to full paths through RoomHelper before
            // being given to the builder.
            EffectAnimBuild build = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(RoomHelper.INSTANCE.getPagPath(event.getAndrPag()))      // 活动的pag
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(event.sendAvatar))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(event.receiverAvatar))
                    .setReplaceAvatarIndex(event.getReplaceAvatarIndex())
                    .setReplaceTextIndex(event.getReplaceTextIndex())
                    .setCommonContent(content)
                    .build();
            // Uses the same type 5 that onFinishActive and the stop above use, so all three act on
            // this animation.
            mEffectAnimHelper.play(build, 5);
        } catch (Exception e) {
            // Any failure while building or playing is reported to CrashReport and swallowed, so a
            // malformed event shows nothing instead of crashing the room.
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFinishActive() {
        if (mEffectAnimHelper == null) {
            return;
        }
        mEffectAnimHelper.stopPagByType(5);
    }

    /**
     * 监听Activity 生命周期回调
     *
     * @param source
     * @param event
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY matters. Without this unregister step the manager would keep calling a
        // destroyed activity's helper.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (appCompatActivity != null) {
                appCompatActivity.getLifecycle().removeObserver(this);
            }
            ActiveCountDownManager.getInstance().unRegister(this);
        }
    }


}
