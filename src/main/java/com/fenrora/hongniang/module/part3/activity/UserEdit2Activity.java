/*
 * Lets the user edit their own profile and the conditions they want in a partner, then sends every
 * field to the server in one request. initView builds the pickers and views, registers on EventBus
 * and asks UserPresenter for the current profile, which comes back through success() and fills the
 * form. Picker choices and text edits set the shared infoChanged flag, and updateInfo refuses to
 * send anything until that flag is set. The server reply is turned into CustomEvent codes 17005 or
 * 17006, and onEvent handles them on the main thread by showing a toast and, on success, closing
 * the screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.fenrora.hongniang.util.SoftInputManager;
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

/**
 * Acts as the presenter's view, and as the single click handler for every picker field, with one
 * switch on the view id.
 */
public class UserEdit2Activity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String TAG = "UserEditActivity";
    /**
     * Free-text nickname field: it is filled from the server, watched for edits and sent back
     * under "nickName".
     */
    private EditText user_nick;
    /**
     * The first ten fields are profile values loaded from the server; user_location and the four
     * fields ending in 2 hold partner conditions that are sent back with the "cd" keys.
     */
    private TextView user_age, user_education, user_marriage, user_height, user_income, user_house, user_charm_part,
            user_blood_type, user_marriage_after, user_marriage_before, user_location, user_age2, user_height2, user_education2,
            user_income2;
    /**
     * Picker options, each read from a string-array resource in initView. Arrays.asList makes them
     * fixed-size, so they are shared read-only with every PickerDialog.
     */
    private List<String> ageList,
            educationList,
            marriageList,
            heightList,
            incomeList,
            houseList,
            charmPartList,
            bloodTypeList,
            marryAfterList,
            marryBeforeList,
            cdLocationList,
            cdAgeList,
            cdHeightList,
            cdEducationList,
            cdIncomeList;
    private EditText input_user_friend, user_profession;
    private UserPresenter userPresenter;
    /**
     * Whose profile is loaded; it comes from the "uid" extra read in parseIntent.
     */
    private String uid;

    /**
     * Set by any picker confirmation or text edit and never cleared, so after one change every
     * later save press sends a request.
     */
    private boolean infoChanged;

    /**
     * The extra key "uid" must match the key read in parseIntent, or uid will be null.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserEdit2Activity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void success(int what, final Object obj) {
        // Only the answer to the getMainPage request tagged 10003 in initView is handled; any
        // other code or payload type is ignored.
        if (what == 10003 && obj instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) obj;
            user_nick.setText(response.getNickName());
            user_age.setText(response.getAge());
            user_education.setText(response.getEducation());
            user_marriage.setText(response.getMarital());
            user_height.setText(response.getHeight());
            user_income.setText(response.getIncome());
            user_house.setText(response.getHouse());
            user_charm_part.setText(response.getCharmPart());
            user_blood_type.setText(response.getBloodType());
            user_marriage_after.setText(response.getMarryAfter());
            user_marriage_before.setText(response.getMarryBefore());
            // The declaration field is filled before its cursor is moved, because setSelection
            // needs an index no greater than the text length. The isNotEmpty check skips the
            // length call for empty or absent text.
            input_user_friend.setText(response.getDeclaration());
            if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                input_user_friend.setSelection(response.getDeclaration().length());
            }

            user_profession.setText(response.getProfession());
            if (FormatUtil.isNotEmpty(response.getProfession())) {
                user_profession.setSelection(response.getProfession().length());
            }

            // The watchers are attached only after the fields are filled from the server, so
            // loading the profile does not mark it as changed. Each call to success adds another
            // set; since they only set the flag, repeated watchers behave the same as one.
            user_nick.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged matters here: any edit, including one that deletes all
                    // text, counts as a change.
                    if (!infoChanged) {
                        infoChanged = true;
                    }
                }
            });

            input_user_friend.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!infoChanged) {
                        infoChanged = true;
                    }
                }
            });

            user_profession.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!infoChanged) {
                        infoChanged = true;
                    }
                }
            });

            // Enter on a hardware or soft key is consumed on key-down so that it closes the
            // keyboard instead of inserting a newline. Returning false for every other key lets
            // normal typing go through.
            user_nick.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        SoftInputManager.hideSoftInput(UserEdit2Activity.this, user_nick);
                        return true;
                    }
                    return false;
                }
            });

            // Same Enter handling as the nickname field. The declaration field gets no key
            // listener, so Enter still inserts a newline there.
            user_profession.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        SoftInputManager.hideSoftInput(UserEdit2Activity.this, user_profession);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void failed(String content) {
        // Shows the presenter's error text as a toast; the form stays as it is.
        ToastUtil.show(UserEdit2Activity.this, content);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored, so the base class always receives false for this screen.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter must be attached before getMainPage is called at the end of this method,
        // so that success or failed can reach this activity.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // All option lists are loaded before any click listener is set, so a picker never opens
        // with a null list.
        ageList = Arrays.asList(getResources().getStringArray(R.array.age));
        educationList = Arrays.asList(getResources().getStringArray(R.array.education));
        marriageList = Arrays.asList(getResources().getStringArray(R.array.maritalStatus));
        heightList = Arrays.asList(getResources().getStringArray(R.array.height));
        incomeList = Arrays.asList(getResources().getStringArray(R.array.income));
        houseList = Arrays.asList(getResources().getStringArray(R.array.house));
        charmPartList = Arrays.asList(getResources().getStringArray(R.array.charmPart));
        bloodTypeList = Arrays.asList(getResources().getStringArray(R.array.bloodType));
        marryAfterList = Arrays.asList(getResources().getStringArray(R.array.marryAfter));
        marryBeforeList = Arrays.asList(getResources().getStringArray(R.array.marryBefore));
        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));
        View header_back = findViewById(R.id.header_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The header title is a fixed Chinese literal rather than a string resource.
        header_title.setText("征友条件");
        input_user_friend = (EditText) findViewById(R.id.input_user_friend);
        user_profession = (EditText) findViewById(R.id.user_profession);
        user_nick = (EditText) findViewById(R.id.user_nick);
        user_age = (TextView) findViewById(R.id.user_age);
        user_education = (TextView) findViewById(R.id.user_education);
        user_marriage = (TextView) findViewById(R.id.user_marriage);
        user_height = (TextView) findViewById(R.id.user_height);
        user_income = (TextView) findViewById(R.id.user_income);
        user_house = (TextView) findViewById(R.id.user_house);
        user_charm_part = (TextView) findViewById(R.id.user_charm_part);
        user_blood_type = (TextView) findViewById(R.id.user_blood_type);
        user_marriage_after = (TextView) findViewById(R.id.user_marriage_after);
        user_marriage_before = (TextView) findViewById(R.id.user_marriage_before);
        user_location = (TextView) findViewById(R.id.user_location);
        user_age2 = (TextView) findViewById(R.id.user_age2);
        user_height2 = (TextView) findViewById(R.id.user_height2);
        user_education2 = (TextView) findViewById(R.id.user_education2);
        user_income2 = (TextView) findViewById(R.id.user_income2);
        // Every picker field uses this activity's onClick, which tells them apart by view id.
        user_age.setOnClickListener(UserEdit2Activity.this);
        user_education.setOnClickListener(UserEdit2Activity.this);
        user_marriage.setOnClickListener(UserEdit2Activity.this);
        user_height.setOnClickListener(UserEdit2Activity.this);
        user_income.setOnClickListener(UserEdit2Activity.this);
        user_house.setOnClickListener(UserEdit2Activity.this);
        user_charm_part.setOnClickListener(UserEdit2Activity.this);
        user_blood_type.setOnClickListener(UserEdit2Activity.this);
        user_marriage_after.setOnClickListener(UserEdit2Activity.this);
        user_marriage_before.setOnClickListener(UserEdit2Activity.this);
        user_location.setOnClickListener(UserEdit2Activity.this);
        user_age2.setOnClickListener(UserEdit2Activity.this);
        user_height2.setOnClickListener(UserEdit2Activity.this);
        user_education2.setOnClickListener(UserEdit2Activity.this);
        user_income2.setOnClickListener(UserEdit2Activity.this);
        // Save goes straight to updateInfo; the infoChanged check there decides whether a request
        // is sent.
        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        // Registering before the profile request means the result events from a later save can
        // always be received. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Uses uid, so parseIntent must have run before this point.
        userPresenter.getMainPage(uid, 10003);
    }

    /**
     * Runs on the main thread, so it can show toasts and call finish even though the events are
     * posted from the socket callback in updateInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // 17005 means the server returned code 200: the user gets a toast and the screen
            // closes. 17006, from a non-200 reply or a local exception, leaves the screen open so
            // the user can retry.
            case 17005:
                ToastUtil.show(UserEdit2Activity.this, "信息修改成功");
                finish();
                break;
            case 17006:
                ToastUtil.show(UserEdit2Activity.this, "信息修改失败，请稍后重试");
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_edit2;
    }

    /**
     * One shared callback for every picker, routed by the type code that onClick passed to
     * setDataAndEvent. For example, tapping user_height opens the picker with 2004, and confirming
     * "170" lands in case 2004 and sets user_height to "170". A new picker needs a matching code
     * in both switches.
     */
    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int type, String result) {
            // The flag is set before the type is checked, so even a code with no case marks the
            // form as changed.
            infoChanged = true;
            switch (type) {
                case 2001:
                    user_age.setText(result);
                    break;
                case 2002:
                    user_education.setText(result);
                    break;
                case 2003:
                    user_marriage.setText(result);
                    break;
                case 2004:
                    user_height.setText(result);
                    break;
                case 2005:
                    user_income.setText(result);
                    break;
                case 2006:
                    user_house.setText(result);
                    break;
                case 2007:
                    user_charm_part.setText(result);
                    break;
                case 2008:
                    user_blood_type.setText(result);
                    break;
                case 2009:
                    user_marriage_after.setText(result);
                    break;
                case 2010:
                    user_marriage_before.setText(result);
                    break;
                // Codes 1001 and 1006 to 1009 are the partner-condition fields, kept apart from
                // the 2001 to 2010 profile codes.
                case 1001:
                    user_location.setText(result);
                    break;
                case 1006:
                    user_age2.setText(result);
                    break;
                case 1007:
                    user_height2.setText(result);
                    break;
                case 1008:
                    user_education2.setText(result);
                    break;
                case 1009:
                    user_income2.setText(result);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A new dialog is made on every click, so no picker state carries over between fields.
        PickerDialog dialog = new PickerDialog(UserEdit2Activity.this);
        switch (v.getId()) {
            case R.id.user_age:
                dialog.setDataAndEvent(2001, ageList, clickEvent);
                break;
            case R.id.user_education:
                dialog.setDataAndEvent(2002, educationList, clickEvent);
                break;
            case R.id.user_marriage:
                dialog.setDataAndEvent(2003, marriageList, clickEvent);
                break;
            case R.id.user_height:
                dialog.setDataAndEvent(2004, heightList, clickEvent);
                break;
            case R.id.user_income:
                dialog.setDataAndEvent(2005, incomeList, clickEvent);
                break;
            case R.id.user_house:
                dialog.setDataAndEvent(2006, houseList, clickEvent);
                break;
            case R.id.user_charm_part:
                dialog.setDataAndEvent(2007, charmPartList, clickEvent);
                break;
            case R.id.user_blood_type:
                dialog.setDataAndEvent(2008, bloodTypeList, clickEvent);
                break;
            case R.id.user_marriage_after:
                dialog.setDataAndEvent(2009, marryAfterList, clickEvent);
                break;
            case R.id.user_marriage_before:
                dialog.setDataAndEvent(2010, marryBeforeList, clickEvent);
                break;
            case R.id.user_location:
                dialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age2:
                dialog.setDataAndEvent(1006, cdAgeList, clickEvent);
                break;
            case R.id.user_height2:
                dialog.setDataAndEvent(1007, cdHeightList, clickEvent);
                break;
            case R.id.user_education2:
                dialog.setDataAndEvent(1008, cdEducationList, clickEvent);
                break;
            case R.id.user_income2:
                dialog.setDataAndEvent(1009, cdIncomeList, clickEvent);
                break;
            default:
                // Reached only for a view id with no case; the dialog created above is hidden and
                // given no data.
                dialog.hide();
        }
    }

    private void updateInfo() {
        // Stops the request when nothing was edited or picked since the screen opened; a profile
        // that has only been loaded is never sent.
        if (!infoChanged) {
            ToastUtil.show(UserEdit2Activity.this, "未修改任何信息");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null. An empty field is
            // therefore left out of the body entirely, not sent as an empty string. For example, a
            // blank nickname produces a body with no "nickName" key.
            object.put("nickName", FormatUtil.isNotEmpty(user_nick.getText().toString()) ? user_nick.getText().toString() : null);
            object.put("age", FormatUtil.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
            object.put("education", FormatUtil.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
            object.put("marital", FormatUtil.isNotEmpty(user_marriage.getText().toString()) ? user_marriage.getText().toString() : null);
            object.put("height", FormatUtil.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
            object.put("income", FormatUtil.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
            object.put("house", FormatUtil.isNotEmpty(user_house.getText().toString()) ? user_house.getText().toString() : null);
            object.put("charmPart", FormatUtil.isNotEmpty(user_charm_part.getText().toString()) ? user_charm_part.getText().toString() : null);
            object.put("bloodType", FormatUtil.isNotEmpty(user_blood_type.getText().toString()) ? user_blood_type.getText().toString() : null);
            object.put("marryAfter", FormatUtil.isNotEmpty(user_marriage_after.getText().toString()) ? user_marriage_after.getText().toString() : null);
            object.put("marryBefore", FormatUtil.isNotEmpty(user_marriage_before.getText().toString()) ? user_marriage_before.getText().toString() : null);
            object.put("declaration", FormatUtil.isNotEmpty(input_user_friend.getText().toString()) ? input_user_friend.getText().toString() : null);
            object.put("profession", FormatUtil.isNotEmpty(user_profession.getText().toString()) ? user_profession.getText().toString() : null);

            // Partner conditions use "cd"-prefixed keys that sit next to the profile keys in the
            // same object.
            object.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);
            object.put("cdAge", FormatUtil.isNotEmpty(user_age2.getText().toString()) ? user_age2.getText().toString() : null);
            object.put("cdIncome", FormatUtil.isNotEmpty(user_income2.getText().toString()) ? user_income2.getText().toString() : null);
            object.put("cdHeight", FormatUtil.isNotEmpty(user_height2.getText().toString()) ? user_height2.getText().toString() : null);
            object.put("cdEducation", FormatUtil.isNotEmpty(user_education2.getText().toString()) ? user_education2.getText().toString() : null);

            Log.d(TAG, "updateInfo: " + object.toString());
            // The request name picks the server handler, and the body is the JSON text built
            // above. The reply arrives in onData, which only posts events and does no UI work
            // itself.
            XQApplication.getClient(this).request("hall.hallHandler.setting", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    // The reply body is parsed into CommonResponse, and only its code field
                    // decides the outcome.
                    CommonResponse response = new Gson().fromJson(message.getBodyJson().toString(), CommonResponse.class);
                    if (response.getCode() == 200) {
                        // 17009 is not handled in this class; it reaches any other subscriber to
                        // CustomEvent. Both are posted only when the code is 200.
                        EventBus.getDefault().post(new CustomEvent(17005));
                        EventBus.getDefault().post(new CustomEvent(17009));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(17006));
                    }
                }
            });
        } catch (Exception e) {
            // A JSONException from put or an error from the request call is logged and turned into
            // the same 17006 event, so the user sees the same failure toast as for a rejected
            // save.
            Log.e(TAG, "updateInfo: ", e);
            EventBus.getDefault().post(new CustomEvent(17006));
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register in initView so the bus no longer holds this activity. The
        // presenter is detached before the base class tears down.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Reads the extra written by startActivity; it is null when the screen is opened without
        // that extra.
        uid = getIntent().getStringExtra("uid");
    }

}
