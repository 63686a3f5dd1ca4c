/*
 * Edits the five partner conditions (location, age, height, education and income) for the user
 * whose uid arrives in the intent. initView loads the option lists from string-array resources,
 * registers on EventBus and asks the presenter for the main page with request type 10003; success
 * copies the current values into the five labels. Tapping a label opens a PickerDialog with a type
 * code from 1001 to 1005, and clickEvent writes the confirmed value back into the matching label.
 * Save sends the label texts as JSON over the Pomelo client. The reply is turned into bus events,
 * which onEvent handles on the main thread.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.CommonResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.PickerDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserConditionActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Picker options, filled from R.array resources in initView. Arrays.asList returns fixed-size
     * lists backed by the resource arrays.
     */
    private List<String> cdLocationList;
    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private List<String> cdIncomeList;
    private TextView user_location;
    private TextView user_age;
    private TextView user_height;
    private TextView user_education;
    private TextView user_income;
    private UserPresenter userPresenter;
    /**
     * Set by parseIntent from the "uid" extra and used by initView for the main-page request. It
     * is null if the caller supplied no extra.
     */
    private String uid;
    /**
     * Becomes true on any picker confirmation, even when the chosen value equals the old one, and
     * is never reset. updateInfo refuses to send while it is false.
     */
    private boolean infoChanged;
    private static final String TAG = "UserConditionActivity";


    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserConditionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Only request type 10003 carrying a MainPageResponse fills the labels; any other type or
     * payload is ignored.
     */
    @Override
    public void success(int type, Object data) {
        switch (type) {
            case 10003:
                if (data instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) data;
                    user_location.setText(response.getCdLocation());
                    user_age.setText(response.getCdAge());
                    user_height.setText(response.getCdHeight());
                    user_education.setText(response.getCdEducation());
                    user_income.setText(response.getCdIncome());
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        //设置启用沉浸模式
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View header = findViewById(R.id.layout_header);
        View btn_back = findViewById(R.id.header_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("征友条件");

        user_location = (TextView) findViewById(R.id.user_location);
        user_age = (TextView) findViewById(R.id.user_age);
        user_height = (TextView) findViewById(R.id.user_height);
        user_education = (TextView) findViewById(R.id.user_education);
        user_income = (TextView) findViewById(R.id.user_income);
        View user_save = findViewById(R.id.user_save);
        user_location.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });

        // Registering before the request means the save result events can reach onEvent. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The 10003 passed here is the type that comes back to success, which is how the response
        // is matched.
        userPresenter.getMainPage(uid, 10003);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created for every click. The type code passed with each list must match
        // the codes handled in clickEvent.onConfirm.
        PickerDialog dialog = new PickerDialog(UserConditionActivity.this);
        switch (v.getId()) {
            case R.id.user_location:
                dialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age:
                dialog.setDataAndEvent(1002, cdAgeList, clickEvent);
                break;
            case R.id.user_height:
                dialog.setDataAndEvent(1003, cdHeightList, clickEvent);
                break;
            case R.id.user_education:
                dialog.setDataAndEvent(1004, cdEducationList, clickEvent);
                break;
            case R.id.user_income:
                dialog.setDataAndEvent(1005, cdIncomeList, clickEvent);
                break;
            default:
                dialog.hide();
                break;
        }
    }

    /**
     * Maps each picker type code to its label. An unknown code still marks the info as changed but
     * updates no label.
     */
    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int type, String value) {
            infoChanged = true;
            switch (type) {
                case 1001:
                    user_location.setText(value);
                    break;
                case 1002:
                    user_age.setText(value);
                    break;
                case 1003:
                    user_height.setText(value);
                    break;
                case 1004:
                    user_education.setText(value);
                    break;
                case 1005:
                    user_income.setText(value);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Event 17005 shows a success toast and closes the screen; 17006 shows a failure toast and
     * leaves the screen open so the user can retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 17005:
                ToastUtil.show(UserConditionActivity.this, "信息修改成功");
                finish();
                break;
            case 17006:
                ToastUtil.show(UserConditionActivity.this, "信息修改失败，请稍后重试");
                break;
        }
    }

    /**
     * Builds the request from what the labels currently show, not from a separate model. It
     * returns early with a toast if nothing was picked.
     */
    private void updateInfo() {
        if (!infoChanged) {
            ToastUtil.show(UserConditionActivity.this, "未修改任何信息");
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            // An empty label becomes null, and Android's JSONObject.put removes the key for a null
            // value, so empty fields are left out. For example, an empty location and an age of
            // "25-30" give a payload with "cdAge":"25-30" and no "cdLocation" key.
            jo.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);
            jo.put("cdAge", FormatUtil.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
            jo.put("cdIncome", FormatUtil.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
            jo.put("cdHeight", FormatUtil.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
            jo.put("cdEducation", FormatUtil.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
            // The reply body is parsed with Gson into a CommonResponse. Code 200 posts 17005 and
            // 17009; any other code posts 17006, which onEvent turns into the failure toast.
            XQApplication.getClient(UserConditionActivity.this).request("hall.hallHandler.setting", jo.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    CommonResponse response = new Gson().fromJson(message.getBodyJson().toString(), CommonResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(17005));
                        EventBus.getDefault().post(new CustomEvent(17009));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(17006));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Unregisters from the bus so events posted after the screen closes do not reach this
     * destroyed instance.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_condition;
    }
}
