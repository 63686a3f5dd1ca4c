/*
 * Shows a full-screen purchase dialog for one room card, picked by id from a JSON list cached in
 * Preference under key_room_card. setDataAndEvent parses the cache, finds the card and shows its
 * price and a type image chosen by id range. The user can switch between two pay types before
 * confirming. Confirm reports the chosen pay type and card id through OnClickEvent and closes;
 * another link opens CardSYActivity for the same id.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.CardSYActivity;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @category 自定义的购买房卡对话框
 */

public class TypeCardBuy2Dialog extends AlertDialog {

    // 默认间距
    private static final int MARGIN_DEFAULT = 55;

    /**
     * Cards decoded by parseCard; every parse builds a new list.
     */
    private ArrayList<RoomCard> cardList;
    private Context mContext;

    /**
     * The card whose id matches the requested one. While it is null, setDataAndEvent closes the
     * dialog.
     */
    private RoomCard roomCard;
    /**
     * Reset to 1 on each setDataAndEvent call and changed by the two pay icons.
     */
    private int payType;//1微信 2支付宝

    public TypeCardBuy2Dialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCardBuy2Dialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * The list is created before parsing, so it is never null afterwards. A failure while reading
     * or decoding is ignored and leaves the list holding the cards decoded up to that point,
     * possibly none.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cacheData = Preference.getString(mContext, "key_room_card");
            JSONArray jsonArray = new JSONArray(cacheData);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a JSON string and decoded by Gson into a
                // RoomCard.
                RoomCard response = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(response);
            }
        } catch (Exception e) {}
    }

    private ImageView iv_buy_wx;
    private ImageView iv_buy_zfb;
    public void setDataAndEvent(int buyCardId, OnClickEvent mEvent) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_buy2, null);
        contentView.setOnClickListener(null);
        parseCard();
        // Linear search that stops at the first card whose id equals buyCardId.
        for(int i=0;i<cardList.size();i++){
            RoomCard card = cardList.get(i);
            if(buyCardId == card.getId()){
                roomCard = card;
                break;
            }
        }

        //未找到对应的卡
        if(roomCard==null){
            // show() has already run, so a missing card makes the dialog appear and close at once,
            // with no listeners or content set.
            dismiss();
            return;
        }


        TextView tv_money = contentView.findViewById(R.id.tv_money);
        // %s inserts the string form of whatever getPrice returns.
        tv_money.setText(String.format("¥ %s元",roomCard.getPrice()));

        View fl_cancel = contentView.findViewById(R.id.item_cancel);
        fl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_buy_wx = contentView.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = contentView.findViewById(R.id.iv_buy_zfb);
        // Pay type 1 is preselected on every call, with its icon drawn selected and the other icon
        // unselected.
        payType = 1;
        ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s,iv_buy_wx,false);
        ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us,iv_buy_zfb,false);

        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s,iv_buy_wx,false);
                ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us,iv_buy_zfb,false);
            }
        });

        // Each pay icon sets payType and swaps the selected and unselected images, so exactly one
        // icon looks selected.
        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us,iv_buy_wx,false);
                ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s,iv_buy_zfb,false);
            }
        });

        TextView tv_hy_tag = contentView.findViewById(R.id.tv_day);
        tv_hy_tag.setText("畅享月卡");
        ImageView iv_hy_type = contentView.findViewById(R.id.iv_hy_type);
        // Picks the image by id range: below 4 one card image, 4 to 6 the seven-day image, 7 and
        // up the auction image. For example, id 5 gives the seven-day image.
        if(buyCardId<4){
            ImageUtil.showImg(mContext,R.mipmap.ic_card_type12,iv_hy_type,false);
        }else if(buyCardId<7){
            //七日会员
            ImageUtil.showImg(mContext,R.mipmap.ic_card_type_seven,iv_hy_type,false);
        }else{
            //拍卖卡
            ImageUtil.showImg(mContext,R.mipmap.icon_card_auction,iv_hy_type,false);
        }

        TextView iv_sy = contentView.findViewById(R.id.item_title2);
        iv_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card activity for the same id and closes this dialog without reporting
                // a purchase.
                CardSYActivity.startActivity(mContext,buyCardId);
                dismiss();
            }
        });


        View iv_confirm = contentView.findViewById(R.id.item_gm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEvent must not be null. It receives the pay type selected at tap time, for
                // example 2 after tapping the second icon, together with the requested id.
                mEvent.onConfirm(payType,buyCardId);
                dismiss();
            }
        });






        //设置间距
        setMargin();
        //显示布局
        setContentView(contentView);
    }


    /**
     * 设置间距
     */
    private void setMargin() {

        // 获取屏幕宽高
        WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

        // Sizes the window to the full default display, so a 1080x2340 display gives width 1080
        // and height 2340. If any object in the null-check chain is missing, the window keeps its
        // default size.
        DisplayMetrics metrics = new DisplayMetrics();
        if(mWindowManager !=null){
            if(mWindowManager.getDefaultDisplay() !=null){
                if(getWindow()!=null){
                    if(getWindow().getAttributes()!=null){
                        mWindowManager.getDefaultDisplay().getMetrics(metrics);

                        // 设置间距
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.width = metrics.widthPixels;
                        params.height = metrics.heightPixels;
                        getWindow().setAttributes(params);
                    }
                }
            }
        }

    }

    /**
     * Implemented by the caller to receive the selected pay type and card id when purchase is
     * confirmed.
     */
    public interface OnClickEvent {
        void onConfirm(int payType, int cardId);
    }
}
