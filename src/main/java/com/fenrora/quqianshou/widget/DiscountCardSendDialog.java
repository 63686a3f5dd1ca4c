/*
 * Shows a full-screen purchase dialog for one room card and reports the chosen payment through
 * OnClickEvent. setDataAndEvent must run first: it shows the dialog, loads the card list through
 * parseCard and picks the card whose id equals type. It then inflates the layout and keeps the
 * price, discount-button and hint views in fields. firstUpdata and updataDiscountInfo later
 * rewrite the price and discount label from those fields and roomCard, so they need that earlier
 * call to have found a card. payType is shared by the two pay-option listeners and the buy button.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DiscountCardSendDialog extends AlertDialog {

    private static final String TAG = "TypeCardSendDialog";

    private Context mContext;

    /**
     * Card matched in setDataAndEvent; its price is the base for every amount shown, full or
     * discounted.
     */
    private RoomCard roomCard;
    private ArrayList<RoomCard> cardList;

    private TextView iv_buy_discount;
    private ImageView iv_buy_wx;
    private ImageView iv_buy_zfb;
    private TextView tv_money;
    private LinearLayout mHintCon;
    /**
     * Option sent by the buy button: 1 or 2 from the two pay images, reset to 1 on each
     * setDataAndEvent call.
     */
    private int payType;

    /**
     * Callback receiving the payment option, the card type, the user and a goods id; this dialog
     * always passes type as the goods id.
     */
    public interface OnClickEvent{
        void onConfirm(int payType, int type,User user,int goodsId);
    }

    private static final int MARGIN_DEFAULT = 55;

    public DiscountCardSendDialog(Context context) {
        super(context);
        init(context);
    }

    public DiscountCardSendDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context context){
        mContext = context;
    }

    /**
     * Rebuilds cardList from the JSON array stored under "key_room_card", turning each element
     * into a RoomCard with Gson. The list is created first, so it is never null afterwards. Any
     * exception, such as a missing or malformed string, is swallowed and leaves only the cards
     * parsed before it.
     */
    private void parseCard()
    {
        try {
            cardList = new ArrayList<>();
            String strArray = Preference.getString(mContext, "key_room_card");
            JSONArray mJsonArray = new JSONArray(strArray);
            Gson gson = new Gson();
            for (int i = 0; i < mJsonArray.length(); i++) {
                Object objItem = mJsonArray.get(i);
                RoomCard bean = gson.fromJson(objItem.toString(), RoomCard.class);
                cardList.add(bean);
            }
        }
        catch (Exception e){}
    }

    @SuppressLint("SetTextI18n")
    public void setDataAndEvent(int type, User user,List<DiscountCardListBean.DiscountCardBean> disList,final OnClickEvent event) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        int lotteryState = Preference.getInt(getContext(),"day_task_state");

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_discount_card_send, null);
        // setOnClickListener marks the view clickable even when given a null listener.
        view.setOnClickListener(null);
        mHintCon = view.findViewById(R.id.hint_con);
        iv_buy_discount = view.findViewById(R.id.iv_buy_discount);
        ImageView img_4 = view.findViewById(R.id.tag4);
        TextView tx_zkk = view.findViewById(R.id.tx_zkk);
        // A stored day_task_state of -1 hides the discount button and its two companion views.
        if(lotteryState == -1){
            iv_buy_discount.setVisibility(View.GONE);
            img_4.setVisibility(View.GONE);
            tx_zkk.setVisibility(View.GONE);
        }
        else {
            iv_buy_discount.setVisibility(View.VISIBLE);
            img_4.setVisibility(View.VISIBLE);
            tx_zkk.setVisibility(View.VISIBLE);
        }


        parseCard();

        Log.d(TAG, "setDataAndEvent: " + type);
        // The first card with a matching id wins. roomCard is not reset first, so a card matched
        // by an earlier call stays when this call finds none.
        for (int i = 0; i < cardList.size(); i++) {
            RoomCard item = cardList.get(i);
            if (type == item.getId()) {
                roomCard = item;
                break;
            }
        }
        if (roomCard == null) {
            dismiss();
            return;
        }
        tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        View cancel = view.findViewById(R.id.item_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);
        // Starts with the first option shown selected; each listener swaps the two images so
        // exactly one looks selected.
        payType = 1;
        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx,false);
        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb,false);
        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx,false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb,false);
            }
        });

        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_wx,false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_zfb,false);
            }
        });
        TextView day = view.findViewById(R.id.tv_day);
        // Labels repeat in groups of three: 1, 4, 7, 10 get one day, 2, 5, 8, 11 one week, 3, 6,
        // 9, 12 a month; any other type keeps the inflated text.
        switch (type) {
            case 1:
            case 4:
            case 7:
            case 10:
                day.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                day.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                day.setText("畅享月卡");
                break;
        }
        ImageView imgType = view.findViewById(R.id.iv_hy_type);
        // Image by block of three: 1-3 and 7-9 share ic_card_type12, 4-6 use ic_card_type_seven,
        // 10-12 icon_card_ktv; 13 or more sets none.
        if (type < 4) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type12, imgType,false);
        } else if (type < 7) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type_seven, imgType,false);
        } else if (type < 10) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type12, imgType,false);
        } else if (type < 13) {
            ImageUtil.showImg(mContext, R.mipmap.icon_card_ktv, imgType,false);
        }
        View buy = view.findViewById(R.id.item_gm);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.onConfirm(payType, type,user,type);
                dismiss();
            }
        });
        iv_buy_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends option 4 and keeps the dialog open, so a chosen discount can later be
                // shown through updataDiscountInfo or firstUpdata.
                event.onConfirm(4,type,user,type);
            }
        });
        // show() has already run, so the window exists when setMargin resizes it.
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the discount label and color from disList, then applies any selected discount to the
     * price. state chooses the disType range checked: 0 for 1-3, 1 for 4-6, 2 for 7-9; other
     * states leave isUse false. Only the first entry in that range decides: it is usable when its
     * deadTime is after now and its disType equals type, and the loop stops either way.
     */
    public void firstUpdata(int state,List<DiscountCardListBean.DiscountCardBean> disList,int type){
        boolean isUse = false;
        if(disList.size() > 0) {
            switch (state){
                case 0:
                    for (int i = 0; i < disList.size(); i++) {
                        int disType = disList.get(i).disType;
                        long deadTime = disList.get(i).deadTime;
                        if (disType == 1 || disType == 2 || disType == 3) {
                            if (deadTime > System.currentTimeMillis() && disType == type) {
                                isUse = true;
                                break;
                            } else {
                                isUse = false;
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < disList.size(); i++) {
                        int disType = disList.get(i).disType;
                        long deadTime = disList.get(i).deadTime;
                        if (disType == 4 || disType == 5 || disType == 6) {
                            if (deadTime > System.currentTimeMillis() && disType == type) {
                                isUse = true;
                                break;
                            } else {
                                isUse = false;
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < disList.size(); i++) {
                        int disType = disList.get(i).disType;
                        long deadTime = disList.get(i).deadTime;
                        if (disType == 7 || disType == 8 || disType == 9) {
                            if (deadTime > System.currentTimeMillis() && disType == type) {
                                isUse = true;
                                break;
                            } else {
                                isUse = false;
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        else {
            isUse = false;
        }

        iv_buy_discount.setText(isUse ? "可使用折扣卡" : "暂无可用折扣卡");
        if(isUse){
            iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
        }
        else {
            iv_buy_discount.setTextColor(Color.parseColor("#C2C2C2"));
        }
        // A selected entry overrides the label above. Integer arithmetic: price 30 with discount
        // "8" gives 30*8/10 = 24; price 25 with "7" gives 175/10 = 17. A non-integer discount
        // makes Integer.parseInt throw.
        for (int i = 0; i < disList.size(); i++) {
            if (disList.get(i).isSel) {
                int number = roomCard.getPrice()*Integer.parseInt(disList.get(i).discount)/10;
                tv_money.setText(String.format("¥ %s元", number));
                iv_buy_discount.setText(String.format("使用折扣卡 %s折", disList.get(i).discount));
                iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
                mHintCon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    /**
     * Shows a discount picked or cleared elsewhere. When selected, the label shows its discount
     * and, if the string is not empty, the price becomes price*discount/10 with the hint shown;
     * when cleared, the full price returns and the hint hides. The label ends in the accent color
     * either way.
     */
    public void updataDiscountInfo(DiscountCardListBean.DiscountCardBean item){
        if(item.isSel){
            iv_buy_discount.setText(String.format("使用折扣卡 %s折",item.discount));
            if(FormatUtil.isNotEmpty(item.discount)) {
                int number = roomCard.getPrice()*Integer.parseInt(item.discount)/10;
                tv_money.setText(String.format("¥ %s元", number));
                mHintCon.setVisibility(View.VISIBLE);
            }
        }
        else {
            iv_buy_discount.setText("可使用折扣卡");
            tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
            mHintCon.setVisibility(View.GONE);
        }

        iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
    }

    /**
     * 设置左右边距
     */
    private void setMargin() {
        // Sizes the window to the full display width and height; it returns unchanged if the
        // window manager, display or window attributes are missing.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        getWindow().setAttributes(params);
    }
}
