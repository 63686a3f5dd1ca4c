/*
 * Drives the market screen: initView binds the header, two banner images, ten animated panels and
 * three function buttons, and each button's click handler does the rest. The first button shows a
 * dialog that is built once and kept in a field. The third opens MarketPackageActivity. The second
 * flips the beanType field between 0 and 1; each flip swaps the images of the first two buttons
 * and plays shrink and grow animations on five pairs of panels, reversing each pair's roles on the
 * way back, so the state field and the animation fields are shared by every later click.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.push.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.MarketOperDialog;

/**
 * 趣宝集市页面
 */

public class MarketActivity extends BaseActivity implements UserView {


    /**
     * Created on first use by showMarketOperDialog and then kept for the life of the activity, so
     * repeated clicks reuse one instance.
     */
    MarketOperDialog marketOperDialog;

    //集市功能按钮
    ImageView iv_fun1, iv_fun2, iv_fun3;

    //动画
    View layout_part11, layout_part12, layout_part21, layout_part22, layout_part31, layout_part32,
            layout_part41, layout_part42, layout_part51, layout_part52;
    /**
     * There is one instance per panel rather than two shared ones: in each toggle branch every
     * instance is started on exactly one view, so no two panels drive the same Animation at once.
     */
    Animation animator11, animator12, animator21, animator22, animator31, animator32,
            animator41, animator42, animator51, animator52;


    /**
     * Ignores the argument and always forwards false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean opes) {
        super.setFitsSystemWindows(false);
    }

    /*
     * intent数据
     * */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MarketActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        // The layout comes from the app's own R class, while ll_left, header_title and the iv_fun
        // buttons are looked up with ids from the imported com.push.R, so those ids must name
        // views in this layout.
        return com.fenrora.quqianshou.R.layout.activity_market;
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("趣宝集市");
        // The two banner images are kept only as local variables; they are set once here and never
        // changed again.
        ImageView iv_b3 = findViewById(com.fenrora.quqianshou.R.id.iv_b3);
        ImageView iv_b4 = findViewById(com.fenrora.quqianshou.R.id.iv_b4);
        ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_market_t1, iv_b3, false);
        ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_market_t2, iv_b4, false);
        layout_part11 = findViewById(com.fenrora.quqianshou.R.id.layout_part11);
        layout_part12 = findViewById(com.fenrora.quqianshou.R.id.layout_part12);
        layout_part21 = findViewById(com.fenrora.quqianshou.R.id.layout_part21);
        layout_part22 = findViewById(com.fenrora.quqianshou.R.id.layout_part22);
        layout_part31 = findViewById(com.fenrora.quqianshou.R.id.layout_part31);
        layout_part32 = findViewById(com.fenrora.quqianshou.R.id.layout_part32);
        layout_part41 = findViewById(com.fenrora.quqianshou.R.id.layout_part41);
        layout_part42 = findViewById(com.fenrora.quqianshou.R.id.layout_part42);
        layout_part51 = findViewById(com.fenrora.quqianshou.R.id.layout_part51);
        layout_part52 = findViewById(com.fenrora.quqianshou.R.id.layout_part52);
        // Odd-numbered fields hold the shrink animation and even-numbered ones the grow animation,
        // matching layout_partN1 and layout_partN2 in the first toggle.
        animator11 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_small);
        animator12 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_big);
        animator21 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_small);
        animator22 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_big);
        animator31 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_small);
        animator32 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_big);
        animator41 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_small);
        animator42 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_big);
        animator51 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_small);
        animator52 = AnimationUtils.loadAnimation(this, com.fenrora.quqianshou.R.anim.anim_scale_big);


        iv_fun1 = findViewById(R.id.iv_fun1);
        iv_fun2 = findViewById(R.id.iv_fun2);
        iv_fun3 = findViewById(R.id.iv_fun3);

        iv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarketOperDialog();
            }
        });

        iv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beanType starts at 0, so the first click takes this branch: both button images
                // change, the second panel of each pair is made visible before the animations
                // start, and every first panel shrinks while its partner grows.
                if (beanType == 0) {
                    beanType = 1;
                    ImageUtil.showImg(MarketActivity.this, com.fenrora.quqianshou.R.mipmap.ic_market_btn2, iv_fun1, false);
                    ImageUtil.showImg(MarketActivity.this, com.fenrora.quqianshou.R.mipmap.ic_market_btn4, iv_fun2, false);
                    layout_part12.setVisibility(View.VISIBLE);
                    layout_part22.setVisibility(View.VISIBLE);
                    layout_part32.setVisibility(View.VISIBLE);
                    layout_part42.setVisibility(View.VISIBLE);
                    layout_part52.setVisibility(View.VISIBLE);
                    layout_part11.startAnimation(animator11);
                    layout_part12.startAnimation(animator12);
                    layout_part21.startAnimation(animator21);
                    layout_part22.startAnimation(animator22);
                    layout_part31.startAnimation(animator31);
                    layout_part32.startAnimation(animator32);
                    layout_part41.startAnimation(animator41);
                    layout_part42.startAnimation(animator42);
                    layout_part51.startAnimation(animator51);
                    layout_part52.startAnimation(animator52);
                } else {
                    // The way back swaps the instances within each pair, so layout_partN1 now
                    // grows and layout_partN2 shrinks; visibility is left as the first toggle set
                    // it.
                    beanType = 0;
                    ImageUtil.showImg(MarketActivity.this, com.fenrora.quqianshou.R.mipmap.ic_market_btn1, iv_fun1, false);
                    ImageUtil.showImg(MarketActivity.this, com.fenrora.quqianshou.R.mipmap.ic_market_btn3, iv_fun2, false);
                    layout_part11.startAnimation(animator12);
                    layout_part12.startAnimation(animator11);
                    layout_part21.startAnimation(animator22);
                    layout_part22.startAnimation(animator21);
                    layout_part31.startAnimation(animator32);
                    layout_part32.startAnimation(animator31);
                    layout_part41.startAnimation(animator42);
                    layout_part42.startAnimation(animator41);
                    layout_part51.startAnimation(animator52);
                    layout_part52.startAnimation(animator51);
                }
            }
        });

        iv_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the backpack list screen; this activity is not finished, so it stays
                // beneath the new screen.
                MarketPackageActivity.startActivity(MarketActivity.this);
            }
        });
    }

    //弹出集市操作对话框
    private void showMarketOperDialog() {
        // Lazy creation keeps one dialog per activity; setDataAndEvent runs on every click,
        // including the first.
        if (marketOperDialog == null) {
            marketOperDialog = new MarketOperDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        marketOperDialog.setDataAndEvent();
    }

    /**
     * Initialised when the activity is constructed, before initView runs, so the first iv_fun2
     * click always goes to the 0 branch.
     */
    int beanType = 0;//当前显示状态，0 或 1，点击 iv_fun2 切换


    /**
     * Both UserView callbacks are left empty, so any result delivered here is ignored.
     */
    @Override
    public void success(int tag, Object obj) {

    }

    @Override
    public void failed(String msg) {

    }

}
