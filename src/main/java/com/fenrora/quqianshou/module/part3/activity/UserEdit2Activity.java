/*
 * Shows a user's profile and partner-preference fields for editing and saves them with a socket
 * request. initView loads option lists from string arrays, binds views and click handlers,
 * registers with EventBus and asks UserPresenter for the page of the uid passed in the Intent.
 * success fills the views from the returned MainPageResponse, keeps it as the baseline, and only
 * then attaches the edit watchers. Picker-backed fields open a PickerDialog tagged with a numeric
 * code that clickEvent maps back to its view. updateInfo builds a JSON body that, once a baseline
 * exists, holds only changed fields; a success event then closes the screen.
 */
package com.fenrora.quqianshou.module.part3.activity;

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
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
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
 * Implements UserView to receive the presenter's success and failed callbacks, and
 * View.OnClickListener so one onClick handles every picker-backed TextView.
 */
public class UserEdit2Activity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String TAG = "UserEditActivity";

    /**
     * Free-text fields typed by the user; TextWatchers on them set infoChanged, but only after
     * success has attached those watchers.
     */
    private EditText input_user_friend;
    private EditText user_profession;
    private EditText user_nick;

    /**
     * Picker-backed fields; their text changes only through clickEvent, which sets infoChanged
     * itself because no watchers are attached to these views.
     */
    private TextView user_age;
    private TextView user_education;
    private TextView user_marriage;
    private TextView user_height;
    private TextView user_income;
    private TextView user_house;
    private TextView user_charm_part;
    private TextView user_blood_type;
    private TextView user_marriage_after;
    private TextView user_marriage_before;
    private TextView user_location;
    /**
     * Together with user_location, these views are read into the cd-prefixed JSON keys in
     * updateInfo, not into the plain profile keys.
     */
    private TextView user_age2;
    private TextView user_height2;
    private TextView user_education2;
    private TextView user_income2;

    /**
     * Baseline loaded by success; stays null until then, and updateInfo uses null to choose
     * between sending every non-empty field and sending only changed ones.
     */
    private MainPageResponse response;

    /**
     * Option lists built once in initView from string arrays via Arrays.asList, so they are
     * fixed-size; each is handed to a PickerDialog in onClick.
     */
    private List<String> ageList;
    private List<String> educationList;
    private List<String> marriageList;
    private List<String> heightList;
    private List<String> incomeList;
    private List<String> houseList;
    private List<String> charmPartList;
    private List<String> bloodTypeList;
    private List<String> marryAfterList;
    private List<String> marryBeforeList;
    private List<String> cdLocationList;

    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private List<String> cdIncomeList;

    /**
     * Starts false and is only ever set to true, never reset; updateInfo refuses to send anything
     * while it is false.
     */
    private boolean infoChanged;

    private UserPresenter userPresenter;

    /**
     * Page owner passed to getMainPage in initView, so it must be set before initView runs; it is
     * null when the Intent carries no "uid" extra.
     */
    private String uid;

    @Override
    public void parseIntent() {
        // Reads the same "uid" key that startActivity writes.
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_edit2;
    }

    /**
     * Entry point that packs the uid under the key parseIntent reads back.
     */
    public static void startActivity(Context context,String uid) {
        Intent intent = new Intent(context,UserEdit2Activity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int code, Object data) {
        // Only the GET_MAIN_PAGE_DETAIL code with a MainPageResponse payload is handled; any other
        // code or payload type leaves the views and the baseline untouched.
        if (code == UserView.GET_MAIN_PAGE_DETAIL) {
            if (data instanceof MainPageResponse) {
                // Stored so updateInfo can compare each view with its loaded value through
                // getInputData.
                response = (MainPageResponse) data;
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
                input_user_friend.setText(response.getDeclaration());
                // Moves the cursor to the end of the restored text; the guard means length() is
                // only called on a value that passed the non-empty check.
                if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                    input_user_friend.setSelection(response.getDeclaration().length());
                }
                user_profession.setText(response.getProfession());
                if (FormatUtil.isNotEmpty(response.getProfession())) {
                    user_profession.setSelection(response.getProfession().length());
                }

                // The watchers are attached after the setText calls above, so filling the form
                // does not trip infoChanged; attaching them first would make every load count as
                // an edit.
                user_nick.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only flips the flag once; the effect is the same as assigning true on
                        // every edit.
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

                // Enter on key-down hides the soft keyboard and returns true to consume the event,
                // so the default Enter handling does not run; every other key falls through to the
                // default.
                user_nick.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            SoftInputManager.hideSoftInput(UserEdit2Activity.this,user_nick);
                            return true;
                        }
                        return false;
                    }
                });

                user_profession.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            SoftInputManager.hideSoftInput(UserEdit2Activity.this,user_profession);
                            return true;
                        }
                        return false;
                    }
                });

                // These are plain TextViews without watchers, so setting them after the listeners
                // are attached does not touch infoChanged.
                user_location.setText(response.getCdLocation());
                user_age2.setText(response.getCdAge());
                user_height2.setText(response.getCdHeight());
                user_education2.setText(response.getCdEducation());
                user_income2.setText(response.getCdIncome());
            }
        }
    }

    @Override
    public void failed(String message) {
        // Load failures from the presenter are shown as a toast only; the form stays empty and
        // response stays null.
        ToastUtil.show(message);
    }

    @Override
    public void initView() {
        // The presenter must be attached before getMainPage at the end of initView so its
        // callbacks can reach this view.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // One list per picker; a list's order is the order the picker shows.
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

        View backView = findViewById(R.id.header_back_Layout);
        TextView headerTitle = findViewById(R.id.header_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The header title is fixed text set in code rather than taken from the layout.
        headerTitle.setText("征友条件");

        input_user_friend = findViewById(R.id.input_user_friend);
        user_profession = findViewById(R.id.user_profession);
        user_nick = findViewById(R.id.user_nick);

        user_age = findViewById(R.id.user_age);
        user_education = findViewById(R.id.user_education);
        user_marriage = findViewById(R.id.user_marriage);
        user_height = findViewById(R.id.user_height);
        user_income = findViewById(R.id.user_income);
        user_house = findViewById(R.id.user_house);
        user_charm_part = findViewById(R.id.user_charm_part);
        user_blood_type = findViewById(R.id.user_blood_type);
        user_marriage_after = findViewById(R.id.user_marriage_after);
        user_marriage_before = findViewById(R.id.user_marriage_before);
        user_location = findViewById(R.id.user_location);

        user_age2 = findViewById(R.id.user_age2);
        user_height2 = findViewById(R.id.user_height2);
        user_education2 = findViewById(R.id.user_education2);
        user_income2 = findViewById(R.id.user_income2);

        // All picker-backed views share this activity's onClick, which tells them apart by view
        // id.
        user_age.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_marriage.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_house.setOnClickListener(this);
        user_charm_part.setOnClickListener(this);
        user_blood_type.setOnClickListener(this);
        user_marriage_after.setOnClickListener(this);
        user_marriage_before.setOnClickListener(this);
        user_location.setOnClickListener(this);

        user_age2.setOnClickListener(this);
        user_height2.setOnClickListener(this);
        user_education2.setOnClickListener(this);
        user_income2.setOnClickListener(this);

        // Save goes through updateInfo, which does nothing but show a toast unless infoChanged is
        // true.
        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });

        // Registered so onEvent receives the modify result; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Issued last because success writes into the views bound above.
        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DETAIL);
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the toast and finish run there
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Posted by updateInfo's reply handler on a 200 code; the screen closes after the
            // toast.
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                ToastUtil.show("信息修改成功");
                finish();
                break;

            // Shows the event's content text and keeps the screen open so the user can retry.
            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(event.getContent());
                break;
        }
    }

    /**
     * Shared callback for every picker; the resource code passed to setDataAndEvent in onClick
     * selects which view receives the confirmed value, so the two switches must use the same
     * codes.
     */
    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int resource, String value) {
            // Set before the switch, so a confirmation with a code not listed below still marks
            // the form as changed.
            infoChanged = true;
            switch (resource) {
                // Example: tapping user_location opens a picker tagged 1001 with cdLocationList;
                // confirming a value lands here and puts that value into user_location.
                case 1001:
                    user_location.setText(value);
                    break;
                case 2001:
                    user_age.setText(value);
                    break;
                case 2002:
                    user_education.setText(value);
                    break;
                case 2003:
                    user_marriage.setText(value);
                    break;
                case 2004:
                    user_height.setText(value);
                    break;
                case 2005:
                    user_income.setText(value);
                    break;
                case 2006:
                    user_house.setText(value);
                    break;
                case 2007:
                    user_charm_part.setText(value);
                    break;
                case 2008:
                    user_blood_type.setText(value);
                    break;
                case 2009:
                    user_marriage_after.setText(value);
                    break;
                case 2010:
                    user_marriage_before.setText(value);
                    break;
                case 1006:
                    user_age2.setText(value);
                    break;
                case 1007:
                    user_height2.setText(value);
                    break;
                case 1008:
                    user_education2.setText(value);
                    break;
                case 1009:
                    user_income2.setText(value);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A new dialog is created on every click and is given a code, an option list and
        // clickEvent for its confirmation.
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
                // A click from a view not listed above reaches this branch instead of loading a
                // list.
                dialog.hide();
                break;
        }
    }



    /**
     * Builds the request body from the current view texts and sends it on the
     * "hall.hallHandler.setting" route; the outcome arrives asynchronously in onData and is passed
     * on through EventBus.
     */
    private void updateInfo() {
        // Guard against sending an unchanged form; for example, opening the page and pressing save
        // straight away only shows this toast.
        if (!infoChanged) {
            ToastUtil.show("未修改任何信息");
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // No baseline loaded, so every non-empty field is sent. Here infoChanged can only have
            // come from a picker, since the text watchers are attached in success.
            if (response == null) {
                // Passing null to JSONObject.put removes the key, so an empty field is left out of
                // the body instead of being sent as an empty string.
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
                object.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);

                object.put("cdAge", FormatUtil.isNotEmpty(user_age2.getText().toString()) ? user_age2.getText().toString() : null);
                object.put("cdIncome", FormatUtil.isNotEmpty(user_income2.getText().toString()) ? user_income2.getText().toString() : null);
                object.put("cdHeight", FormatUtil.isNotEmpty(user_height2.getText().toString()) ? user_height2.getText().toString() : null);
                object.put("cdEducation", FormatUtil.isNotEmpty(user_education2.getText().toString()) ? user_education2.getText().toString() : null);
            } else {
                // Baseline present, so getInputData yields null for unchanged or empty fields and
                // put drops them. Example: age loaded as "25" and still "25" is omitted; changed
                // to "30" it is sent as "30"; cleared to "" it is omitted as well.
                object.put("nickName", getInputData(user_nick, response.getNickName()));
                object.put("age", getInputData(user_age, response.getAge()));
                object.put("education", getInputData(user_education, response.getEducation()));
                object.put("marital", getInputData(user_marriage, response.getMarital()));
                object.put("height", getInputData(user_height, response.getHeight()));
                object.put("income", getInputData(user_income, response.getIncome()));
                object.put("house", getInputData(user_house, response.getHouse()));
                object.put("charmPart", getInputData(user_charm_part, response.getCharmPart()));
                object.put("bloodType", getInputData(user_blood_type, response.getBloodType()));
                object.put("marryAfter", getInputData(user_marriage_after, response.getMarryAfter()));
                object.put("marryBefore", getInputData(user_marriage_before, response.getMarryBefore()));
                object.put("declaration", getInputData(input_user_friend, response.getDeclaration()));
                object.put("profession", getInputData(user_profession, response.getProfession()));
                object.put("cdLocation", getInputData(user_location, response.getCdLocation()));

                object.put("cdAge", getInputData(user_age2, response.getCdAge()));
                object.put("cdIncome", getInputData(user_income2, response.getCdIncome()));
                object.put("cdHeight", getInputData(user_height2, response.getCdHeight()));
                object.put("cdEducation", getInputData(user_education2, response.getCdEducation()));
            }

            Log.d(TAG, "updateInfo: " + object.toString());

            // The JSON object is serialised to a string for the request; the reply is handled in
            // onData.
            QQSApplication.getClient().request("hall.hallHandler.setting", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    Gson gson = new Gson();
                    // Parsed into a local BaseResponse that shadows the response field; only its
                    // code and error are read below.
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // A code of 200 counts as success; any other code takes the error branch.
                    if (response.getCode() == 200) {
                        // This activity's onEvent handles the SUCCESS event by toasting and
                        // finishing; the second event carries no payload and has no case in this
                        // class's onEvent.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                    } else {
                        // The server error is turned into readable text by ParseErrorUtil and
                        // posted under a type that this class's onEvent does not handle.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });

        } catch (Exception e) {
            // Covers building the body and issuing the request; any exception thrown there shows a
            // generic failure toast and leaves the screen open.
            ToastUtil.show("信息修改失败，请稍后重试");
        }
    }

    // Returns the field's text only when it is non-empty and differs from the stored value, otherwise null.
    private String getInputData(TextView textView, String data) {
        // With nothing stored, any non-empty text counts as a change; for example, a stored null
        // or empty height and a field showing a picked value sends that value.
        if (FormatUtil.isEmpty(data)) {
            return FormatUtil.isNotEmpty(textView.getText().toString()) ? textView.getText().toString() : null;
        } else {
            // With a stored value, text equal to it, or empty text, yields null, so a user cannot
            // clear a field through this path; only a different non-empty value is returned.
            return !data.equals(textView.getText().toString()) && FormatUtil.isNotEmpty(textView.getText().toString()) ? textView.getText().toString() : null;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes initView's registration and presenter attach.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }
}
