/*
 * Lets the user change gender one time. Tapping either gender image or its tag opens a
 * confirmation dialog, and confirming sends the choice through UserPresenter.chooseGenderOnce. On
 * a CHOOSE_GENDER2 result, the stored key_gender_modify flag is set to false and MainActivity is
 * started; any failure is shown as a toast. initView attaches the presenter and registers with
 * EventBus, and onDestroy undoes both.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SexChangeActivity extends BaseActivity implements View.OnClickListener, UserView{

    private View layout_tip;
    private View btn_confirm;
    private ImageView item_gender1;
    private ImageView item_gender1_tag;
    private ImageView item_gender2;
    private ImageView item_gender2_tag;
    private UserPresenter userPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SexChangeActivity.class));
    }

    @Override
    public void success(int type, Object response) {
        switch (type) {
            case UserView.CHOOSE_GENDER2:
                ToastUtil.show("性别修改成功");
                Preference.saveBoolean(SexChangeActivity.this,"key_gender_modify",false);
                MainActivity.startActivity(SexChangeActivity.this);
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean isTransparent) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_sex_change;
    }

    @Override
    public void initView() {

        // Registration has no isRegistered guard, so initView must run only once per instance;
        // onDestroy unregisters.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        item_gender1 = findViewById(R.id.item_gender1);
        item_gender2 = findViewById(R.id.item_gender2);

        item_gender1_tag = findViewById(R.id.item_gender1_tag);
        item_gender2_tag = findViewById(R.id.item_gender2_tag);
        layout_tip = findViewById(R.id.layout_tip);
        btn_confirm = findViewById(R.id.btn_confirm);

        // Setting a null listener still makes the tip overlay clickable, so taps on it do not
        // reach the views beneath it.
        layout_tip.setOnClickListener(null);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        findViewById(com.push.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(com.push.R.id.header_title)).setText("性别修改");
        // Each gender image and its tag share one click target in onClick: the gender1 pair calls
        // chooseGender(1), and the gender2 pair calls chooseGender(2).
        ImageUtil.showImg(this, R.mipmap.ic_gender_nan_s, item_gender1_tag, false);
        ImageUtil.showImg(this, R.mipmap.ic_gender_nan, item_gender1, false);
        ImageUtil.showImg(this, R.mipmap.ic_gender_nv_s, item_gender2_tag, false);
        ImageUtil.showImg(this, R.mipmap.ic_gender_nv, item_gender2, false);
        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.item_gender1:
            case R.id.item_gender1_tag:
                chooseGender(1);
                break;

            case R.id.item_gender2:
            case R.id.item_gender2_tag:
                chooseGender(2);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {

        switch (event.getType()) {

        }
    }


    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Gender from the last accepted tap, 1 or 2, read by the dialog's confirm button when it is
     * pressed.
     */
    private int mGender;
    private long pressTime;
    /**
     * Accepts a tap only when more than 1000 ms have passed since the last accepted one. For
     * example, after a tap accepted at 5000 ms, a tap at 5800 ms is ignored and a tap at 6200 ms
     * is accepted.
     */
    private void chooseGender(int gender) {
        long time = System.currentTimeMillis();
        if(time - pressTime > 1000){
            mGender = gender;
            pressTime = time;
            showDialog();
        }
    }

    /**
     * Built on the first showDialog call and reused after that; its buttons read mGender when
     * pressed, so a later pick is sent through the same dialog.
     */
    private AlertDialog confirmDialog;
    private void showDialog(){
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(SexChangeActivity.this)
                    .setMessage("性别只能修改一次，修改后无法更改")
                    .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            confirmDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog closes first, and then the request is sent; its result
                            // arrives in success() or failed().
                            confirmDialog.dismiss();
                            userPresenter.chooseGenderOnce(mGender);
                        }
                    }).create();
        }
        confirmDialog.show();
    }
}
