/*
 * Shows five preference fields for the user passed as "uid" (location, age, height, education and
 * income), lets each be changed through a picker dialog, and sends the changes to the server.
 * initView wires the views, registers on EventBus and asks the presenter for the current values,
 * which success writes into the text views and keeps in response. Each field click opens a
 * PickerDialog tagged with an id from 1001 to 1005, and clickEvent routes the confirmed choice
 * back to the matching view by that id. updateInfo builds a JSON body and sends it over the socket
 * client. The reply comes back as CustomEvent posts that onEvent handles on the main thread.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.CommonResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.PickerDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter can report load results, and OnClickListener so the five
 * field views share one click handler.
 */
public class UserConditionActivity extends BaseActivity implements UserView , View.OnClickListener {

    private final static String TAG = "UserConditionActivity";

    /**
     * Fixed-size lists built from string-array resources in initView; each is the choice set for
     * one picker.
     */
    private List<String> cdLocationList, cdAgeList, cdHeightList, cdEducationList, cdIncomeList;

    private TextView user_location, user_age, user_height, user_education, user_income;

    /**
     * Read from the "uid" extra in parseIntent and passed to getMainPage; the key must match the
     * one startActivity writes.
     */
    private String uid;

    private UserPresenter userPresenter;

    /**
     * Stays null until a GET_MAIN_PAGE_DETAIL load succeeds; updateInfo uses it as the baseline
     * for deciding which fields changed.
     */
    private MainPageResponse response;

    /**
     * Set by any picker confirm, even one that re-selects the current value, and never reset; it
     * only gates whether updateInfo sends anything.
     */
    private boolean infoChanged;

    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserConditionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void success(int resultId, Object obj) {
        // Only a GET_MAIN_PAGE_DETAIL result that is a MainPageResponse is applied; any other id
        // or object type is ignored and response stays null.
        switch (resultId) {
            case UserView.GET_MAIN_PAGE_DETAIL:
                if(obj instanceof MainPageResponse){
                    response = (MainPageResponse) obj;
                    user_location.setText(response.getCdLocation());
                    user_age.setText(response.getCdAge());
                    user_height.setText(response.getCdHeight());
                    user_education.setText(response.getCdEducation());
                    user_income.setText(response.getCdIncome());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String result) {
        ToastUtil.show(result);
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // Ignores the requested flag and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_condition;
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public void initView() {

        // Attached before getMainPage is called at the end of this method, and detached in
        // onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View layout_header = findViewById(R.id.layout_header);
        View iv_back = findViewById(R.id.iv_back);
        TextView header_title = (TextView) findViewById(com.push.R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        iv_back.setOnClickListener(new View.OnClickListener() {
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

        // Must be paired with the unregister in onDestroy; the save reply is delivered only
        // through these events.
        EventBus.getDefault().register(this);

        // Issued last so the text views already exist when success fills them.
        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DETAIL);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click; an unknown view id only hides it, with no data
        // set.
        PickerDialog pickerDialog = new PickerDialog(this);
        switch (v.getId()){
            case R.id.user_location:
                // The ids 1001 to 1005 passed here must match the cases in clickEvent, or a
                // confirmed choice is dropped.
                pickerDialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age:
                pickerDialog.setDataAndEvent(1002, cdAgeList, clickEvent);
                break;
            case R.id.user_height:
                pickerDialog.setDataAndEvent(1003, cdHeightList, clickEvent);
                break;
            case R.id.user_education:
                pickerDialog.setDataAndEvent(1004, cdEducationList, clickEvent);
                break;
            case R.id.user_income:
                pickerDialog.setDataAndEvent(1005, cdIncomeList, clickEvent);
                break;
            default:
                pickerDialog.hide();
                break;
        }
    }

    /**
     * MAIN mode delivers on the UI thread whichever thread posted, so the toast and finish are
     * safe to run here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent rxBusEvent){
        switch (rxBusEvent.getType()){
            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(rxBusEvent.getContent());
                break;
            // EVENT_USER_INFO_MODIFY_AND_UPDATE, posted alongside this one, falls to default in
            // this handler.
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                ToastUtil.show("信息修改成功");
                finish();
                break;
            default:
                break;
        }
    }

    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int id, String selectContent) {
            // Marks a change before the id switch, so even an unmatched id enables saving.
            infoChanged = true;
            switch (id){
                case 1001:
                    user_location.setText(selectContent);
                    break;
                case 1002:
                    user_age.setText(selectContent);
                    break;
                case 1003:
                    user_height.setText(selectContent);
                    break;
                case 1004:
                    user_education.setText(selectContent);
                    break;
                case 1005:
                    user_income.setText(selectContent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改信息
     */
    private void updateInfo(){
        // Without a confirmed picker choice, nothing is sent and only a toast is shown.
        if(!infoChanged){
            ToastUtil.show("未修改任何信息");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // With no loaded baseline, every non-empty field is sent. JSONObject.put with a null
            // value leaves the key out, so empty fields are omitted.
            if(response == null){
                jsonObject.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);
                jsonObject.put("cdAge", FormatUtil.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
                jsonObject.put("cdIncome", FormatUtil.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
                jsonObject.put("cdHeight", FormatUtil.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
                jsonObject.put("cdEducation", FormatUtil.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
            }else {
                // With a baseline, getInputData keeps only values that differ from what was
                // loaded, so unchanged fields are left out of the body.
                jsonObject.put("cdLocation", getInputData(user_location, response.getCdLocation()));
                jsonObject.put("cdAge", getInputData(user_age, response.getCdAge()));
                jsonObject.put("cdIncome", getInputData(user_income, response.getCdIncome()));
                jsonObject.put("cdHeight", getInputData(user_height, response.getCdHeight()));
                jsonObject.put("cdEducation", getInputData(user_education, response.getCdEducation()));
            }

            // The reply arrives later in onData; its body is parsed as a CommonResponse and turned
            // into EventBus posts rather than acted on directly.
            QQSApplication.getClient().request("hall.hallHandler.setting", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d(TAG, "onData: " + msg.getBodyJson());
                    Gson gson = new Gson();
                    CommonResponse commonResponse = gson.fromJson(msg.getBodyJson().toString(), CommonResponse.class);
                    // Code 200 posts both a success event and an update event. Any other code
                    // posts a failure whose text comes from ParseErrorUtil for that code.
                    if (commonResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_FAIL, ParseErrorUtil.parseError(commonResponse.getCode())));
                    }
                }
            });
        }catch (Exception e) {
            ToastUtil.show("信息修改失败，请稍后重试");
        }
    }

    /**
     * Returns the field text only when it is non-empty and, if source is non-empty, differs from
     * it. For example, source "20-25" and text "20-25" gives null, while text "25-30" gives
     * "25-30". An empty source with text "x" gives "x", and empty text always gives null.
     */
    private String getInputData(TextView textView, String source){
        if(FormatUtil.isEmpty(source)){
            return FormatUtil.isNotEmpty(textView.getText().toString()) ? textView.getText().toString() : null;
        }else {
            if(!source.equals(textView.getText().toString()) && FormatUtil.isNotEmpty(textView.getText().toString())){
                return textView.getText().toString();
            }else {
                return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity;
        // the presenter is detached for the same reason.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }
}
