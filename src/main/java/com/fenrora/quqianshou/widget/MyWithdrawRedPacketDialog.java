/*
 * Shows a withdrawal-fee reduction voucher in a dialog that fills the screen and cannot be
 * cancelled. setDataAndEvent does all the work: it shows the dialog, inflates the layout, fills in
 * the amount, the title, the number of friends still to invite and the avatar list, then sets that
 * layout as the content. Both the add tile and the button call onConfirm and then dismiss the
 * dialog. The close text only dismisses it.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskShareAdapter;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;

public class MyWithdrawRedPacketDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = "WithdrawRedPacketDialog";
    private Context mContext;

    public MyWithdrawRedPacketDialog(Context context) {
        super(context);
        init(context);
    }

    public MyWithdrawRedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    // 红包显示控制
    public void setDataAndEvent(WithDrawResponse.ExclusiveInfosBean data, OnClickEvent onClickEvent) {
        // The back key and taps outside cannot close the dialog; only the close, add and button
        // views do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        // The content is inflated after show() and is applied at the end through setContentView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_mywithdraw_redpacket, null);
        rootView.setOnClickListener(null);
        TextView discount = rootView.findViewById(R.id.discount);
        TextView title = rootView.findViewById(R.id.title);
        TextView desc = rootView.findViewById(R.id.desc);
        Button btn = rootView.findViewById(R.id.btn);
        RelativeLayout add=rootView.findViewById(R.id.add);
        int h1=FormatUtil.Dp2Px(mContext,44f);
        int w2=FormatUtil.Dp2Px(mContext,44f);
        // With more than four avatars, the add tile shrinks from a 44dp square to a 34dp square.
        if(data.avatarInfos.size()>4){
            h1=FormatUtil.Dp2Px(mContext,34f);
            w2=FormatUtil.Dp2Px(mContext,34f);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(h1, w2);
        add.setLayoutParams(layoutParams);
        // Example: discountMoney "5" gives "5¥". Characters 0 to 1 get 38dip and the sign at 1 to
        // 2 gets 18dip.
        String discounts = data.discountMoney + "\u00A5";
        SpannableStringBuilder builder = new SpannableStringBuilder(discounts);

//AbsoluteSizeSpan第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(38,true);
        builder.setSpan(span,0,data.discountMoney.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(18,true);
        builder.setSpan(span2,data.discountMoney.length(),data.discountMoney.length()+1 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        discount.setText(builder);
        title.setText(String.format("%s元提现手续减免券", data.withdrawMoney));
        // The friends still needed are total minus the avatars already present. For example, total
        // 5 with 2 avatars gives 3. The wording starting with "再" is used only when at least one
        // avatar exists.
        int count = data.total - data.avatarInfos.size();
        if (data.avatarInfos.size() == 0) {
            desc.setText(String.format("邀请%s位好友注册直接减免", count));
        } else {
            desc.setText(String.format("再邀请%s位好友注册直接减免", count));
        }
        TextView closeText = rootView.findViewById(R.id.close);
        closeText.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             dismiss();
                                         }
                                     }
        );
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        RecyclerView rv = rootView.findViewById(R.id.rv);
        // The adapter gets both the item layout and the avatar count, then the list through
        // setNewData.
        TaskShareAdapter taskShareAdapter =new TaskShareAdapter(R.layout.adapter_task_share,data.avatarInfos.size());
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(taskShareAdapter);
        taskShareAdapter.setNewData(data.avatarInfos);
        // The window is sized to the full display before the content is set.
        setMargin();
        setContentView(rootView);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Sets the window to the display's full pixel width and height. It returns without changing
     * anything if the window manager, display, window or its attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;//设置宽度
        lp.height = dm.heightPixels;//设置高度
        getWindow().setAttributes(lp);
    }

}
