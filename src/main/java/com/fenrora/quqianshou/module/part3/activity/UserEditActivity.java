/*
 * Profile editing screen that loads the user's stored profile and nickname/declaration state
 * through UserPresenter, shows each value in a tappable field, and sends edits over the
 * application's Pomelo socket client. Loading starts in onResume, and the results come back
 * through success(), which fills the views and saves review state to Preference. Picker choices
 * and profession edits write into the views and set infoChanged. The save button calls updateInfo,
 * which builds a JSON body from the views; once a profile response is held, only values that
 * differ from it are kept. The socket reply becomes a CustomEvent on EventBus, and onEvent closes
 * the screen when the success event arrives.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.common.SexChangeActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.UserAvatarBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.PickerDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述: 编辑资料
 */
public class UserEditActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Profile id that parseIntent reads from the "uid" extra; onResume passes it to getMainPage
     * each time the screen resumes.
     */
    private String uid;
    private static final String TAG = "UserEditActivity";
    private TextView user_nick;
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
    private EditText user_profession;
    /**
     * Option lists for the profile pickers. Each is filled once in initView from a string-array
     * resource and given to a PickerDialog in onClick, together with the numeric field code that
     * clickEvent later switches on.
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
    /**
     * Becomes true after a picker confirm or a profession text change. While it stays false,
     * updateInfo sends nothing. Nickname, declaration and sex are edited in other activities and
     * do not set it.
     */
    private boolean infoChanged;
    /**
     * Option lists for the cd* fields (location, age, height, education, income), shown in
     * user_location and the *2 views. updateInfo sends these under the cdLocation, cdAge,
     * cdHeight, cdEducation and cdIncome keys.
     */
    private List<String> cdLocationList;
    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private TextView user_location;
    private List<String> cdIncomeList;
    private TextView user_age2;
    private TextView user_height2;
    private TextView user_education2;
    private TextView user_income2;
    /**
     * Last profile loaded by GET_MAIN_PAGE_DETAIL. It is null until that first result arrives, and
     * it decides which branch updateInfo takes: send every non-empty field, or send only the
     * changed ones.
     */
    private MainPageResponse response;
    private UserAvatarBean userAvatarBean;
    private TextView input_user_friend;
    private UserPresenter userPresenter;
    private ConstraintLayout cl_condition;
    private Group mGroupSexContainer;
    private TextView mTvUserSex;

    /**
     * Puts the id under the same "uid" key that parseIntent reads back.
     */
    public static void startActivity(Context context,String uid) {
        Intent intent = new Intent(context, UserEditActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Ignores the requested flag and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Presenter callback, routed by request code. GET_MAIN_PAGE_DETAIL fills the profile views and
     * wires the profession editor. CHECK_USER_AVATAR fills nickname and declaration and saves
     * their review state. A code not listed here, or an object of the wrong type, leaves the
     * screen unchanged.
     */
    @Override
    public void success(int code, Object object) {
        switch (code) {
            case UserView.GET_MAIN_PAGE_DETAIL:
                if (object instanceof MainPageResponse) {
                    response = (MainPageResponse) object;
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
                    user_profession.setText(response.getProfession());
                    // Moves the cursor to the end of the loaded profession text. It runs only when
                    // FormatUtil reports the value as non-empty, so length() is never read from an
                    // absent value.
                    if (FormatUtil.isNotEmpty(response.getProfession())) {
                        user_profession.setSelection(response.getProfession().length());
                    }
                    // A gender of 1 shows the first label; any other value, including 0, shows the
                    // second.
                    mTvUserSex.setText(response.getGender() == 1 ? "男" : "女");
                    // Any profession edit after the view is filled marks the form as changed, so
                    // updateInfo will send it. The listener is attached after setText, so the
                    // loaded value itself does not trip the flag on this pass.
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

                    // On the Enter key-down, hides the soft keyboard and consumes the event, so
                    // the key does not reach the EditText. Other keys return false and are handled
                    // as usual.
                    user_profession.setOnKeyListener((v, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            SoftInputManager.hideSoftInput(UserEditActivity.this, user_profession);
                            return true;
                        }
                        return false;
                    });
                }
                break;
            case UserView.CHECK_USER_AVATAR:
                if (object instanceof UserAvatarBean) {
                    userAvatarBean = (UserAvatarBean) object;
                    // A pending-review value (check*) wins over the approved one. When both are
                    // empty, the view keeps whatever text it had.
                    if (!TextUtils.isEmpty(userAvatarBean.checkNickName)) {
                        user_nick.setText(userAvatarBean.checkNickName);
                    } else if (!TextUtils.isEmpty(userAvatarBean.nickName)) {
                        user_nick.setText(userAvatarBean.nickName);
                    }

                    if (!TextUtils.isEmpty(userAvatarBean.checkDeclaration)) {
                        input_user_friend.setText(userAvatarBean.checkDeclaration);
                    } else if (!TextUtils.isEmpty(userAvatarBean.declaration)) {
                        input_user_friend.setText(userAvatarBean.declaration);
                    }
                    // Stores the approved and pending nickname and declaration. onClick reads them
                    // back to block editing while a review is pending and to seed the edit screens
                    // with the approved text.
                    Preference.saveString(this,"userName",userAvatarBean.nickName);
                    Preference.saveString(this,"user_check_nick_name",userAvatarBean.checkNickName);
                    Preference.saveString(this,"user_check_declaration",userAvatarBean.checkDeclaration);
                    Preference.saveString(this,"user_declaration",userAvatarBean.declaration);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any presenter failure is shown as a toast with the message unchanged.
     */
    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    /**
     * Creates and attaches the presenter, loads the picker lists, looks up the views and registers
     * click handlers. It also registers with EventBus, which onDestroy undoes. userPresenter must
     * exist before onResume and onDestroy use it.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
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
        View ivBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(R.id.header_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("编辑资料");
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
        cl_condition = findViewById(R.id.cl_condition);
        // Every tappable field routes to this activity's onClick, which tells them apart by view
        // id. The save button gets its own listener below.
        cl_condition.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_nick.setOnClickListener(this);
        user_education.setOnClickListener(this);
        input_user_friend.setOnClickListener(this);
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
        mGroupSexContainer = findViewById(R.id.group_sexContainer);
        mTvUserSex = findViewById(R.id.user_sex);
        mTvUserSex.setOnClickListener(this);

        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        EventBus.getDefault().register(this);
    }


    /**
     * Refetches the profile and the nickname/declaration state on every resume. Returning from the
     * nickname, declaration, sex or condition editors therefore shows fresh server values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userPresenter.getMainPage(uid,UserView.GET_MAIN_PAGE_DETAIL);

        // The sex entry is hidden once real-name verification passes. Otherwise it is shown only
        // when the "key_gender_modify" preference is true, so an absent preference hides it.
        if (DeviceUtil.checkRealName(this)){
            // 如果实名认证了
            mGroupSexContainer.setVisibility(View.GONE);
        }else {
            // 是否展示性别修改入口
            if (Preference.getBoolean(this, "key_gender_modify")) {
                mGroupSexContainer.setVisibility(View.VISIBLE);
            } else {
                mGroupSexContainer.setVisibility(View.GONE);
            }
        }


        // The result arrives in success() under CHECK_USER_AVATAR and refreshes the nickname, the
        // declaration and the saved review state.
        if (userPresenter != null) {
            userPresenter.checkUserAvatar();
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so the toast and finish() run
     * on the UI thread even though updateInfo posts from its socket callback. The success event
     * shows a toast and closes the screen; the fail event shows the event's content text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                ToastUtil.show("信息修改成功");
                finish();
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(customEvent.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new PickerDialog for every tap. The picker fields pass it a field code, the
     * matching option list and the shared clickEvent. Nickname, declaration, condition and sex
     * open other activities instead.
     */
    @Override
    public void onClick(View v) {
        PickerDialog pickerDialog = new PickerDialog(this);
        switch (v.getId()) {
            case R.id.cl_condition:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                // The condition screen is opened with the "userId" stored in Preference, not with
                // this screen's uid.
                UserEdit2Activity.startActivity(this, Preference.getString(this, "userId"));
                break;
            case R.id.input_user_friend:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                String user_check_declaration = Preference.getString(this, "user_check_declaration");
                String user_declaration = Preference.getString(this, "user_declaration");
                // While a declaration is pending review, the tap only shows a toast and stops.
                // Otherwise the approved declaration is passed to the editor. The nickname case
                // below follows the same rule.
                if (!TextUtils.isEmpty(user_check_declaration)) {
                    ToastUtil.show("资料审核中");
                    return;
                }
                EditMakeFriendActivity.startActivity(this, user_declaration);
                break;
            case R.id.user_nick:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                String user_check_nick_name = Preference.getString(this, "user_check_nick_name");
                String userName = Preference.getString(this, "userName");

                if (!TextUtils.isEmpty(user_check_nick_name)) {
                    ToastUtil.show("资料审核中");
                    return;
                }
                EditNickNameActivity.startActivity(this, userName);
                break;
            case R.id.user_age:
                // The 20xx codes are matched in clickEvent.onConfirm to the view that should show
                // the chosen value. For example, 2001 leads back to user_age.
                pickerDialog.setDataAndEvent(2001, ageList, clickEvent);
                break;
            case R.id.user_education:
                pickerDialog.setDataAndEvent(2002, educationList, clickEvent);
                break;
            case R.id.user_marriage:
                pickerDialog.setDataAndEvent(2003, marriageList, clickEvent);
                break;
            case R.id.user_height:
                pickerDialog.setDataAndEvent(2004, heightList, clickEvent);
                break;
            case R.id.user_income:
                pickerDialog.setDataAndEvent(2005, incomeList, clickEvent);
                break;
            case R.id.user_house:
                pickerDialog.setDataAndEvent(2006, houseList, clickEvent);
                break;
            case R.id.user_charm_part:
                pickerDialog.setDataAndEvent(2007, charmPartList, clickEvent);
                break;
            case R.id.user_blood_type:
                pickerDialog.setDataAndEvent(2008, bloodTypeList, clickEvent);
                break;
            case R.id.user_marriage_after:
                pickerDialog.setDataAndEvent(2009, marryAfterList, clickEvent);
                break;
            case R.id.user_marriage_before:
                pickerDialog.setDataAndEvent(2010, marryBeforeList, clickEvent);
                break;
            case R.id.user_location:
                // The 1001 and 1006 to 1009 codes serve the cd* fields in the same way; they must
                // stay equal to the cases in clickEvent.
                pickerDialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age2:
                pickerDialog.setDataAndEvent(1006, cdAgeList, clickEvent);
                break;
            case R.id.user_height2:
                pickerDialog.setDataAndEvent(1007, cdHeightList, clickEvent);
                break;
            case R.id.user_education2:
                pickerDialog.setDataAndEvent(1008, cdEducationList, clickEvent);
                break;
            case R.id.user_income2:
                pickerDialog.setDataAndEvent(1009, cdIncomeList, clickEvent);
                break;
            case R.id.user_sex:
                // 性别修改
                if (pickerDialog.isShowing()){
                    pickerDialog.dismiss();
                }
                SexChangeActivity.startActivity(this);
                break;
            default:
                pickerDialog.hide();
                break;
        }
    }

    /**
     * Shared confirm handler for every picker. The field code chooses which view receives the
     * picked text. Any confirm sets infoChanged, even one whose code matches no case or whose
     * value equals the current text.
     */
    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int filed, String value) {
            infoChanged = true;
            switch (filed) {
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
                case 1001:
                    user_location.setText(value);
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
                default:
                    break;
            }
        }
    };


    /**
     * Save action. Stops with a toast when nothing changed; otherwise builds the request JSON and
     * sends it on the "hall.hallHandler.setting" route. The outcome is reported only through
     * EventBus posts from the callback.
     */
    private void updateInfo() {
        if (!infoChanged) {
            ToastUtil.show("未修改任何信息");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // With no loaded profile to compare against, every non-empty view value is sent. An
            // empty view maps to null, and org.json removes a key on put(key, null), so that key
            // is left out of the body.
            if (response == null) {
                jsonObject.put("age", FormatUtil.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
                jsonObject.put("education", FormatUtil.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
                jsonObject.put("marital", FormatUtil.isNotEmpty(user_marriage.getText().toString()) ? user_marriage.getText().toString() : null);
                jsonObject.put("height", FormatUtil.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
                jsonObject.put("income", FormatUtil.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
                jsonObject.put("house", FormatUtil.isNotEmpty(user_house.getText().toString()) ? user_house.getText().toString() : null);
                jsonObject.put("charmPart", FormatUtil.isNotEmpty(user_charm_part.getText().toString()) ? user_charm_part.getText().toString() : null);
                jsonObject.put("bloodType", FormatUtil.isNotEmpty(user_blood_type.getText().toString()) ? user_blood_type.getText().toString() : null);
                jsonObject.put("marryAfter", FormatUtil.isNotEmpty(user_marriage_after.getText().toString()) ? user_marriage_after.getText().toString() : null);
                jsonObject.put("marryBefore", FormatUtil.isNotEmpty(user_marriage_before.getText().toString()) ? user_marriage_before.getText().toString() : null);
                jsonObject.put("profession", FormatUtil.isNotEmpty(user_profession.getText().toString()) ? user_profession.getText().toString() : null);
                jsonObject.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);
                jsonObject.put("cdAge", FormatUtil.isNotEmpty(user_age2.getText().toString()) ? user_age2.getText().toString() : null);
                jsonObject.put("cdIncome", FormatUtil.isNotEmpty(user_income2.getText().toString()) ? user_income2.getText().toString() : null);
                jsonObject.put("cdHeight", FormatUtil.isNotEmpty(user_height2.getText().toString()) ? user_height2.getText().toString() : null);
                jsonObject.put("cdEducation", FormatUtil.isNotEmpty(user_education2.getText().toString()) ? user_education2.getText().toString() : null);
            } else {
                // Each key holds only values that differ from the loaded profile, as decided by
                // getInputData. For example, if the server age is "25" and the view still reads
                // "25", the age key is left out; after a picker sets "30", "age":"30" is sent.
                jsonObject.put("age", getInputData(user_age, response.getAge()));
                jsonObject.put("education", getInputData(user_education, response.getEducation()));
                jsonObject.put("marital", getInputData(user_marriage, response.getMarital()));
                jsonObject.put("height", getInputData(user_height, response.getHeight()));
                jsonObject.put("income", getInputData(user_income, response.getIncome()));
                jsonObject.put("house", getInputData(user_house, response.getHouse()));
                jsonObject.put("charmPart", getInputData(user_charm_part, response.getCharmPart()));
                jsonObject.put("bloodType", getInputData(user_blood_type, response.getBloodType()));
                jsonObject.put("marryAfter", getInputData(user_marriage_after, response.getMarryAfter()));
                jsonObject.put("marryBefore", getInputData(user_marriage_before, response.getMarryBefore()));
                jsonObject.put("profession", getInputData(user_profession, response.getProfession()));
                // success() never fills the cd* views from the response. An untouched cd* view
                // stays empty, getInputData returns null, and the key is omitted; only values
                // picked on this screen are sent.
                jsonObject.put("cdLocation", getInputData(user_location, response.getCdLocation()));
                jsonObject.put("cdAge", getInputData(user_age2, response.getCdAge()));
                jsonObject.put("cdIncome", getInputData(user_income2, response.getCdIncome()));
                jsonObject.put("cdHeight", getInputData(user_height2, response.getCdHeight()));
                jsonObject.put("cdEducation", getInputData(user_education2, response.getCdEducation()));
            }
            Log.d(TAG, "updateInfo: " + jsonObject.toString());
            // The callback runs when the server replies, after updateInfo has returned, so its
            // outcome reaches the screen only through the events it posts.
            QQSApplication.getClient().request("hall.hallHandler.setting", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message result) {
                    Log.d(TAG, "onData: " + result.getBodyJson());
                    // The reply body is re-serialised and parsed into BaseResponse. A code of 200
                    // counts as success, and two events are posted: one that onEvent uses to close
                    // this screen, and one with the modify-and-update type.
                    BaseResponse baseResponse = new Gson().fromJson(result.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                    } else {
                        // Any other code posts the socket-error event carrying the text from
                        // ParseErrorUtil.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON or issuing the request throws. Nothing is sent and
            // only a toast is shown.
            ToastUtil.show("信息修改失败，请稍后重试");
        }
    }


    /**
     * Returns the view's text when it is non-empty and differs from compareStr; otherwise returns
     * null. Examples: compareStr "" and text "170" gives "170"; compareStr "170" and text "170"
     * gives null; compareStr "170" and text "" gives null, so a field cannot be cleared this way.
     * The comparison uses equals, so it is exact and case-sensitive.
     */
    private String getInputData(TextView textView, String compareStr) {
        String infoData = null;
        if (FormatUtil.isEmpty(compareStr)) {
            if (FormatUtil.isNotEmpty(textView.getText().toString())) {
                infoData = textView.getText().toString();
            }
        } else {
            if (!compareStr.equals(textView.getText().toString())) {
                if (FormatUtil.isNotEmpty(textView.getText().toString())) {
                    infoData = textView.getText().toString();
                }
            }
        }
        return infoData;
    }

    /**
     * Unregisters from EventBus to match the registration in initView, and detaches the presenter,
     * before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Reads the id stored by startActivity. A launch without the extra leaves uid null, and that
     * null is passed to getMainPage.
     */
    @Override
    public void parseIntent() {
        uid=getIntent().getStringExtra("uid");
    }

    /**
     * Layout that holds every view id initView looks up.
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_user_edit;
    }
}
