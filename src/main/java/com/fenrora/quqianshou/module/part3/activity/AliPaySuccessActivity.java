/*
 * Shows a payment result screen built from the goods type, count and price passed in through
 * startActivity. parseIntent copies the extras into fields, and initView uses them to fill the two
 * text lines and style the header, choosing the look by whether the type is point. When a reward
 * bean arrived with the intent, it is handed to an ActiveRewardDialog. Each time the screen
 * resumes, a CustomEvent of type EVENT_ALI_PAY_RETURN is posted on the default EventBus.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;

import org.greenrobot.eventbus.EventBus;

public class AliPaySuccessActivity extends BaseActivity {

    private String goodsType;
    private int goodsCount;
    private String goodsPrice;
    private OnItemRewardBean mOnItemRewardBean;

    /**
     * The reward bean travels as a Serializable extra, so any OnItemRewardBean passed here must be
     * serializable; null is allowed and skips the dialog later.
     */
    public static void startActivity(Context context, String goodsType, int goodsCount, String goodsPrice, OnItemRewardBean onItemRewardBean){
        Intent intent = new Intent(context, AliPaySuccessActivity.class);
        intent.putExtra("goodsType",goodsType);
        intent.putExtra("goodsCount",goodsCount);
        intent.putExtra("goodsPrice",goodsPrice);
        intent.putExtra("onItemRewardBean",onItemRewardBean);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean bar)
    {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // A missing count reads as 0 and missing strings read as null; a null price is then
        // formatted as the text null.
        goodsCount = getIntent().getIntExtra("goodsCount",0);
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsType = getIntent().getStringExtra("goodsType");
        mOnItemRewardBean = (OnItemRewardBean) getIntent().getSerializableExtra("onItemRewardBean");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_ali_pay_success;
    }

    @Override
    public void initView() {

        TextView tv_goods_count = findViewById(R.id.tv_goods_count);
        TextView tv_goods_price = findViewById(R.id.tv_goods_price);

        View header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
        header_title.setText("支付结果");

        // Only the exact string point gets the white back icon, the white title, the bg_header_new
        // background and the points label. Any other type, including null, gets the
        // navigation_header colour and the rose label.
        if("point".equals(goodsType)){
            header_back.setImageResource(R.mipmap.icon_header_back_white);
            header_title.setTextColor(Color.WHITE);
            header.setBackgroundResource(R.drawable.bg_header_new);
            tv_goods_count.setText(String.format("商品名称：点数*%s", goodsCount));
        }else{
            header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
            tv_goods_count.setText(String.format("商品名称：玫瑰*%s", goodsCount));
        }
        tv_goods_price.setText(String.format("¥ %s元", goodsPrice));

        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });


        // The dialog is built only when a reward bean came with the intent, and setDataAndEvent
        // receives the constant 2 together with the bean.
        if(mOnItemRewardBean != null){
            ActiveRewardDialog dialog = new ActiveRewardDialog(this);
            if(dialog.isShowing()) dialog.dismiss();
            dialog.setDataAndEvent(2,mOnItemRewardBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ALI_PAY_RETURN));
    }
}
