/*
 * Builds and shows a reward dialog from an OnlineInfoResponse: it inflates a layout, fills the
 * target texts, lists frozen entries in a RecyclerView and sets the claim button's label and click
 * action from the reward, online-time and income fields. Tapping a frozen entry does one of two
 * things: it reports the entry's date through OnClickEvent, or it marks the entry selected for a
 * moment, and OnlineHandler clears that mark 500 ms later. The list callback and the handler share
 * freezeList and rewardInRoomAdapter, so setDataAndEvent must build both before any handler
 * message arrives.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowLog;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RewardInRoomAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomForRoomToSpeakerDialog extends AlertDialog {
    private static final int   MARGIN_DEFAULT = 55;
    private              Context mContext;


    /**
     * Holds the response's frozen entries. It is rebuilt on each setDataAndEvent call and changed
     * in place when an entry is marked or unmarked.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList;
    private RewardInRoomAdapter rewardInRoomAdapter;

    /**
     * Created on the first tap on an entry that does not qualify, then reused for later taps.
     */
    private OnlineHandler onlineHandler;

    public CustomForRoomToSpeakerDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomForRoomToSpeakerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Callback to the caller. It receives either a frozen entry's date or the string "getReward"
     * from the claim button.
     */
    public interface OnClickEvent{
        void onConfirm(Object object);
    }


    /**
     * Delivers the delayed unmark back to the dialog. The weak reference keeps a pending message
     * from holding the dialog in memory, and the isShowing check skips the update once the dialog
     * is no longer shown.
     */
    private static class OnlineHandler extends Handler {
        private WeakReference<CustomForRoomToSpeakerDialog> weakReference;

        private OnlineHandler(CustomForRoomToSpeakerDialog customForRoomToSpeakerDialog) {
            weakReference = new WeakReference<>(customForRoomToSpeakerDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CustomForRoomToSpeakerDialog customForRoomToSpeakerDialog = weakReference.get();
            if (customForRoomToSpeakerDialog != null && customForRoomToSpeakerDialog.isShowing()) {
                customForRoomToSpeakerDialog.changePerformance(msg.what);
            }
        }
    }

    /**
     * msg.what carries the list position. Clearing the selected flag and passing the list back to
     * the adapter undoes the highlight set in the tap handler.
     */
    private void changePerformance(int position){
        OnlineInfoResponse.FreezeBean freezeBean = freezeList.get(position);
        freezeBean.setSelected(false);
        freezeList.set(position, freezeBean);
        rewardInRoomAdapter.setData(freezeList);
    };


    public  void setDataAndEvent(Object object, final OnClickEvent onClickEvent){
        // Taps outside don't cancel by default. Only the OnlineInfoResponse branch turns this on,
        // so any other object shows a dialog with no content that tapping outside won't close.
        setCanceledOnTouchOutside(false);
        // The content view is set only after this show(). AlertDialog sets up its window content
        // on first show, so a view set before that could be replaced.
        show();

        if (object instanceof OnlineInfoResponse){
            setCanceledOnTouchOutside(true);
            OnlineInfoResponse onlineInfoResponse = (OnlineInfoResponse) object;
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward_new, null);

            final View view_close = contentView.findViewById(R.id.dialog_close);
            final View layout_freeze= contentView.findViewById(R.id.layout_freeze);

            final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

            TextView tv_info1 = (TextView) contentView.findViewById(R.id.tv_info1);
            TextView tv_info2 = (TextView) contentView.findViewById(R.id.tv_info2);
            TextView tv_info5 = (TextView) contentView.findViewById(R.id.tv_info5);

            tv_info1.setText(String.format("A:次日直播业绩大于%s元", onlineInfoResponse.getTarget1()));
            tv_info2.setText(String.format("B:冻结后3日业绩连续大于%s元", onlineInfoResponse.getTarget2()));

            TextView button = (TextView) contentView.findViewById(R.id.dialog_confirm);
            ImageView item_icon= (ImageView) contentView.findViewById(R.id.dialog_item_icon);

            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/xq_redpack_thirty.png", item_icon, false);

            freezeList = new ArrayList<>();
            Log.d(FlowLog.TAG, "setDataAndEvent: " + onlineInfoResponse.toString());
            // A null or empty freeze list shows the plain freeze layout instead of the list, and
            // the last rule line is numbered 5 rather than 4.
            if (onlineInfoResponse.getFreezes() == null || onlineInfoResponse.getFreezes().size() <= 0){
                layout_freeze.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                tv_info5.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }else {
                layout_freeze.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                freezeList.addAll(onlineInfoResponse.getFreezes());

                tv_info5.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }


            // The adapter gets this same list object, so the set() and setData calls in the tap
            // handler refresh what it shows.
            rewardInRoomAdapter = new RewardInRoomAdapter(mContext, freezeList, onlineInfoResponse.getTarget1(), onlineInfoResponse.getTarget2(), new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    OnlineInfoResponse.FreezeBean freezeBean = freezeList.get(position);
                    // An entry qualifies when condition2 equals 3 or condition1 is above zero. For
                    // example, condition1 0 with condition2 2 fails and takes the highlight path.
                    if (freezeBean.getCondition2() == 3 || freezeBean.getCondition1() > 0){
                        //有资格
                        onClickEvent.onConfirm(freezeBean.getDate());
                    }else {
                        //没资格
                        freezeBean.setSelected(true);
                        freezeList.set(position, freezeBean);
                        rewardInRoomAdapter.setData(freezeList);

                        if (onlineHandler == null){
                            onlineHandler = new OnlineHandler(CustomForRoomToSpeakerDialog.this);
                        }
                        // Drops any pending unmark before queuing a new one, so only one 500 ms
                        // timer is outstanding at a time.
                        onlineHandler.removeCallbacksAndMessages(null);
                        Message message = onlineHandler.obtainMessage();
                        message.what = position;
                        onlineHandler.sendMessageDelayed(message, 500);
                    }
                }
            });
            recyclerView.setAdapter(rewardInRoomAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


            // When the reward was already taken, the button is disabled either way. The label
            // depends on whether any frozen entries remain.
            if (onlineInfoResponse.isReward()){
                //已领取
                if (freezeList.size() == 0){
                    button.setText("已领取");
                    button.setOnClickListener(null);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }else {
                    button.setText("解冻后方可领取");
                    button.setOnClickListener(null);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }
            }else {
                //未领取
                if (onlineInfoResponse.getOnlineTime() < 4 * 60) {//本次直播时长未达到限定时长
                    button.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));

                    int left = 4 * 60 - onlineInfoResponse.getOnlineTime();
                    String string = String.format("%s分钟后可领取", 4 * 60 - onlineInfoResponse.getOnlineTime());
                    FormatUtil.setSpanColor(button, string, 0, String.format("%s", left).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    button.setOnClickListener(null);
                } else {//本次直播时长达标
                    // Integer division drops the remainder. Income 99 gives vm 0 and leaves the
                    // button disabled, while 250 gives 2 and enables claiming.
                    int vm = onlineInfoResponse.getIncome() / 100;//合格点数
                    if (vm == 0) {
                        button.setText(String.format("业绩%s不可领取", vm));
                        button.setOnClickListener(null);
                    } else {
                        button.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        button.setText("点击领取");
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickEvent.onConfirm("getReward");
                            }
                        });
                    }

                }
            }

            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Installs the inflated view as the dialog content once all texts and listeners are in
            // place.
            setContentView(contentView);
        }

    }

    /**
     * Stretches the dialog window to the full screen width and height read from the default
     * display. If any of the checked objects is null, the resize is skipped without notice.
     */
    private void setMargin(){
        //得到当前屏幕的大小
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams p = getWindow().getAttributes();// 获取对话框当前的参数值
                p.width = displayMetrics.widthPixels;//宽度,让dialog的宽度为当前手机屏幕的宽度
                p.height = displayMetrics.heightPixels;//高度,让dialog的高度为当前手机屏幕的高度
                getWindow().setAttributes(p);
            }
        }
    }
}
