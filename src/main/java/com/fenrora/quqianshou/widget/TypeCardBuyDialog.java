/*
 * Shows a full-screen purchase dialog for a room card, takes the card's price from a JSON list
 * stored in Preference under "key_room_card", and reports the user's choice back through
 * OnClickEvent. setDataAndEvent and setDataAndEvent2 each show the dialog, inflate a layout and
 * find the matching RoomCard. They then wire the payment-choice, buy, gift and trial buttons, size
 * the window and set the content view. The views and card they keep in fields are read later by
 * updataDiscountInfo and firstUpdata, which rewrite the price and the discount-card label. Call
 * those two only after setDataAndEvent has built its layout.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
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
import com.fenrora.quqianshou.module.part4.activity.CardSYActivity;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeCardBuyDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public TypeCardBuyDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCardBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

/**
 * Price label; it holds the full price when the dialog is built and a discounted price after a
 * discount card is applied.
 */
private TextView tv_money;
    private TextView iv_buy_discount;
    /**
     * Card picked from cardList by id; its getPrice() is the base for every price this dialog
     * shows, including discounted ones.
     */
    private RoomCard roomCard;
    /**
     * Replaced with a new list on each parseCard call, so it reflects the stored list at the time
     * the dialog is built.
     */
    private ArrayList<RoomCard> cardList;
    private LinearLayout mHintCon;
    /**
     * Decodes the stored JSON array one element at a time with Gson. The list is replaced before
     * parsing and the exception is swallowed. A missing or malformed value therefore leaves the
     * list empty, or holding only the elements read before the failure.
     */
    private void parseCard() {
        try {
            cardList=new ArrayList<>();
            String cardstr = Preference.getString(mContext, "key_room_card");
            JSONArray convertAll = new JSONArray(cardstr);
            Gson gson = new Gson();
            for (int i = 0; i <convertAll.length(); i++) {
                RoomCard object = gson.fromJson(convertAll.get(i).toString(), RoomCard.class);
                cardList.add(object);
            }
        }catch (Exception e){

        }
    }

    private ImageView iv_buy_wx;
    private ImageView iv_buy_zfb;
    /**
     * Code that the buy button sends to onConfirm: 1 while iv_buy_wx is chosen and 2 while
     * iv_buy_zfb is chosen. The other buttons send their own fixed codes.
     */
    private int payType;

    /**
     * Builds the non-cancelable variant, which adds the discount-card row and the hint view that
     * updataDiscountInfo uses. cardId selects the RoomCard and, through fixed ranges, the duration
     * label and type image.
     */
    public void setDataAndEvent(int cardId,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs first so that getWindow() has attributes when setMargin runs near the end.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_buy, null);
        view.setOnClickListener(null);

        mHintCon=view.findViewById(R.id.hint_con);

        // cardList must be filled before the lookup loop below; after a parse failure it is empty
        // and no card matches.
        parseCard();
        int  daytaskState = Preference.getInt(getContext(), "day_task_state");


        for (int i = 0; i <cardList.size(); i++) {
            RoomCard card=cardList.get(i);
            if(cardId==card.getId()){
                roomCard=card;
                break;
            }
        }
        // If no card has this id, roomCard stays unset on a new dialog. The dialog then closes
        // before any listener is attached, and the discount methods must not be called.
        if(roomCard==null){
            dismiss();
            return;
        }
        tv_money = view.findViewById(R.id.tv_money);
        // getPrice() is stored as a whole number, so for example a price of 30 is shown as "¥
        // 30元".
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);
        iv_buy_discount= view.findViewById(R.id.iv_buy_discount);
        ImageView tag4=view.findViewById(R.id.tag4);


        TextView tx_zkk=view.findViewById(R.id.tx_zkk);



        // Each build starts with iv_buy_wx chosen, which matches the images set just below.
        payType = 1;
        // A stored day_task_state of -1 hides the discount button, its tag image and its label;
        // any other value shows all three.
        if(daytaskState==-1){
            iv_buy_discount.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tx_zkk.setVisibility(View.GONE);
        }else{
            iv_buy_discount.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.VISIBLE);
            tx_zkk.setVisibility(View.VISIBLE);
        }


        // The two images behave like radio buttons: the chosen one gets ic_card_buy_s and the
        // other gets ic_card_buy_us. Each click listener swaps the images and sets payType.
        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb, false);
        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb, false);
            }
        });
        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_zfb, false);
            }
        });

        // Sends code 3 and leaves the dialog open; the price and label change only when the caller
        // passes a bean to updataDiscountInfo.
        iv_buy_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(3,cardId);
            }
        });

        TextView tv_day = view.findViewById(R.id.tv_day);

        // Ids cycle day, week, month in steps of three: 1, 4, 7 and 10 are day cards, 2, 5, 8 and
        // 11 are week cards, and 3, 6, 9 and 12 are month cards. Other ids keep the label text
        // from the layout.
        switch (cardId) {
            case 1:
            case 4:
            case 7:
            case 10:
                tv_day.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                tv_day.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                tv_day.setText("畅享月卡");
                break;
            default:
                break;
        }

        ImageView iv_hy_type=view.findViewById(R.id.iv_hy_type);

        // Each block of three ids gets one type image: below 4, 4–6, 7–9 and 10–12. For example,
        // cardId 8 fails both < 4 and < 7 and takes the auction image. Ids above 12 set no image.
        if (cardId < 4) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type12,iv_hy_type, false);
        } else if (cardId < 7) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type_seven,iv_hy_type, false);
        } else if (cardId < 10) {
            //拍卖房间
            ImageUtil.showImg(mContext, R.mipmap.icon_card_auction,iv_hy_type, false);
        } else if (cardId < 13) {
            //KTV房间
            ImageUtil.showImg(mContext, R.mipmap.icon_card_ktv,iv_hy_type, false);
        }


        TextView tv_shiyong = view.findViewById(R.id.item_title2);
        // The trial entry is hidden for ids above 12; its listener opens CardSYActivity with the
        // same id and closes the dialog.
        if(cardId>12){
            tv_shiyong.setVisibility(View.GONE);
        }
        tv_shiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardSYActivity.startActivity(mContext,cardId);
                dismiss();
            }
        });

        // Buy reports the current payType (1 or 2) and the card id, not the price on screen, and
        // then closes the dialog.
        view.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(payType,cardId);
                dismiss();
            }
        });
        // Gift posts an EventBus event and also reports code 0 before closing.
        view.findViewById(R.id.item_zs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //赠送好友
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY));
                onClickEvent.onConfirm(0,cardId);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Cancelable variant on layout dialog_card_buy22. It has the same lookup and the same payment,
     * duration, image, trial, buy and gift wiring as setDataAndEvent. It reads no day task state
     * and assigns neither iv_buy_discount nor mHintCon, so updataDiscountInfo and firstUpdata need
     * setDataAndEvent instead.
     */
    public void setDataAndEvent2(int cardId,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_buy22, null);
        view.setOnClickListener(null);

        parseCard();


        for (int i = 0; i <cardList.size(); i++) {
            RoomCard card=cardList.get(i);
            if(cardId==card.getId()){
                roomCard=card;
                break;
            }
        }
        if(roomCard==null){
            dismiss();
            return;
        }
        tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);


        payType = 1;

        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb, false);
        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_zfb, false);
            }
        });
        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_us, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_card_buy_s, iv_buy_zfb, false);
            }
        });

        TextView tv_day = view.findViewById(R.id.tv_day);

        switch (cardId) {
            case 1:
            case 4:
            case 7:
            case 10:
                tv_day.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                tv_day.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                tv_day.setText("畅享月卡");
                break;
            default:
                break;
        }

        ImageView iv_hy_type=view.findViewById(R.id.iv_hy_type);

        if (cardId < 4) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type12,iv_hy_type, false);
        } else if (cardId < 7) {
            ImageUtil.showImg(mContext, R.mipmap.ic_card_type_seven,iv_hy_type, false);
        } else if (cardId < 10) {
            //拍卖房间
            ImageUtil.showImg(mContext, R.mipmap.icon_card_auction,iv_hy_type, false);
        } else if (cardId < 13) {
            //KTV房间
            ImageUtil.showImg(mContext, R.mipmap.icon_card_ktv,iv_hy_type, false);
        }


        TextView tv_shiyong = view.findViewById(R.id.item_title2);
        if(cardId>12){
            tv_shiyong.setVisibility(View.GONE);
        }
        tv_shiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardSYActivity.startActivity(mContext,cardId);
                dismiss();
            }
        });

        view.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(payType,cardId);
                dismiss();
            }
        });
        view.findViewById(R.id.item_zs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //赠送好友
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY));
                onClickEvent.onConfirm(0,cardId);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Applies the card picked in the discount dialog. When the card is selected, the label shows
     * its discount and, if the discount text is non-empty, the price is recomputed and the hint
     * shown. When it is unselected, the full price returns and the hint hides. In both cases the
     * label ends orange.
     */
    public void updataDiscountInfo(DiscountCardListBean.DiscountCardBean bean){
        if(bean.isSel){
            iv_buy_discount.setText(String.format("使用折扣卡 %s折", bean.discount));
            if(FormatUtil.isNotEmpty(bean.discount)){
                // discount is read as tenths of the price with integer division. For example,
                // price 30 and discount "8" give 30*8/10 = 24, and price 25 and "7" give 175/10 =
                // 17. A discount that is not a whole number makes parseInt throw.
                int price = roomCard.getPrice() * Integer.parseInt(bean.discount) / 10;
                tv_money.setText(String.format("¥ %s元", price));
                mHintCon.setVisibility(View.VISIBLE);
            }

        }else{
            iv_buy_discount.setText(String.format("可使用折扣卡"));
            tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
            mHintCon.setVisibility(View.GONE);
        }
        iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
    }

    /**
     * Sets the first discount label once the card list is known. A bean already marked isSel is
     * applied at once. Otherwise type picks an id group (0: 1–3, 1: 4–6, 2: 7–9, 3: 10–12), and
     * the first listed card in that group decides whether a discount is offered.
     */
    public void firstUpdata(int type, List<DiscountCardListBean.DiscountCardBean> discountCardList, int cardId){
        boolean useZk=false;
        if (discountCardList.size() > 0) {
            for (int i = 0; i <discountCardList.size(); i++) {
                //判断默认选中 折扣卡
                if(discountCardList.get(i).isSel){
                    // Uses the same tenths rule as updataDiscountInfo; returning here skips the
                    // availability check and keeps the label orange.
                    int price = roomCard.getPrice() * Integer.parseInt(discountCardList.get(i).discount) / 10;
                    tv_money.setText(String.format("¥ %s元", price));
                    iv_buy_discount.setText(String.format("使用折扣卡 %s折", discountCardList.get(i).discount));
                    iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
                    return;
                }
            }
            // only the first card of the matching group is checked
            switch (type){
                case 0:
                    // Example: type 1, cardId 5 and disTypes [2, 5, 4]. The 2 is skipped and 5 is
                    // the first card in 4–6, so useZk becomes true if its deadTime is still ahead.
                    // With cardId 4 the same list gives false.
                    for (int i = 0; i <  discountCardList.size(); i++) {
                        int discount_type=discountCardList.get(i).disType;
                        long dead_Time = discountCardList.get(i).deadTime;
                        if ((discount_type == 1|| discount_type == 2|| discount_type == 3)) {
                            if( dead_Time> System.currentTimeMillis()&&discount_type==cardId){
                                useZk=true;
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < discountCardList.size(); i++) {
                        int discount_type=discountCardList.get(i).disType;
                        long dead_Time = discountCardList.get(i).deadTime;
                        if ((discount_type== 4|| discount_type == 5|| discount_type == 6)) {
                            if( dead_Time> System.currentTimeMillis()&&discount_type==cardId){
                                useZk=true;
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i <discountCardList.size(); i++) {
                        int discount_type=discountCardList.get(i).disType;
                        long dead_Time = discountCardList.get(i).deadTime;
                        if ((discount_type== 7|| discount_type == 8|| discount_type == 9)) {
                            if( dead_Time> System.currentTimeMillis()&&discount_type==cardId){
                                useZk=true;
                            }
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i <discountCardList.size(); i++) {
                        int discount_type=discountCardList.get(i).disType;
                        long dead_Time = discountCardList.get(i).deadTime;
                        if ((discount_type == 10|| discount_type == 11|| discount_type == 12)) {
                            if( dead_Time> System.currentTimeMillis()&&discount_type==cardId){
                                useZk=true;
                            }
                            break;
                        }
                    }
                    break;
            }
        }

        // An empty list, a type outside 0–3 or no usable card leaves useZk false, giving the grey
        // "暂无可用折扣卡". Otherwise the label is the orange "可使用折扣卡".
        iv_buy_discount.setText(useZk?"可使用折扣卡":"暂无可用折扣卡");
        if(useZk){
            iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
        }else{
            iv_buy_discount.setTextColor(Color.parseColor("#C2C2C2"));
        }
    }
















    /**
     * Sizes the dialog window to the full display width and height in pixels. It does nothing when
     * the window manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null
                && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }


    /**
     * type is the action code: 0 for gift, 1 or 2 for buy with that payment option, and 3 for the
     * discount picker.
     */
    public interface OnClickEvent {
        void onConfirm(int type,int cardId);
    }
}
