/*
 * Shows a full-screen, non-cancelable room card purchase dialog. Besides buying with one of two
 * payment choices, it offers a third action that posts an EventBus event and confirms with payType
 * 0. setDataAndEvent reads the raw card list through parseCard, finds the card for the given id
 * and dismisses when there is none. The layout then gets the price, duration label, type icon and
 * payment images. The buy button reads the payType field chosen by taps when it calls the caller's
 * OnClickEvent.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.RoomCard;
import com.fenrora.hongniang.module.part4.activity.CardSYActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeCardBuyDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT                = 55;

    private Context mContext;

    private ImageView iv_buy_wx, iv_buy_zfb;
    /**
     * This is the payment choice passed to onConfirm: 1 by default or after tapping iv_buy_wx, 2
     * after tapping iv_buy_zfb. The item_zs action passes 0 instead.
     */
    private int payType;

    private RoomCard roomCard;
    private ArrayList<RoomCard> cardList;

    public TypeCardBuyDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCardBuyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Each call starts a new cardList from the roomcard raw resource. The stream is read into a
     * buffer of available() bytes with a single read, decoded with the default charset and split
     * into RoomCard objects with Gson. An exception stops parsing and keeps the cards read so far.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();

            InputStream inputStream = mContext.getResources().openRawResource(R.raw.roomcard);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String inStr = new String(buffer);

            JSONArray jsonArray = new JSONArray(inStr);
            Gson gson = new Gson();

            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard card = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    public void setDataAndEvent(int cardId, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_buy, null);
        view.setOnClickListener(null);

        parseCard();

        RoomCard roomCard1;
        // Stops at the first RoomCard whose id equals cardId.
        for (int i = 0; i < cardList.size(); i++) {
            roomCard1 = cardList.get(i);
            if (cardId == roomCard1.getId()) {
                roomCard = roomCard1;
                break;
            }
        }

        // No match means nothing to sell: the dialog is dismissed right after being shown, and the
        // view is never installed.
        if (null == roomCard) {
            dismiss();
            return;
        }

        TextView tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));

        View item_cancel = view.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);

        //默认微信
        payType = 1;
        ImageUtil.showImg(mContext, R.drawable.ic_card_buy_s, iv_buy_wx, false);
        ImageUtil.showImg(mContext, R.drawable.ic_card_buy_us, iv_buy_zfb, false);

        // The two images act as a radio pair: tapping one swaps the selected and unselected
        // drawables and sets payType.
        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtil.showImg(mContext, R.drawable.ic_card_buy_s, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.drawable.ic_card_buy_us, iv_buy_zfb, false);
            }
        });

        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtil.showImg(mContext, R.drawable.ic_card_buy_us, iv_buy_wx, false);
                ImageUtil.showImg(mContext, R.drawable.ic_card_buy_s, iv_buy_zfb, false);
            }
        });

        TextView tv_day = view.findViewById(R.id.tv_day);
        // For example, cardId 5 falls in the week case and, being 4 or more, gets ic_card_type3
        // below. cardId 2 gets the same label with ic_card_type12.
        switch (cardId) {
            case 1:
            case 4:
                tv_day.setText("畅享一天");
                break;
            case 2:
            case 5:
                tv_day.setText("畅享一周");
                break;
            case 3:
            case 6:
                tv_day.setText("畅享月卡");
                break;

        }

        ImageView iv_hy_type = view.findViewById(R.id.iv_hy_type);

        if (cardId < 4) {
            ImageUtil.showImg(mContext, R.drawable.ic_card_type12, iv_hy_type, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_card_type3, iv_hy_type, false);
        }

        TextView item_title2 = view.findViewById(R.id.item_title2);
        item_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CardSYActivity with the id and closes; no onConfirm is sent.
                CardSYActivity.startActivity(mContext, cardId);
                dismiss();
            }
        });
        view.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(payType, cardId);
                dismiss();
            }
        });
        // The event is posted before onConfirm receives payType 0, a value neither payment image
        // sets, so callers can tell this action apart from a purchase.
        view.findViewById(R.id.item_zs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(60003));
                onClickEvent.onConfirm(0, cardId);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    public interface OnClickEvent {
        void onConfirm(int payType, int cardId);
    }

    /**
     * Sets the window width and height to the full display metrics in pixels, and returns without
     * change if getWindow() or its attributes are null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (null != manager && null != manager.getDefaultDisplay()) {
            if (null == getWindow() || null == getWindow().getAttributes()) return;
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }
}
