/*
 * Shows a purchase confirmation for one room card chosen by id. setDataAndEvent shows the dialog
 * and calls parseCard to read the card list from the raw roomcard JSON. It then finds the matching
 * card, fills in the price, duration text and type image, and tracks in payType which of two
 * payment images is selected. The buy button passes payType, the card id and the user to the
 * caller's OnClickEvent and closes the dialog. Before the inflated layout replaces the content,
 * setMargin stretches the window to the screen.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.RoomCard;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class TypeCardSendDialog extends AlertDialog {
    private static final String TAG = "TypeCardSendDialog";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    private ArrayList<RoomCard> cardList;
    private ImageView iv_buy_wx, iv_buy_zfb;
    /**
     * Card matched by setDataAndEvent; it stays null until a match is found, and the method stops
     * early when it is still null.
     */
    private RoomCard roomCard;

    //支付方式
    private int payType;

    public TypeCardSendDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCardSendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds cardList from scratch on every call. It reads the whole raw resource into one
     * buffer sized by available(), decodes it with the platform default charset, and maps each
     * JSON array element to a RoomCard with Gson. Any exception is swallowed, so cardList holds
     * only the cards parsed before the failure, possibly none.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            InputStream inputStream = mContext.getResources().openRawResource(R.raw.roomcard);

            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);

            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                //json字符串转换成RoomCard实体类对象
                RoomCard card = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows and builds the dialog in one call. The dialog is shown first; if no card in the
     * resource has the given id, it is dismissed at once and nothing else is set up. Example:
     * cardId 5 with a card priced 30 gives "¥ 30元", the one-week text and the type3 image.
     */
    public void setDataAndEvent(final int cardId, final User user, final OnClickEvent onClickEvent) {
        // The back key and outside taps cannot close it; only the cancel item or the buy button
        // do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_send, null);
        // Setting even a null listener marks the root view clickable, so taps on its empty areas
        // are consumed there.
        view.setOnClickListener(null);

        parseCard();
        Log.d(TAG, "setDataAndEvent: " + cardId);
        // The first card with an equal id wins; later cards with the same id are ignored.
        for (int i = 0; i < cardList.size(); i++) {
            RoomCard card = cardList.get(i);
            if (cardId == card.getId()) {
                roomCard = card;
                break;
            }
        }
        if (roomCard == null) {
            dismiss();
            return;
        }
        TextView tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);
        // Selection defaults to 1 with iv_buy_wx highlighted; the two click handlers below keep
        // payType and the highlighted image in step.
        payType = 1;
        ImageUtil.showImg(mContext, R.drawable.ic_card_buy_s, iv_buy_wx, false);
        ImageUtil.showImg(mContext, R.drawable.ic_card_buy_us, iv_buy_zfb, false);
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

        //天卡、周卡、月卡
        TextView tv_day = view.findViewById(R.id.tv_day);

        // Ids 1 and 4, 2 and 5, and 3 and 6 share labels in pairs; any other id keeps the text
        // from the layout.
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
        // Ids below 4 get the type12 image and every other id gets type3, including ids outside
        // 1–6.
        if (cardId < 4) {
            ImageUtil.showImg(mContext, R.drawable.ic_card_type12, iv_hy_type, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_card_type3, iv_hy_type, false);
        }

        view.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends payType as it stands at tap time, so the payment image tapped last decides
                // it.
                onClickEvent.onConfirm(payType, cardId, user);
                dismiss();
            }
        });
        // show() has already run onCreate, where AlertDialog installs its own alert layout;
        // setting the inflated view after that replaces the alert layout.
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the full display width and height in pixels. If the window manager,
     * display, window or attributes are null, it returns and the dialog keeps its default size.
     */
    private void setMargin() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives payType (1 or 2, as set by the image handlers), the card id and the user given to
     * setDataAndEvent.
     */
    public interface OnClickEvent {
        void onConfirm(int payType, int cardId, User user);
    }
}
