/*
 * Shows a non-cancelable, full-screen dialog for one of three rank-reward cases, chosen by an int
 * type constant. In the claim case, tapping the claim image dismisses the dialog and sends a
 * socket request. The reply is parsed with Gson on the UI thread and reported with a toast. The
 * two rank cases fill their text from the passed ActivityRankReward, and the first of them also
 * adds any diamond reward to the stored diamond count. Each case inflates its own layout, sizes
 * the window through setMargin and then sets the content view; an unmatched type still shows the
 * dialog, with no content set.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ActivityRankReward;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.json.JSONObject;

public class ReceiverAwardDialog extends Dialog {

    /**
     * Only these values select a branch in setDataAndEvent; the GET branch never reads the reward
     * argument, and the GXB branch reads only its rank.
     */
    public static final int TYPE_RECEIVER_AWARD_GET = 1;
    public static final int TYPE_RECEIVER_AWARD_GBB = 2;
    public static final int TYPE_RECEIVER_AWARD_GXB = 3;

    /**
     * Used to inflate layouts, read preferences and load images, and cast to Activity in the claim
     * reply callback, so the claim case needs an Activity context.
     */
    private Context mContext;


    public ReceiverAwardDialog(Context context) {
        super(context);
        init(context);
    }

    public ReceiverAwardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * The dialog is shown before its content is set, with back and outside touches disabled, so
     * only the claim or close images can dismiss it.
     */
    public void setDataAndEvent(int receiverAwardType, ActivityRankReward activityRankReward) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        if(receiverAwardType == TYPE_RECEIVER_AWARD_GET){

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_room_view, null);

            ImageView ivReceiverAwardRoom520Img = view.findViewById(R.id.iv_receiverAwardRoom_520img);
            // The image URL is the Config.CND_BG base joined with a fixed file name.
            ImageUtil.showImg(mContext, Config.CND_BG + "qqs_loverDay_reward_13140.png", ivReceiverAwardRoom520Img);
            view.findViewById(R.id.iv_receiverAwardRoom_get)
                    .setOnClickListener(view1 -> {

                        // The dialog closes before the request is sent, so the result is only ever
                        // reported by toast.
                        dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The request body is an empty JSON object.
                            QQSApplication.getClient()
                                    .request("hall.hallHandler.getActivityReward", jsonObject.toString(),
                                    (PomeloMessage.Message message) -> ((Activity) mContext).runOnUiThread(() -> {
                                ActivityRankReward activityRankReward1 =
                                        new Gson().fromJson(message.getBodyJson().toString(),
                                        ActivityRankReward.class);

                                // An error of 0 shows the success toast; a nonzero error whose
                                // parsed text equals the compared phrase shows that same toast;
                                // any other error shows its parsed text.
                                if (activityRankReward1.getError() == 0) {
                                    ToastUtil.show("领取成功！");
                                } else if ("次数不足".equals(ParseErrorUtil.parseError(activityRankReward1.getError()))) {
                                    ToastUtil.show("领取成功！");
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(activityRankReward1.getError()));
                                }
                            }));
                        } catch (Exception e) {
                            // Exceptions are only printed, and the dialog is already gone at this
                            // point.
                            e.printStackTrace();
                        }

                    });

            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }else if(receiverAwardType == TYPE_RECEIVER_AWARD_GBB){

            // The rank goes through %d, so it must be an integral type or String.format throws.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_gbb_view, null);

            ((TextView) view.findViewById(R.id.tv_receiverAwardGbb_content)).setText(String.format("恭喜你获得520甜蜜告白榜第%d名",
                    activityRankReward.rank));

            view.findViewById(R.id.iv_receiverAwardGbb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView tv_receiverAwardGbb_520img = view.findViewById(R.id.tv_receiverAwardGbb_520img);
            ImageView iv_receiverAwardGbb_520ImageHead = view.findViewById(R.id.iv_receiverAwardGbb_520ImageHead);

            // A diamond value of zero or below hides both its label and its image.
            if (activityRankReward.diamond <= 0) {
                tv_receiverAwardGbb_520img.setVisibility(View.GONE);
                iv_receiverAwardGbb_520ImageHead.setVisibility(View.GONE);
            } else {
                tv_receiverAwardGbb_520img.setVisibility(View.VISIBLE);
                iv_receiverAwardGbb_520ImageHead.setVisibility(View.VISIBLE);
                tv_receiverAwardGbb_520img.setText(String.format("平台玫瑰%s颗", activityRankReward.diamond));
                // Adds the reward to the stored count, for example 200 stored plus 520 gives 720;
                // each call with a positive diamond adds again.
                int diamond = Preference.getInt(mContext, "diamond");
                Preference.saveInt(mContext, "diamond", diamond + activityRankReward.diamond);
            }
            TextView tv_receiverAwardGbb_money = view.findViewById(R.id.tv_receiverAwardGbb_money);
            ImageView iv_receiverAwardGbb_moneyImage = view.findViewById(R.id.iv_receiverAwardGbb_moneyImage);
            // As with diamonds, a money value of zero or below hides the money row; otherwise
            // FormatUtil.formatMoney formats the amount with a unit suffix.
            if (activityRankReward.money <= 0) {
                tv_receiverAwardGbb_money.setVisibility(View.GONE);
                iv_receiverAwardGbb_moneyImage.setVisibility(View.GONE);
            } else {
                tv_receiverAwardGbb_money.setVisibility(View.VISIBLE);
                iv_receiverAwardGbb_moneyImage.setVisibility(View.VISIBLE);
                tv_receiverAwardGbb_money.setText(String.format("平台红包%s", FormatUtil.formatMoney(activityRankReward.money, "元", false)));
            }


            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }else if(receiverAwardType == TYPE_RECEIVER_AWARD_GXB){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_gxb_view, null);

            ((TextView) view.findViewById(R.id.tv_receiverAwardGxb_content)).setText(String.format("恭喜你获得520甜蜜告白贡献榜第%d名",
                    activityRankReward.rank));

            view.findViewById(R.id.iv_receiverAwardGxb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ImageView ivReceiverAwardGxb = view.findViewById(R.id.iv_receiverAwardGxb);
            // A stored gender of 2 picks the gender2 image; any other stored value picks the
            // gender1 image.
            if(Preference.getInt(mContext, "userGender") == 2){
                ImageUtil.showImg(mContext,  Config.CND_BG + "qqs_loverDay_gender2_rank2.png", ivReceiverAwardGxb);
            }else{
                ImageUtil.showImg(mContext,  Config.CND_BG + "qqs_loverDay_gender1_rank2.png", ivReceiverAwardGxb);
            }
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);

        }
    }

    /**
     * 将对话框的宽高设为屏幕的宽高
     */
    private void setMargin() {
        // Each branch calls this after show(); if the window manager, display, window or its
        // attributes is null, the size is left unchanged.
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        if (m != null && m.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            m.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int userId);
    }
}
