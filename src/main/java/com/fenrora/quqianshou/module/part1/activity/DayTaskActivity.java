/*
 * Shows the daily task list and runs the action behind each row's button, chosen by the row's
 * status and type. Depending on the row, the action draws a card through the user presenter, opens
 * a random cached room, creates a room once camera and audio permissions are granted, shares, or
 * claims a reward over the socket client. Each onResume reloads the cached room list from
 * Preference and asks the presenter for task info; success() stores the reply in mTaskListBean and
 * feeds the adapter. A click records taskId and mPosition, and the later callbacks read those
 * fields to update the same row.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.push.R;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.TaskListAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.DrawCardBean;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.RewardShareDialog;
import com.fenrora.quqianshou.widget.TaskShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DayTaskActivity extends BaseActivity implements UserView{

    /**
     * Bound to the RecyclerView in initView; success() replaces its whole list, while the reward
     * callbacks rewrite a single row.
     */
    private TaskListAdapter adapter;
    /**
     * Created lazily on the first reward share and reused afterwards, with new data bound on each
     * call.
     */
    private RewardShareDialog rewardShareDialog;

    /**
     * Launches this screen with an empty Intent, since parseIntent reads no extras.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,DayTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller asks, so the layout is not padded for the
        // system bars.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_day_task;
    }
    private static final String TAG = "DayTaskActivity:";
    /**
     * Replaced in initData only when the cached JSON string is non-empty; otherwise it keeps its
     * earlier contents, which start as an empty list.
     */
    private ArrayList<XQList.RoomList> roomList = new ArrayList<>();
    private long sTime;
    /**
     * Deadline in epoch milliseconds for the type "5" room, compared with
     * System.currentTimeMillis() in createRoom.
     */
    private long vTime;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private TaskShareDialog taskShareDialog;
    /**
     * Task id of the most recently clicked row; both reward requests send it.
     */
    private int taskId;
    private TaskListBean mTaskListBean;
    private String shareId;
    private String name;
    private int gender;
    /**
     * Row index of the most recent click; the draw-card result and both reward replies update this
     * row, so they assume the list has not been reordered since.
     */
    private int mPosition;
    /**
     * Deadline for the auction room (type "7"), read from the same kind of stored timestamp as
     * vTime.
     */
    private long mAuction;

    @Override
    public void initView() {
        // Attached before any request is made, so the presenter can deliver its replies to
        // success() from the first data load onward.
        mBaseUserPresenter.attachView(this);
        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("每日任务");
        mAuction = Preference.getLong(this, "KEY_AUCTION_TIME");
        sTime = Preference.getLong(this, "key_three_time");
        vTime = Preference.getLong(this, "key_seven_time");
        name = Preference.getString(this, "userName");
        gender = Preference.getInt(this, "userGender");
        RecyclerView rv = findViewById(com.fenrora.quqianshou.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskListAdapter(com.fenrora.quqianshou.R.layout.layout_task_list);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from mTaskListBean, so a click is only valid after
                // success(REFRESH_DAILY_TASK) has stored the task list.
                int type = mTaskListBean.dailyTaskInfos.get(position).type;
                int status = mTaskListBean.dailyTaskInfos.get(position).status;
                taskId = mTaskListBean.dailyTaskInfos.get(position).taskId;
                mPosition = position;
                // Status 1 runs the task's action, status 2 reopens the share dialog, and status 3
                // claims the reward; a claimed row is later set to 4, which matches no case here.
                switch (status) {
                    case 1:
                        if (type == 1 || type == 2) {//抽卡
                            Map<String, Integer> map = new HashMap<>();
                            // The presenter receives the task id under the key "type", not the
                            // row's type.
                            map.put("type", taskId);
                            mBaseUserPresenter.drawCard(map);
                        } else if (type == 3 || type == 4 || type == 5) {//随机进入房间
                            if (roomList.size() != 0) {
                                // Picks a uniform index below the list size; for example, with 4
                                // cached rooms it returns 0 to 3.
                                int position1 = new Random().nextInt(roomList.size());
                                enterRoom(position1);
                            }
                            // Closes this screen even when no room was cached and nothing was
                            // opened.
                            finish();
                        } else if (type == 6) {//创建拍卖房间
                            createRoom("7", mAuction);
                        } else if (type == 7) {//创建七人交友房间
                            createRoom("5", vTime);
                        } else if (type == 8) {
                            //分享推荐好友
                            shareId = mTaskListBean.dailyTaskInfos.get(position).shareId;
                            shareToMiniWX("cardShare");
                        }
                        break;
                    case 2: //已完成，点击分享
                        showTaskShareDialog(mTaskListBean.dailyTaskInfos.get(position), false);
                        break;
                    case 3://领取奖励
                        receiveTask();
                        break;
                }
            }
        });
        // Subscribes onEvent to CustomEvent posts; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
        permissionHelper = new PermissionHelper(this);
    }
    /**
     * Maps the room's type string to its room screen and opens it; any type not listed is ignored.
     */
    private void enterRoom(int position) {
        XQList.RoomList roomInfo = roomList.get(position);
        switch (roomInfo.getRoomType()) {
            case "1":
                XQRoomActivity.startActivity(this, roomInfo.getRid(), roomInfo.getRoomType(), false, false);
                break;
            case "5": //天使房
                XQRoomAngelActivity.startActivity(this, roomInfo.getRid(), roomInfo.getRoomType(), false);
                break;
            case "7": //拍卖房
                AuctionRoomActivity.start(this, roomInfo.getRid(), roomInfo.getRoomType(), false);
                break;
            case "9": //歌房
                SingRoomActivity.Companion.startActivity(this, roomInfo.getRid(), roomInfo.getRoomType());
                break;
            case "10": //PK房
                PKChatRoomActivity.Companion.startActivity(this, roomInfo.getRid(), roomInfo.getRoomType());
                break;
            default:
                break;

        }
    }

    private PermissionHelper permissionHelper;
    /**
     * Both permissions are requested together before a room may be created.
     */
    private final String[] permissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };



    /**
     * If the current time has reached the stored deadline and the user does not qualify for a free
     * room, it opens the card purchase screen (2 for the auction room, 1 for the seven-person
     * room); otherwise it requests creation. For example, a stored deadline of 0 always counts as
     * passed, so such a user goes to purchase. Any type other than "7" or "5" does nothing.
     */
    public void createRoom(String type, long time) {
        if ("7".equals(type)) {
            String roName = name + "拍卖房";
            //时间已过且不能免费开房时去购买卡片
            if (System.currentTimeMillis() >= time && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
                CardBuyActivity.startActivity(DayTaskActivity.this, 2);
            } else {
                request(type, roName);
            }
        } else if ("5".equals(type)) {
            if (System.currentTimeMillis() >= time && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
                CardBuyActivity.startActivity(DayTaskActivity.this, 1);
            } else {
                request(type, "七人交友房");
            }
        }
    }

    /**
     * The uid parameter carries the room type string. Returns quietly if the helper was not yet
     * created, which happens at the end of initView.
     */
    private void request(final String uid, final String roomName) {
        if(permissionHelper==null){
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // Runs only on grant: this screen closes, and the room type and name are posted as
                // EVENT_ROOM_CREATE for a subscriber elsewhere to create the room. This callback
                // handles no denial.
                finish();
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, uid,roomName));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so rows reflect progress made in rooms or shares opened from
        // this screen.
        initData();
    }


    private void initData() {
        String mRoomList = Preference.getString(this, "room_list");
        if (!TextUtils.isEmpty(mRoomList)) {
            // Parses the room list cached in Preference; its contents depend on whatever stored
            // it.
            XQList xqList = new Gson().fromJson(mRoomList, XQList.class);
            roomList = xqList.getRoomList();
        }

        mBaseUserPresenter.dailyTaskInfo();
    }

    @Override
    public void success(int mode, Object o) {
        switch (mode){
            case UserView.REFRESH_DAILY_TASK:
                if(o instanceof TaskListBean){
                    mTaskListBean = (TaskListBean) o;
                    // Replaces the adapter's data with the fresh list and rebinds every row.
                    adapter.setNewData(mTaskListBean.dailyTaskInfos);
                }
                break;
            case UserView.DRAW_CARD:
                if(o instanceof DrawCardBean){
                    DrawCardBean bean = (DrawCardBean) o;
                    // Uses the row recorded by the click that triggered drawCard.
                    TaskListBean.DailyTasksBean tasksBean = mTaskListBean.dailyTaskInfos.get(mPosition);
                    //转变状态
                    tasksBean.status = 2;
                    tasksBean.disType = bean.taskInfos.disType;
                    tasksBean.discount = bean.taskInfos.discount;
                    tasksBean.withdrawMoney = bean.taskInfos.withdrawMoney;
                    tasksBean.discountMoney = bean.taskInfos.discountMoney;
                    tasksBean.total = bean.taskInfos.total;
                    tasksBean.shareId = bean.taskInfos.shareId;
                    adapter.setNewData(mTaskListBean.dailyTaskInfos);
                    // true marks this dialog as shown right after a card draw, unlike the status-2
                    // click, which passes false.
                    showTaskShareDialog(tasksBean,true);
                }
        }
    }

    @Override
    public void failed(String msg) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent message) {
        switch (message.getType()) {
            case CustomEvent.EVENT_SHARE_DAY_TASK:
                shareTaskReward();
                break;
        }
    }


    /**
     * 显示任务分享弹窗  hasDrawCard 是否是刚抽完卡
     *
     */
    private void showTaskShareDialog(TaskListBean.DailyTasksBean tasksBean,boolean hasDrawCard){
        // Reused across clicks; each call binds the new row and confirm handler.
        if(taskShareDialog==null){
            taskShareDialog = new TaskShareDialog(this,com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        // Stored so that confirming in the dialog shares this task's shareId.
        shareId = tasksBean.shareId;//分享id
        taskShareDialog.setDataAndEvent(mEffectAnimHelper,mBaseUserPresenter,tasksBean,hasDrawCard, new TaskShareDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                shareToMiniWX("cardShare");
            }
        });
    }
    private void showRewordShareDialog(TaskListBean.DailyTasksBean tasksBean){
        if(rewardShareDialog == null){
            rewardShareDialog = new RewardShareDialog(this,com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        // Cleared so the reward share sends a bare "&shareId=" parameter.
        shareId = "";
        rewardShareDialog.setDataAndEvent(tasksBean,new RewardShareDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                shareToMiniWX("dayTaskShareReward");
            }
        });
    }

    /**
     * 微信分享小程序
     */
    public void shareToMiniWX(String tag){
        // Does nothing when no share entries were returned with the task list.
        List<TaskListBean.ShareInfosBeans> shareInfos = mTaskListBean.shareInfos;
        if(!CommonHelper.isEmpty(shareInfos)){
            // The same random index selects both the content and the image, so they always come
            // from one entry.
            int random = new Random().nextInt(shareInfos.size());
            String sharePara = "&shareId=" + shareId;
            WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                    .setShareTag(tag)
                    .setUserPresenter(mBaseUserPresenter)
                    .setWxContent(shareInfos.get(random).content)
                    .setWxShareImagePath(Config.CND_SHARE + shareInfos.get(random).img);
            ShareEventBean bean;
            // The tag chooses the event label: "cardShare" gets the invite label, and any other
            // tag gets the reward-popup label.
            bean = new ShareEventBean("3000000000000", "每日任务", (tag.equals("cardShare") ? "每日任务-邀请" : "奖励分享弹窗"), "&shareSource=3000000000001_", "", UserManager.getInviteCode(), sharePara);
            builder.setShareEventBean(bean).build().shareToWx();
        }

    }


    /**
     * 领取奖励
     */
    public void receiveTask() {
        try {
            JSONObject j2 = new JSONObject();
            j2.put("taskId",taskId);
            // The reply is handled through runOnUiThread because it shows toasts and changes the
            // adapter.
            QQSApplication.getClient().request("hall.hallHandler.dailyTaskReward", j2.toString(), message -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // An error value of 0 means the claim succeeded; any other value is reported
                    // with a toast instead.
                    if (response.getError() == 0) {
                        ToastUtil.show("成功领取奖励");
                        TaskListBean.DailyTasksBean tasksBean = mTaskListBean.dailyTaskInfos.get(mPosition);
                        // Status 4 marks the reward as claimed; only this row is rebound.
                        tasksBean.status = 4;
                        adapter.setData(mPosition,tasksBean);
                        // Compares taskId, not the row type, so only tasks with ids 3, 4 or 5 get
                        // the reward share dialog after claiming.
                        if(taskId ==3 || taskId ==4 || taskId ==5){
                            showRewordShareDialog(tasksBean);
                        }
                    } else {
                        String s = ParseErrorUtil.parseError(message);
                        ToastUtil.show(s);
                    }
                }
            }));
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取分享奖励
     */
    public void shareTaskReward(){
        try {
            JSONObject j2 = new JSONObject();
            j2.put("taskId",taskId);
            QQSApplication.getClient().request("hall.hallHandler.shareTaskReward", j2.toString(), message -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        ToastUtil.show("成功领取奖励");
                        // Checks that the row still exists before updating it, because this reply
                        // can arrive after the list was replaced.
                        if (mPosition >= 0 && mPosition < mTaskListBean.dailyTaskInfos.size()) {
                            TaskListBean.DailyTasksBean tasksBean = mTaskListBean.dailyTaskInfos.get(mPosition);
                            tasksBean.status = 4;
                            adapter.setData(mPosition,tasksBean);
                        }
                    } else {
                        String s = ParseErrorUtil.parseError(message);
                        ToastUtil.show(s);
                    }
                }
            }));
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, which avoids an EventBus error when initView did not
        // run.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(mBaseUserPresenter!=null){
            // Detached so late presenter replies no longer reach this destroyed screen.
            mBaseUserPresenter.detachView();
        }

    }
}
