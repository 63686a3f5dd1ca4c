/*
 * Shows a full-screen list of discount cards, marks which ones are usable for a given card id, and
 * reports the user's pick by position through OnClickEvent. setDataAndEvent writes usable flags
 * onto the caller's beans and hands them to a DiscountCardAdapter with an empty-state view. On an
 * item click it keeps at most one bean selected through isSel, then calls back and closes. The
 * caller reads the selection from its own beans after the callback. getRoomType separately decodes
 * the stored room-card list.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DiscountCardAdapter;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;

import java.util.ArrayList;
import java.util.List;

public class TypeCardDiscountDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public TypeCardDiscountDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCardDiscountDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    private List<DiscountCardListBean.DiscountCardBean> discountCardList=new ArrayList<>();
    /**
     * The dialog is not cancelable; only the close icon, an item click or the empty-view button
     * ends it.
     */
    public void setDataAndEvent(int tabIndex,int cardId, List<DiscountCardListBean.DiscountCardBean> discountCardBeans,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_discount, null);

        // Inflated separately and given to the adapter as its empty view; the button comes from
        // this view, not from the main layout.
        View empty = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_discount_empty, null);

        view.setOnClickListener(null);


        RecyclerView rv=view.findViewById(R.id.rv);
        ImageView item_cancel=view.findViewById(R.id.item_cancel);
        Button btn=empty.findViewById(R.id.btn);
        DiscountCardAdapter discountCardAdapter=new DiscountCardAdapter(R.layout.adapter_discount_card);
        discountCardAdapter.setEmptyView(empty);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(discountCardAdapter);

        // tabIndex 0–2 selects the id groups 1–3, 4–6 and 7–9; any other value leaves the beans'
        // usable flags as they came in.
        if (discountCardBeans.size() > 0) {
            switch (tabIndex){
                case 0:
                    for (int i = 0; i < discountCardBeans.size(); i++) {
                        int discount_type=discountCardBeans.get(i).disType;
                        long dead_Time = discountCardBeans.get(i).deadTime;
                        // A bean is usable when its disType equals cardId and either its disType
                        // is in this group or its deadTime is after now. For example, with cardId
                        // 2, a bean of disType 2 is usable whatever its deadTime, and one of
                        // disType 5 never is.
                        if (discount_type==cardId&&(discount_type == 1|| discount_type == 2|| discount_type == 3|| dead_Time>System.currentTimeMillis())) {
                            discountCardBeans.get(i).usable=true;
                        }else{
                            discountCardBeans.get(i).usable=false;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < discountCardBeans.size(); i++) {
                        int discount_type=discountCardBeans.get(i).disType;
                        long dead_Time = discountCardBeans.get(i).deadTime;
                        if (discount_type==cardId&&(discount_type == 4|| discount_type == 5|| discount_type == 6|| dead_Time>System.currentTimeMillis())) {
                            discountCardBeans.get(i).usable=true;
                        }else{
                            discountCardBeans.get(i).usable=false;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < discountCardBeans.size(); i++) {
                        int discount_type=discountCardBeans.get(i).disType;
                        long dead_Time = discountCardBeans.get(i).deadTime;
                        if (discount_type==cardId&&(discount_type == 7|| discount_type == 8|| discount_type == 9|| dead_Time>System.currentTimeMillis())) {
                            discountCardBeans.get(i).usable=true;
                        }else{
                            discountCardBeans.get(i).usable=false;
                        }
                    }
                    break;
            }
        }

        discountCardAdapter.setNewData(discountCardBeans);
        discountCardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the clicked bean and clears every other one. A second click on the
                // selected card therefore deselects it and shows the toast; the position is
                // reported in both cases.
                for (int i = 0; i <discountCardBeans.size(); i++) {
                    if(i==position){
                        discountCardBeans.get(i).isSel=!discountCardBeans.get(i).isSel;
                    }else{
                        discountCardBeans.get(i).isSel=false;
                    }
                }
                if(!discountCardBeans.get(position).isSel){
                    ToastUtil.show("取消使用");
                }
                // position indexes discountCardBeans, the same list the caller passed in, so the
                // caller can look up the bean and its isSel flag.
                onClickEvent.onConfirm(position);
                dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 tells the caller the empty-state button was pressed rather than a card.
                onClickEvent.onConfirm(-1);
                dismiss();
            }
        });

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });









        setMargin();
        setContentView(view);
    }


    /**
     * Decodes the same "key_room_card" Preference string as TypeCardBuyDialog, but in one Gson
     * call into a typed list; a malformed value throws here instead of being swallowed.
     */
    public ArrayList<RoomCard> getRoomType(){
        String s = Preference.getString(mContext, "key_room_card");
        return new Gson().fromJson(s, new TypeToken<ArrayList<RoomCard>>(){}.getType());
    }




    /**
     * Same full-display sizing as in TypeCardBuyDialog; it runs after show() so the window has
     * attributes.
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
     * Receives a list position, or -1 from the empty-state button.
     */
    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
