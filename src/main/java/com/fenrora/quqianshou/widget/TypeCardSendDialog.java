/*
 * Shows a full-screen purchase dialog for one room card, chosen by its id, from a card list stored
 * as a JSON array under "key_room_card". setDataAndEvent does all the work. It parses the list,
 * finds the matching RoomCard, fills in the price, period text and type image, and wires a two-way
 * payment choice held in payType. When no card matches, the dialog dismisses itself without
 * showing any content. Confirm passes the current payType, the card id and the given User to the
 * caller's OnClickEvent, then dismisses.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class TypeCardSendDialog extends AlertDialog {
    private static final String TAG = "TypeCardSendDialog";
    //默认屏幕左右间距
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Kept from the constructor and used for inflating, preferences and image loading.
     */
    private Context mContext;
    /**
     * Set only by the lookup loop in setDataAndEvent and never reset there, so a later call with
     * no match keeps the card found by an earlier call.
     */
    private RoomCard roomCard;
    private ArrayList<RoomCard> cardList;

    private ImageView iv_buy_wx, iv_buy_zfb;
    /**
     * 1 when iv_buy_wx is chosen, 2 when iv_buy_zfb is chosen; reset to 1 on every setDataAndEvent
     * call.
     */
    private int payType;

    public TypeCardSendDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCardSendDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 对参数进行初始化
     * */
    private void init(Context context){
        mContext = context;
    }

    public void setDataAndEvent(int card, User user, OnClickEvent event){
        // Back presses and outside touches cannot close the dialog; only the cancel view or
        // confirm does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_send, null);
        view.setOnClickListener(null);

        // A stored value of -1 hides the discount views further down; any other value shows them.
        int day_task_state = Preference.getInt(getContext(),"day_task_state");

        // Rebuilds cardList from preferences on each call, so the lookup reads the list as
        // currently stored.
        parseCard();
        Log.d(TAG, "setDataAndEvent: "+card);

        // Linear search by id where the first match wins; for card 5 the loop stops at the first
        // entry whose getId() is 5.
        for(int i=0;i<cardList.size();i++){
            RoomCard card1 = cardList.get(i);
            if(card == card1.getId()){
                roomCard = card1;
                break;
            }
        }

        // An empty or unparsable list, or an id not in it, ends here with the dialog dismissed and
        // no listeners set.
        if(roomCard == null){
            dismiss();
            return;
        }

        TextView tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元",roomCard.getPrice()));

        View item_cancel = view.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(v -> dismiss());

        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);
        // The first option starts as chosen; the two image calls below draw it as chosen and the
        // other as not chosen.
        payType = 1;
        ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s, iv_buy_wx,false);
        ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us, iv_buy_zfb,false);

        TextView iv_buy_discount = view.findViewById(R.id.iv_buy_discount);
        ImageView tag4 = view.findViewById(R.id.tag4);
        TextView tx_zkk = view.findViewById(R.id.tx_zkk);
        if (day_task_state==-1){
            iv_buy_discount.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tx_zkk.setVisibility(View.GONE);
        }else{
            iv_buy_discount.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.VISIBLE);
            tx_zkk.setVisibility(View.VISIBLE);
        }

        // Each option's click sets payType and swaps the two icons, so one of them shows as
        // chosen.
        iv_buy_wx.setOnClickListener(view1 -> {
            payType = 1;
            ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s, iv_buy_wx,false);
            ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us, iv_buy_zfb,false);
        });

        iv_buy_zfb.setOnClickListener(view12 -> {
            payType = 2;
            ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_us, iv_buy_wx,false);
            ImageUtil.showImg(mContext,R.mipmap.ic_card_buy_s, iv_buy_zfb,false);
        });

        TextView tv_day = view.findViewById(R.id.tv_day);
        // Ids come in groups of three: (card - 1) % 3 giving 0, 1 or 2 selects the one-day,
        // one-week or monthly text. For card 8, (8 - 1) % 3 = 1, which gives the week text. Ids
        // outside 1 to 12 keep the layout's text.
        switch (card){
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
        }

        // Ids below 4 and ids 7 to 9 share ic_card_type12, while 4 to 6 and 10 to 12 each get
        // their own image. Card 8 therefore gets ic_card_type12, and 13 or more leaves the view as
        // inflated.
        ImageView iv_hy_type = view.findViewById(R.id.iv_hy_type);
        if(card<4){
            ImageUtil.showImg(mContext,R.mipmap.ic_card_type12, iv_hy_type,false);
        }else if(card<7){
            ImageUtil.showImg(mContext,R.mipmap.ic_card_type_seven, iv_hy_type,false);
        }else if(card<10){
            ImageUtil.showImg(mContext,R.mipmap.ic_card_type12, iv_hy_type,false);
        }else if(card<13){
            ImageUtil.showImg(mContext,R.mipmap.icon_card_ktv, iv_hy_type,false);
        }

        View item_confirm = view.findViewById(R.id.item_gm);
        // Passes payType as it stands at the moment of the click, then closes.
        item_confirm.setOnClickListener(v -> {
            event.onConfirm(payType,card,user);
            dismiss();
        });

        // The window is sized before the content view is set.
        setMargin();
        setContentView(view);
    }


    /**
     * Fills cardList with one RoomCard per array element; each element is turned back into a JSON
     * string and mapped by Gson. Any exception stops parsing and leaves cardList with only the
     * entries read before it, possibly none.
     */
    private void parseCard(){
        try{
            cardList = new ArrayList<>();
            String result = Preference.getString(mContext,"key_room_card");
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            for(int i=0;i<jsonArray.length();i++){
                RoomCard gift = gson.fromJson(jsonArray.get(i).toString(),RoomCard.class);
                cardList.add(gift);
            }
        }catch (Exception e){
            return;
        }
    }


    /**
     * 设置Dialog宽高为全屏
     * */
    private void setMargin(){

        // Stretches the window to the display's full pixel width and height. If the window
        // manager, display, window or its attributes is null, the size is left unchanged.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes()!=null){
            wm.getDefaultDisplay().getMetrics(metrics);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = metrics.widthPixels;
            p.height = metrics.heightPixels;

            getWindow().setAttributes(p);
        }

    }


    /**
     * 点击确定时满足条件的处理逻辑
     * */
    public interface OnClickEvent{
        /**
         * payType is 1 or 2 as set by the option clicks; card is the id given to setDataAndEvent.
         */
        void onConfirm(int payType, int card, User user);
    }

}
