package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.util.ActivitysHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.UserInterestingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom{

    //1 女用户列表，其他为男用户列表
    private int INVITEGENDER = 0;
    private View online_empty;

    private RecyclerView online_recycler;
    private View layout_fun2;
    private View btn_close;
    private ArrayList<NearBy.User> maleUserList;//男用户
    private ArrayList<NearBy.User> femaleUserList;//女用户
    private ChatInvitePart2Adapter part2Adapter;

    private boolean isOwner;

    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;

    private int CURRENT_TYPE = 0;

    private UserPresenter userPresenter;

    private RecommendHandler recommendHandler;

    private InterestHandler interestHandler;

    private UserInterestingDialog interestingDialog;


    private ArrayList<ChatSpeaker> chatSpeakerList;

    private EnterRoom enterRoom;

    private static class InterestHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private InterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is held weakly so pending delayed messages do not keep it alive.
            // Messages arriving after it is gone or destroyed are dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            // Code 0 shows the interest dialog and code 1 hides it.
            switch (msg.what) {
                case 0:
                    //显示
                    weakReference.get().showInterestDialog();
                    break;

                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Receives the not-interested reply without acting on it.
     */
    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private NotInterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }

            // The message code doubles as the delay just used. The first delay of 60000 steps up
            // to 300000, and both later codes step to 600000, where it stays.
            switch (msg.what) {
                case 60000:
                    reference.get().changeType(300000);
                    break;
                case 300000:
                case 600000:
                    reference.get().changeType(600000);
                    break;
                default:
                    break;
            }
        }
    }

    private void showTipDialog() {
        // Only non-owners whose gender is not 2 get the recommendation timer.
        if (isOwner) {
            return;
        }
        if (UserManager.getGender() == 2) {
            return;
        }
        if (recommendHandler != null) {
            // CURRENT_TYPE is sent as the message code, so it must be one of the codes
            // RecommendHandler handles, or the message is ignored.
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
        }
    }


    // 使新注册的用户具有排序优势
    private void activeUserData() {
        if (INVITEGENDER == 1) {// 女用户
            ArrayList<NearBy.User> newUsers = new ArrayList<>();
            ArrayList<NearBy.User> oldUsers = new ArrayList<>();
            for (NearBy.User user : femaleUserList) {
                // A user counts as new while createTime plus key_new_time minutes is still in the
                // future. For example, key_new_time = 30 gives 1,800,000 ms, so a user created 10
                // minutes ago is new. The product is computed in int, so key_new_time must stay
                // below 35792 minutes or it turns negative.
                if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    // The flag is only ever set here, never cleared, so a user stays marked across
                    // repeated calls.
                    user.setShowGood(true);
                    newUsers.add(user);
                } else {
                    oldUsers.add(user);
                }
            }

            // Rebuilds the list as all new users followed by all old users, keeping each group's
            // original relative order.
            femaleUserList.clear();
            femaleUserList.addAll(newUsers);
            femaleUserList.addAll(oldUsers);

            part2Adapter = new ChatInvitePart2Adapter(this, femaleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Checks INVITEGENDER at click time, not the list this adapter was built with,
                    // so changing INVITEGENDER without rebuilding the adapter toggles the other
                    // list.
                    if (INVITEGENDER == 1) {//女用户
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        } else {// 男用户

            ArrayList<NearBy.User> newUsers = new ArrayList<>();
            ArrayList<NearBy.User> oldUsers = new ArrayList<>();
            for (NearBy.User user : maleUserList) {
                if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUsers.add(user);
                } else {
                    oldUsers.add(user);
                }
            }
            maleUserList.clear();
            maleUserList.addAll(newUsers);
            maleUserList.addAll(oldUsers);

            part2Adapter = new ChatInvitePart2Adapter(this, maleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//女用户
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        }
        online_recycler.setAdapter(part2Adapter);

        // With an empty list, only the empty view and the close button are shown.
        if (part2Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);

        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    private void updateDiamond() {
        // No request is sent while the stored diamond count is 0.
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String messageFormat = data.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(messageFormat, OnUpdateDiamond.class);
                    // The stored count changes only on a zero error code. Other replies leave it
                    // as it was.
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(XQArgoRoomActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request2(final ActionSpeakerOn speakerOn) {
        // Without a permission helper the speaker request is dropped silently. Only the granted
        // path turns the speaker on.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }


    private void showInterestDialog() {
        // Repeats the seat check from checkInterestingDialog because the seats may have changed
        // during the 3-minute wait.
        ChatSpeaker manMirco = chatSpeakerList.get(1);
        ChatSpeaker gNumberSpeaker = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(manMirco.getStreamId()) && FormatUtil.isNotEmpty(gNumberSpeaker.getStreamId())
                && FormatUtil.isNotEmpty(manMirco.getUid()) && manMirco.getUid().equals(Preference.getString(this, "userId"))) {
            String gUserId = gNumberSpeaker.getUid();
            if (FormatUtil.isNotEmpty(gUserId)) {
                userPresenter.getMainPage(gUserId, 10013);
            }
        }
    }

    //兴趣爱好 弹窗
    private void showInterestDialog(Object object) {
        if (!(object instanceof MainPageResponse)) {
            return;
        }
        MainPageResponse response = (MainPageResponse) object;
        if (BlackListHelper.isHasBlackList(this, response.getUid())) {
            return;
        }
        // One dialog instance is created lazily and reused, and its data is replaced on each show.
        if (interestingDialog == null) {
            interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
        }
        if (interestHandler == null) {
            interestHandler = new InterestHandler(this);
        }
        //一分钟后隐藏
        interestHandler.removeCallbacksAndMessages(null);
        interestHandler.sendEmptyMessageDelayed(1, 60000);//一分钟
        interestingDialog.setDataAndEvent((MainPageResponse) object, new UserInterestingDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) object;
                    switch (event.getType()) {
                        case 17002://主页
                            // enterRoom must be set before the user can open the profile page from
                            // the dialog.
                            UserDetailPageActivity.startActivity(XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                        case 17007://不感兴趣
                            postNotInterest();
                            break;
                        case 17008://喜欢 送礼物
                            sendPreferGift(ActivitysHelper.INSTANCE.getRoomInterestGiftId(), event.getContent(), 2);
                            break;
                    }
                }
            }
        });
    }

    private void postNotInterest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reply is ignored, and any exception from building or sending the request is
            // swallowed.
            QQSApplication.getClient().request("chat.chatHandler.nofeeling", jsonObject.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }


    //兴趣弹窗计时（3分钟）
    private void checkInterestingDialog() {
        //显示兴趣爱好弹窗
        ChatSpeaker manMirco = chatSpeakerList.get(1);
        ChatSpeaker gNumberSpeaker = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(manMirco.getStreamId()) && FormatUtil.isNotEmpty(gNumberSpeaker.getStreamId())
                && FormatUtil.isNotEmpty(manMirco.getUid()) && manMirco.getUid().equals(Preference.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            //显示
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 3 * 60 * 1000);//3分钟
        }
    }

}
