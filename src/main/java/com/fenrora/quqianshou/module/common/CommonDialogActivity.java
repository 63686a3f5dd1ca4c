/*
 * Shows one of three dialog layouts, chosen by an integer type in the launching Intent, then
 * closes and reports a result to the caller. layoutResId is the only place that stores mType, so
 * initView relies on it having run first. initView then wires the click listeners for the matching
 * layout and fills in the message that parseIntent read. Background and close taps finish with
 * RESULT_OK and no data. The continue and retry buttons also return an Intent that carries
 * "CONTINUE_PLAY".
 */
package com.fenrora.quqianshou.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;

/**
 * 通用弹框，按类型显示不同的布局：
 * 0：南瓜成功弹框
 * 1：南瓜失败弹框
 * 6：元旦活动规则弹框
 */
public class CommonDialogActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Extra keys written only by the six-argument start overload.
     */
    private static final String PARAMS_ENTER_ROOM_UID = "PARAMS_ENTER_ROOM_UID";
    private static final String PARAMS_ENTER_ROOM_RID = "PARAMS_ENTER_ROOM_RID";
    private static final String PARAMS_ENTER_ROOM_NICK_NAME = "PARAMS_ENTER_ROOM_NICK_NAME";
    private static final String PARAMS_DIALOG_MESSAGE = "PARAMS_DIALOG_MESSAGE";
    /**
     * The same key carries an int in the launching Intent and the String "CONTINUE_PLAY" in the
     * result Intent built by onClick.
     */
    public static final String PARAMS_DIALOG_TYPE = "PARAMS_DIALOG_TYPE";
    public static final int DIALOG_PUMPKIN_SUCCESS_TYPE = 0;
    public static final int DIALOG_PUMPKIN_FAIL_TYPE = 1;
    public static final int DIALOG_SHOW_YUANDAN_RULE = 6;//元旦活动规则

    private int mType = DIALOG_PUMPKIN_SUCCESS_TYPE;//弹窗类型
    private String mDialogMsg;
    private UserPresenter mUserPresenter;

    /**
     * Launches for a result so the caller gets the RESULT_OK set on close; msg becomes the body
     * text of either pumpkin layout.
     */
    public static void start(Activity context, int type, String msg, int resultCode) {
        Intent starter = new Intent(context, CommonDialogActivity.class);
        starter.putExtra(PARAMS_DIALOG_TYPE, type);
        starter.putExtra(PARAMS_DIALOG_MESSAGE, msg);
        context.startActivityForResult(starter, resultCode);
    }

    /**
     * Launches without asking for a result and without a message extra, so mDialogMsg stays null.
     */
    public static void start(Activity context, int type) {
        Intent starter = new Intent(context, CommonDialogActivity.class);
        starter.putExtra(PARAMS_DIALOG_TYPE, type);
        context.startActivity(starter);
    }

    public static void start(Activity context, int type, String uid, String rid, String name, int resultCode) {
        Intent starter = new Intent(context, CommonDialogActivity.class);
        starter.putExtra(PARAMS_DIALOG_TYPE, type);
        starter.putExtra(PARAMS_ENTER_ROOM_UID, uid);
        starter.putExtra(PARAMS_ENTER_ROOM_RID, rid);
        starter.putExtra(PARAMS_ENTER_ROOM_NICK_NAME, name);
        context.startActivityForResult(starter, resultCode);
    }

    @Override
    public int layoutResId() {
        // A missing extra falls back to the success type, and initView branches on the value
        // stored here.
        mType = getIntent().getIntExtra(PARAMS_DIALOG_TYPE, DIALOG_PUMPKIN_SUCCESS_TYPE);
        if (mType == DIALOG_SHOW_YUANDAN_RULE){
            return R.layout.dialog_yuandan_rule_layout;
        }
        // Example: type 1 gives the fail layout, while a type such as 3 matches none of the three
        // constants and returns 0.
        return mType == DIALOG_PUMPKIN_SUCCESS_TYPE ? R.layout.layout_dialog_pumpkin_success :
                mType == DIALOG_PUMPKIN_FAIL_TYPE ? R.layout.layout_dialog_pumpkin_fail : 0;
    }

    @Override
    public void parseIntent() {
        mDialogMsg = getIntent().getStringExtra(PARAMS_DIALOG_MESSAGE);
    }

    @Override
    public void initView() {
        // The presenter is attached only so onDestroy can detach it; this class's success and
        // failed callbacks are empty.
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        // Each branch looks up views that exist only in its own layout, so the branch must match
        // the layout picked in layoutResId.
        if (mType == DIALOG_PUMPKIN_SUCCESS_TYPE) {
            playPumpkinSuccess();
        } else if (mType == DIALOG_PUMPKIN_FAIL_TYPE) {
            playPumpkinFail();
        } else if (mType == DIALOG_SHOW_YUANDAN_RULE){
            initLeaderRule();
        }

    }

    private void initLeaderRule() {
        //background
        LinearLayout container = findViewById(R.id.ll_leaderRule_container);
        // White background with all corners rounded by 12dp, converted to pixels for the current
        // screen density.
        container.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setAllRoundDp(FormatUtil.Dp2Px(this, 12.0F))
                .build());

        // A tap anywhere on the outer container closes the rule dialog through onClick.
        findViewById(R.id.rl_allContainer).setOnClickListener(this);
    }

    private void playPumpkinSuccess() {
        //点击弹框消失
        findViewById(R.id.rl_success_container).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_continue).setOnClickListener(this);
        TextView succTv = findViewById(R.id.tv_dialogPumpkin_success);
        succTv.setText(mDialogMsg);
    }

    private void playPumpkinFail() {
        findViewById(R.id.rl_pumpkinFail_container).setOnClickListener(this);
        findViewById(R.id.iv_dialogPumpkinFail_close).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_failRetry).setOnClickListener(this);
        TextView failTv = findViewById(R.id.tv_dialogPumpkin_failMsg);
        failTv.setText(mDialogMsg);
    }

    @Override
    public void onBackPressed() {
        // Back is treated like a background tap: RESULT_OK with no data Intent.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every case finishes with RESULT_OK, so callers can tell continue or retry apart from a
        // dismiss only by whether the result Intent carries the extra.
        switch (v.getId()) {
            case R.id.rl_success_container://点击弹框消失
            case R.id.rl_pumpkinFail_container://点击弹框消失
            case R.id.iv_dialogPumpkinFail_close://点击关闭按钮弹框消失
            case R.id.rl_allContainer:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_dialogPumpkin_continue://继续
            case R.id.tv_dialogPumpkin_failRetry://重新开始
                Intent intent = new Intent();
                intent.putExtra(PARAMS_DIALOG_TYPE, "CONTINUE_PLAY");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUserPresenter is set only in initView, so this assumes initView ran.
        mUserPresenter.detachView();
    }

    @Override
    public void success(int code, Object obj) {

    }


    @Override
    public void failed(String error) {

    }
}
