/*
 * Displays the outcome of real-name verification from two intent extras, a success flag and a
 * reason text, which startActivity packs and parseIntent reads. initView calls showResult with
 * those fields, so parseIntent must run before it. The header back button posts
 * EVENT_AUTH_SUCCESS2, which LiveRZAuthActivity listens for to close itself. On both outcomes the
 * action button just finishes this screen.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRZResultActivity extends BaseActivity implements UserView {
    TextView header_title;
    UserPresenter userPresenter;
    ImageView iv_result;
    TextView tv_result, tv_result_tip, tv_result_fun;
    /**
     * Failure reason from the "mResult" extra. It is shown only when mSuccess is false.
     */
    String mResult;
    boolean mSuccess;

    @Override
    public void success(int method, Object response) {
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
    }

    /**
     * Callers pass an empty reason on success, because the success view never reads it.
     */
    public static void startActivity(Context context, boolean isSuccess, String mResult) {
        Intent intent = new Intent(context, LiveRZResultActivity.class);
        intent.putExtra("mSuccess", isSuccess);
        intent.putExtra("mResult", mResult);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isStatusHeight) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before leaving so that an open LiveRZAuthActivity also
                // finishes.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS2));
                onBackPressed();
            }
        });
        header_title = findViewById(R.id.header_title);
        header_title.setText("实名认证");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);

        iv_result = findViewById(com.fenrora.quqianshou.R.id.iv_result);
        tv_result = findViewById(com.fenrora.quqianshou.R.id.tv_result);
        tv_result_tip = findViewById(com.fenrora.quqianshou.R.id.tv_result_tip);
        tv_result_fun = findViewById(com.fenrora.quqianshou.R.id.tv_result_fun);
        showResult(mSuccess, mResult);
    }

    /**
     * Success shows fixed texts and the success icon. Failure puts err into the tip, for example
     * "网络错误" becomes "可能原因：网络错误", together with the fail icon and a retry label.
     */
    public void showResult(boolean isSuccess, String err) {
        if (isSuccess) {
            tv_result.setText("认证成功");
            tv_result_fun.setText("返回");
            tv_result_tip.setText("感谢您的信任与支持");
            ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_detect_success, iv_result, false);
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            tv_result.setText("验证不通过");
            tv_result_tip.setText(String.format("可能原因：%s", err));
            tv_result_fun.setText("重新认证");
            ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_detect_fail, iv_result, false);
            // Retry only closes this screen and does not start a new verification here.
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // Releases the presenter view and EventBus registration set up in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

        }
    }

    @Override
    public void parseIntent() {
        // A missing flag defaults to false, so the failure view is shown.
        mSuccess = getIntent().getBooleanExtra("mSuccess", false);
        mResult = getIntent().getStringExtra("mResult");
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_live_rz_result;
    }
}
