/*
 * Builds a recharge dialog anchored at the bottom of the screen at full width. It holds a
 * three-column grid of charge options read from a stored JSON array, two payment-type toggles, and
 * a confirm button that hands the selected Charge back through OnClickEvent. setDataAndEvent shows
 * the dialog first, then builds the content only when the argument is a String; any other argument
 * dismisses it at once. chargeList is parsed once and shared by the grid adapter, the item-click
 * handler and the confirm handler, so selection carries over to later calls on the same instance.
 * The payment type travels as an Integer tag on the confirm view.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChargeInDialog2Adapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserQubaoDialog extends AlertDialog {

    private static final String TAG = "UserQubaoDialog";

    private Context mContext = null;
    private ChargeInDialog2Adapter adapter;
    private ArrayList<Charge> chargeList;

    public UserQubaoDialog(Context context) {
        this(context, 0);
    }

    /**
     * The theme argument is not passed on, so the dialog always uses UserPreferDialogStyle.
     */
    public UserQubaoDialog(Context context, int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(Object obj);
    }

    /**
     * Turns each element of the stored array into a Charge with Gson and preselects index 0, so
     * confirm works without a tap. Errors are swallowed. If the stored string is not a JSON array,
     * chargeList stays null because it is created after the array. A failing element leaves only
     * the entries before it. An empty array gives an empty list with nothing selected.
     */
    private void parseCharge() {
        try {
            String json = Preference.getString(mContext, "key_gold_charge");
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Charge charge = gson.fromJson(array.get(i).toString(), Charge.class);
                if (i == 0) {
                    charge.setSelected(true);
                }
                chargeList.add(charge);

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * show() runs before setContentView, so the window exists when setMargin adjusts its
     * attributes.
     */
    public void setDataAndEvent(Object uinfo, final OnClickEvent clickEvent) {
        setCanceledOnTouchOutside(true);
        show();
        if (uinfo instanceof String) {
            // The list is parsed only once per instance, so a second call keeps whatever option
            // the user last picked.
            if (chargeList == null) {
                parseCharge();
            }
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_qubao, null);
            View dialog_close = root.findViewById(R.id.dialog_close);
            TextView dialog_title = root.findViewById(R.id.dialog_title);
            TextView dialog_confirm = root.findViewById(R.id.dialog_confirm);
            View dialog_pay_type1 = root.findViewById(R.id.dialog_pay_type1);
            View dialog_pay_type2 = root.findViewById(R.id.dialog_pay_type2);
            // The second payment type starts selected, and tag 1 matches it. Each toggle later
            // sets its background pair and tag 0 or 1 together.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected2);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected2);
            dialog_confirm.setTag(1);
            ImageView iv_pay_wx = root.findViewById(R.id.iv_pay_wx);
            ImageView iv_pay_zfb = root.findViewById(R.id.iv_pay_zfb);
            ImageUtil.showImg(mContext, R.mipmap.ic_p_new_wx, iv_pay_wx, false);
            ImageUtil.showImg(mContext, R.mipmap.ic_p_new_zfb, iv_pay_zfb, false);
            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected2);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected2);
                    dialog_confirm.setTag(0);
                }
            });
            dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected2);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected2);
                    dialog_confirm.setTag(1);
                }
            });

            // Clears every flag and then sets the tapped one, so exactly one charge stays
            // selected. It also rewrites the confirm label, e.g. a price of 6 gives "立即支付（6元）".
            // Until the first tap the label is whatever the layout holds.
            adapter = new ChargeInDialog2Adapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows the stored integer under key_gold as the title text.
            dialog_title.setText(String.format("%s", Preference.getInt(mContext, "key_gold")));
            RecyclerView recyclerView = root.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(adapter);
            // Takes the first selected charge, copies the payment tag into its charge type,
            // reports it and dismisses. With an empty list nothing is selected, so a tap does
            // nothing and the dialog stays open.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            charge.setChargeType((Integer) dialog_confirm.getTag());
                            clickEvent.onConfirm(charge);
                            dismiss();
                            break;
                        }
                    }
                }
            });
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setMargin();
            setContentView(root);
        } else {
            dismiss();
        }
    }

    /**
     * Stretches the window to the display's pixel width with wrap-content height and pins it to
     * the bottom. If any window piece is null it returns with the layout unchanged.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
