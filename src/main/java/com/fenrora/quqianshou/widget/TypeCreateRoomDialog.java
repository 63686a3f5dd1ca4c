/*
 * Builds and shows a full-screen, non-cancelable chooser of room types for starting a broadcast.
 * setDataAndEvent shows the dialog, inflates the layout and marks each of four entries as start or
 * buy. An entry is marked start when its stored expiry time is still ahead of the clock. It then
 * wires the clicks: an active entry posts a room-create CustomEvent on the default EventBus with a
 * type code and a room name, and an expired one opens CardBuyActivity. setMargin sizes the window
 * to the display just before the layout becomes the content view.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建房间弹框
 */

public class TypeCreateRoomDialog extends AlertDialog {

    /**
     * Set once by init in both constructors; used for inflating, reading preferences, loading
     * images and starting activities.
     */
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;


    public interface OnClickEvent {
        void onConfirm(int type);
    }

    public TypeCreateRoomDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCreateRoomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Only from == 1 shows the create-room group; any other value hides it. The dialog is shown
     * before its content is built, and the inflated layout only appears once setContentView runs
     * at the end.
     */
    public void setDataAndEvent(int from) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_choose, null);
        // Passing null still makes the root view clickable, so taps on empty parts of the layout
        // are consumed by it.
        view.setOnClickListener(null);

        Group group = view.findViewById(R.id.group_createRoom);
        if(from == 1){
            group.setVisibility(View.VISIBLE);
        }else{
            group.setVisibility(View.GONE);
        }

        //判断性别
        int sex = Preference.getInt(mContext, "userGender");
        String nickName = Preference.getString(mContext, "userName");
        String roomName = String.format("%s%s相亲房", sex == 2 ? "红娘" : "月老", nickName);

        TextView tv1 = view.findViewById(R.id.item_tv1);
        TextView tv3 = view.findViewById(R.id.item_tv3);
        TextView tv4 = view.findViewById(R.id.item_tv4);

        TextView tagTv1 = view.findViewById(R.id.tv_tag1);
        TextView tagTv2 = view.findViewById(R.id.tv_tag2);
        TextView tagTv3 = view.findViewById(R.id.tv_tag3);
        TextView tagTv4 = view.findViewById(R.id.tv_tag4);

        ImageView ivTag1 = view.findViewById(R.id.iv_tag1);
        ImageView ivTag2 = view.findViewById(R.id.iv_tag2);
        ImageView ivTag3 = view.findViewById(R.id.iv_tag3);
        ImageView ivTag4 = view.findViewById(R.id.iv_tag4);

        // Expiry instants in epoch milliseconds, read once here and captured by the click
        // listeners below. Each one decides whether its entry starts a room or leads to purchase.
        long threeTime = Preference.getLong(mContext, "key_three_time");
        long sevenTime = Preference.getLong(mContext, "key_seven_time");
        long auctionTime = Preference.getLong(mContext, "KEY_AUCTION_TIME");

        // The fourth, auction entry is visible only while this stored flag is true.
        Group groupFour = view.findViewById(R.id.group_auction_four);
        if(Preference.getBoolean(mContext, "KEY_AUCTION_CLOSE_QQS")){
            groupFour.setVisibility(View.VISIBLE);
        }else {
            groupFour.setVisibility(View.GONE);
        }

        // threeTime governs both entry 1 and entry 2. The remaining-time text is set only while it
        // is active; otherwise tv1 keeps the text from the layout.
        if(System.currentTimeMillis() < threeTime){
            tv1.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(threeTime)));
            ImageUtil.showImg(mContext, R.mipmap.icon_kb, ivTag1, false);
            ImageUtil.showImg(mContext, R.mipmap.icon_kb, ivTag2, false);
            tagTv1.setText("开播");
            tagTv2.setText("开播");
        }else {
            ImageUtil.showImg(mContext, R.mipmap.icon_buy, ivTag1, false);
            ImageUtil.showImg(mContext, R.mipmap.icon_buy, ivTag2, false);
            tagTv1.setText("购买");
            tagTv2.setText("购买");
        }

        // sevenTime governs entry 3 alone.
        if(System.currentTimeMillis() < sevenTime){
            tv3.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(sevenTime)));
            ImageUtil.showImg(mContext, R.mipmap.icon_kb, ivTag3, false);
            tagTv3.setText("开播");
        }else {
            ImageUtil.showImg(mContext, R.mipmap.icon_buy, ivTag3, false);
            tagTv3.setText("购买");
        }

        // auctionTime governs entry 4 alone.
        if(System.currentTimeMillis() < auctionTime){
            tv4.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(auctionTime)));
            ImageUtil.showImg(mContext, R.mipmap.icon_kb, ivTag4, false);
            tagTv4.setText("开播");
        }else {
            ImageUtil.showImg(mContext, R.mipmap.icon_buy, ivTag4, false);
            tagTv4.setText("购买");
        }

        view.findViewById(R.id.layout_fun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clock is checked again at click time, so an entry that expires while the
                // dialog is open leads to the purchase screen even if it was labelled as start.
                // dismiss runs in both branches.
                if(System.currentTimeMillis() < threeTime){
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "1", roomName));
                }else {
                    CardBuyActivity.startActivity(mContext);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.layout_fun2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() < threeTime){
                    // Shares threeTime with entry 1 and differs only in posting type code "2".
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "2", roomName));
                }else {
                    CardBuyActivity.startActivity(mContext);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.layout_fun3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts type code "5"; when expired, the purchase screen is opened with argument 1
                // instead of the no-argument form.
                if(System.currentTimeMillis() < sevenTime){
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "5", roomName));
                }else {
                    CardBuyActivity.startActivity(mContext, 1);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.layout_fun4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() < auctionTime){
                    // Posts type code "7" with a name built from nickName plus an auction-room
                    // suffix, not the gender-prefixed roomName. When expired, the purchase screen
                    // gets argument 2.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "7", nickName + "拍卖房"));
                }else {
                    CardBuyActivity.startActivity(mContext, 2);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen without checking any expiry time.
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window's width and height to the display's full pixel size, so a 1080×2340 display
     * gives a 1080×2340 window. If the window manager, display, window or its attributes is null,
     * it returns and leaves the window as it was.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null || manager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }
}
