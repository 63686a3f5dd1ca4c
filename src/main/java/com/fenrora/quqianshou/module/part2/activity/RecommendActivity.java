/*
 * Shows a list of rooms passed in through the launching Intent and decides what happens when one
 * is tapped. Most taps open XQRoomActivity directly, but rooms of type "2" first show a
 * confirmation dialog, which may send an apply request over the shared socket client. initView
 * expects parseIntent to have filled mList, and the adapter and click handler share that same
 * list. The reply to an apply request goes to ApplySpecialRoomHandler, which shows a success toast
 * on the UI thread or posts an error event on the EventBus.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.push.R;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.RecommendAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

    private RecommendAdapter adapter;
    private ArrayList<XQList.RoomList> mList;

    /**
     * The list goes in as a Serializable extra under "data", which parseIntent reads back, so
     * every element must be serializable for the Intent to carry it.
     */
    public static void startActivity(Context mContext, ArrayList<XQList.RoomList> mList){
        Intent intent = new Intent(mContext, RecommendActivity.class);
        intent.putExtra("data", mList);
        mContext.startActivity(intent);
    }

    /**
     * Ignores the requested value and always passes false to the base implementation.
     */
    @Override
    protected void setFitsSystemWindows(boolean decorFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        ImageView headerBack = findViewById(com.fenrora.quqianshou.R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("聚会动态");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Falls back to an empty list when the Intent carried none, so the adapter and the click
        // handler never get a null list.
        if (mList == null) mList = new ArrayList<>();
        adapter = new RecommendAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mList, the same list handed to the adapter, so a tapped row
                // maps to the room it displays.
                XQList.RoomList mRoom = mList.get(position);
                String userId = Preference.getString(RecommendActivity.this, "userId");
                // There are three routes. If the room id equals the stored userId, it is the
                // user's own room and opens with the third argument true. If "key_super_model" is
                // set and userHide is nonzero, any room opens directly. Otherwise, type "2" rooms
                // go through checkSpecialRoomCondition and all other rooms open directly.
                if (userId.equals(mRoom.getRid())){
                    XQRoomActivity.startActivity(RecommendActivity.this, mRoom.getRid(), mRoom.getRoomType(), true, false);
                } else {
                    boolean model =  Preference.getBoolean(RecommendActivity.this,"key_super_model");
                    int userHide =  Preference.getInt(RecommendActivity.this,"userHide");
                    if (model && userHide != 0){
                        XQRoomActivity.startActivity(RecommendActivity.this, mRoom.getRid(), mRoom.getRoomType(), false, false);
                    } else {
                        if ("2".equals(mRoom.getRoomType())){
                            checkSpecialRoomCondition(mRoom.getRid());
                        } else {
                            XQRoomActivity.startActivity(RecommendActivity.this, mRoom.getRid(), mRoom.getRoomType(), false, false);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Picks one of three dialogs from the stored gender and diamond balance. Gender 2 gets the
     * apply dialog with no balance check. Any other gender gets the apply dialog only when the
     * balance is at least 20; otherwise it gets a recharge prompt.
     */
    private void checkSpecialRoomCondition(final String rid){
        int gender =  Preference.getInt(RecommendActivity.this, "userGender");
        if (gender == 2){
            new AlertDialog.Builder(this).setMessage("专属聚会房只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The apply request is sent only when StopForbidHelper does not report a
                    // block, but the dialog is dismissed either way.
                    if (!StopForbidHelper.isStopUpForbid(RecommendActivity.this)){
                        applySpecialRoom(rid);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            int diamond = Preference.getInt(this, "diamond");
            // With a balance of 20 the apply dialog is shown; with 19 the recharge prompt opens
            // instead.
            boolean flag = diamond >= 20;
            if (flag){
                new AlertDialog.Builder(this).setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!StopForbidHelper.isStopUpForbid(RecommendActivity.this)){
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens UserDiamondActivity so the user can top up before trying again.
                        UserDiamondActivity.startActivity(RecommendActivity.this, 402);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    /**
     * Used as a method reference by ApplySpecialRoomHandler, which runs it through runOnUiThread.
     */
    private void showToast(){
        ToastUtil.show("申请成功");
    }

    private void applySpecialRoom(String specialId){
        try {
            // Saves the room id before the request is built, so it stays stored even if building
            // or sending the request throws.
            Preference.saveString(this, "key_msg_3", specialId);
            JSONObject object = new JSONObject();
            object.put("rid", specialId);
            // Sends {"rid": id} on the speakerExclusiveApply route. The reply is delivered to a
            // new ApplySpecialRoomHandler bound to this activity.
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e){

        }
    }

    @Override
    public void parseIntent() {
        // This is an unchecked cast that yields null when no "data" extra exists; initView covers
        // the null case.
        mList = (ArrayList<XQList.RoomList>) getIntent().getSerializableExtra("data");
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_recommend;
    }

    /**
     * This class is static and holds the activity only through a WeakReference, so a pending
     * socket reply does not keep a closed activity in memory.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<RecommendActivity> weakReference;

        private ApplySpecialRoomHandler(RecommendActivity mActivity){
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            // Drops the reply when the activity has been collected or destroyed, because there is
            // nothing left to show a toast on.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Code 200 means success. Any other code has its error text parsed by ParseErrorUtil
            // and posted as EVENT_ERROR_ON_SOCKET_IN_MAIN for EventBus subscribers to handle.
            if (response.getCode() == 200){
                // The toast is posted through runOnUiThread, so it works even when onData is
                // called off the main thread.
                weakReference.get().runOnUiThread(weakReference.get()::showToast);
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }

    }

}
