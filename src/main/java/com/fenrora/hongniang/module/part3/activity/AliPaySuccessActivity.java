/*
 * Shows the result page after a purchase completes. startActivity packs the goods type, count and
 * price into the intent, parseIntent reads them back, and initView fills the header and two text
 * rows from them. The goods type "point" switches the header to a white icon and title on a
 * drawable background and labels the count as points. Any other type, including a missing one,
 * uses the plain header colour and the hearts label. Each time the page resumes it posts a success
 * event on the event bus.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class AliPaySuccessActivity extends BaseActivity {

    private int goodsCount;
    private String goodsPrice;
    private String goodsType;

    /**
     * The extra keys must match the ones parseIntent reads: value becomes goodsType and num
     * becomes goodsCount.
     */
    public static void startActivity(Context context, String value, int num, String price) {
        Intent intent = new Intent(context, AliPaySuccessActivity.class);
        intent.putExtra("goodsType", value);
        intent.putExtra("goodsCount", num);
        intent.putExtra("goodsPrice", price);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // A missing count reads as 0.
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsType = getIntent().getStringExtra("goodsType");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_ali_pay_success;
    }

    @Override
    public void initView() {
        TextView tvGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
        TextView tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        View header = findViewById(R.id.layout_header);
        ImageView back = (ImageView) findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("支付结果");

        if ("point".equals(goodsType)) {
            back.setImageResource(R.drawable.icon_header_back_white);
            title.setTextColor(Color.WHITE);
            header.setBackgroundResource(R.drawable.bg_header_new);
            // For example a count of 30 is shown as 点数*30.
            tvGoodsCount.setText(String.format("商品名称：点数*%s", goodsCount));
        } else {
            header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
            tvGoodsCount.setText(String.format("商品名称：爱心*%s", goodsCount));
        }

        tvGoodsPrice.setText(String.format("¥ %s元", goodsPrice));
        // Confirm behaves the same as the back arrow.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so coming back to this page posts the event
        // again.
        super.onResume();
        //充值成功，传递success消息
        EventBus.getDefault().post(new CustomEvent(21002));
    }
}
