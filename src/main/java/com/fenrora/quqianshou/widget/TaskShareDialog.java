/*
 * Full-screen reward dialog for a daily task: it shows what the user drew, the friends invited so
 * far and how many more invites activate the reward. setDataAndEvent builds everything in one
 * pass. It binds the effect helper to a container in the dialog, optionally plays an effect and
 * fills a horizontal avatar list. It then composes the title, description and hint and wires the
 * buttons. For room rewards, the title comes from a room card list stored as JSON in preferences,
 * read through getRoomType, getRoomName and getRoomTime. The context must be an Activity, because
 * it is cast to one when binding the effect helper.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskShareAdapter;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.util.Config;

import java.util.ArrayList;

public class TaskShareDialog extends AlertDialog {
    private static final String TAG = "TaskShareDialog";
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public TaskShareDialog(Context context) {
        super(context);
        init(context);
    }

    public TaskShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(EffectAnimHelper effectAnimHelper, UserPresenter presenter, TaskListBean.DailyTasksBean data, boolean isInit, OnClickEvent clickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View partView = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_share, null);
        partView.setOnClickListener(null);
        ConstraintLayout bg_con = partView.findViewById(R.id.bg_con);
        RelativeLayout add = partView.findViewById(R.id.add);

        // A missing or empty avatar list is replaced by a new empty list, so size() and the
        // adapter below get a non-null list.
        if (CommonHelper.isEmpty(data.avatarInfos)) {
            data.avatarInfos = new ArrayList<>();
        }
        int width = FormatUtil.Dp2Px(mContext, 44);
        int height = FormatUtil.Dp2Px(mContext, 44);
        // The add button is 44 dp square, shrinking to 34 dp once there are more than four
        // avatars.
        if (data.avatarInfos.size() > 4) {
            width = FormatUtil.Dp2Px(mContext, 34);
            height = FormatUtil.Dp2Px(mContext, 34);
        }
        add.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ImageView item_enter = partView.findViewById(R.id.item_enter);
        ImageView btn_close = partView.findViewById(R.id.btn_close);
        final RelativeLayout rl_taskShare_container = partView.findViewById(R.id.rl_taskShare_container);
        // The effect helper draws into rl_taskShare_container, and the playing listener callbacks
        // here do nothing.
        effectAnimHelper.bindBaseData((Activity) mContext, presenter, rl_taskShare_container, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild animBuild, int mAnimCount) {
            }

            @Override
            public void endPlay(int mAnimCount) {
            }
        }, 0);
        TextView title = partView.findViewById(R.id.title);
        // The effect plays only when isInit is true. It is loaded from Config.CND_PAG rather than
        // from assets, with 3 passed as the helper's count argument.
        if (isInit) {
            effectAnimHelper.play(new EffectAnimBuild.Builder().setIsAssets(false)
                    .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_finishRedPacket_v1.pag").build(), 3);
        }
        AnimUtil.redPacketAnimation(mContext, bg_con);
        final TextView desc = partView.findViewById(R.id.desc);
        final TextView hint = partView.findViewById(R.id.hint);
        final RecyclerView rv = partView.findViewById(R.id.rv);
        TaskShareAdapter adapter = new TaskShareAdapter(R.layout.adapter_task_share, data.avatarInfos.size());
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter.setNewData(data.avatarInfos);
        rv.setAdapter(adapter);
        ArrayList<RoomCard> roomType = getRoomType();
        // For types other than 2, the title comes from the room card whose id equals disType,
        // built from its room name and card period. With no stored list or no matching id, the
        // title keeps its layout text.
        if (data.type != 2) {
            for (int i = 0; roomType != null && i < roomType.size(); i++) {
                if (data.disType == roomType.get(i).getId()) {
                    String type = roomType.get(i).getType();
                    int time = roomType.get(i).getTime();
                    title.setText("恭喜你抽中" + getRoomName(type) + getRoomTime(time));
                    break;
                }
            }
        } else {
            title.setText("恭喜你抽中" + data.title);
        }

        // Type 1 shows the discount followed by 折, with the number at 70 dp and the suffix at 28
        // dp. For example, discount 8.5 gives spans 0-3 and 3-4.
        if (data.type == 1) {
            String discount = data.discount + "折";
            SpannableStringBuilder spannableRule = new SpannableStringBuilder(discount);

            spannableRule.setSpan(new AbsoluteSizeSpan(70, true), 0, data.discount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableRule.setSpan(new AbsoluteSizeSpan(28, true), data.discount.length(), data.discount.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            desc.setText(spannableRule);
        } else {
            // Other types show 提现, an amount, 减 and a second amount, with the labels at 28 dp and
            // the amounts at 70 dp. Example: withdrawMoney 50 and discountMoney 5 give 提现50减5,
            // with spans 0-2, 2-4, 4-5 and 5-6.
            String desData = "提现" + data.withdrawMoney + "减" + data.discountMoney;
            SpannableStringBuilder spannableRule = new SpannableStringBuilder(desData);
            if (FormatUtil.isNotEmpty(desData)) {
                spannableRule.setSpan(new AbsoluteSizeSpan(28, true), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableRule.setSpan(new AbsoluteSizeSpan(70, true), 2, data.withdrawMoney.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableRule.setSpan(new AbsoluteSizeSpan(28, true), data.withdrawMoney.length() + 2,
                        data.withdrawMoney.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableRule.setSpan(new AbsoluteSizeSpan(70, true), data.withdrawMoney.length() + 3,
                        data.withdrawMoney.length() + 3 + data.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            desc.setText(spannableRule);
        }
        // count and total must be decimal integer strings, or parseInt throws. The number shown is
        // total minus count; for example, total 3 and count 1 shows 再邀请2位, while count 0 uses the
        // wording without 再.
        if (Integer.parseInt(data.count) == 0) {
            hint.setText(String.format("邀请%s位好友注册立即激活", Integer.parseInt(data.total) - Integer.parseInt(data.count)));
        } else {
            hint.setText(String.format("再邀请%s位好友注册立即激活", Integer.parseInt(data.total) - Integer.parseInt(data.count)));
        }

        // The enter image and the add button both call onConfirm before dismissing. clickEvent
        // must not be null, or these clicks throw.
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent.onConfirm();
                dismiss();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent.onConfirm();
                dismiss();
            }
        });
        // Close only dismisses and never calls onConfirm.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(partView);
    }

    /**
     * 设置宽高为屏幕尺寸
     */
    private void setMargin() {
        //获取屏幕的宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.width = dm.widthPixels;
            windowParams.height = dm.heightPixels;
            getWindow().setAttributes(windowParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Reads the room card list saved as JSON under key_room_card. Gson returns null for a null or
     * empty string, so callers must handle a null result.
     */
    public ArrayList<RoomCard> getRoomType() {
        String room_card = Preference.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        ArrayList<RoomCard> roomTypeList = gson.fromJson(room_card, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
        return roomTypeList;
    }

    /**
     * Maps a room card type to its display name, or an empty string for unknown types. type must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    public String getRoomName(String type) {
        String roomName = "";
        switch (type) {
            case "three":
                roomName = "专属房";
                break;
            case "seven":
                roomName = "七人交友房";
                break;
            case "auction":
                roomName = "缘分拍卖房";
                break;
            default:
                roomName = "";
                break;
        }
        return roomName;
    }

    /**
     * Maps a card length in days to its label: 1, 7 and 30 each have one, and any other value
     * gives an empty string.
     */
    public String getRoomTime(int time) {
        String roomTime = "";
        switch (time) {
            case 1:
                roomTime = "日卡";
                break;
            case 7:
                roomTime = "周卡";
                break;
            case 30:
                roomTime = "月卡";
                break;
        }
        return roomTime;
    }
}
