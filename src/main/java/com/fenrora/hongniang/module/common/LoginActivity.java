/*
 * Runs the login screen. It builds one of several animated background layouts from config cached
 * in Preference, shows a one-time privacy consent panel, and offers two login paths: one-key phone
 * login through OneKeyLoginManager and a WX SendAuth request. initView wires everything up.
 * Presenter results come back through success and failed, and WX auth codes arrive as EventBus
 * CustomEvent posts handled by onEvent. Both paths build a map of device IMEI/MAC, a persisted
 * uuid, app version and regType for UserPresenter, and a LoginResponse stores token, userId and
 * new_bie before routing onward. autoHandler re-posts itself every 300 ms to keep type 3 and type
 * 4 backgrounds scrolling until onDestroy clears it.
 */
package com.fenrora.hongniang.module.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.LoginBG3Adapter;
import com.fenrora.hongniang.adapter.LoginBG4Adapter;
import com.fenrora.hongniang.adapter.LoginBGAdapter;
import com.fenrora.hongniang.adapter.LoginTagAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.LoginResponse;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so UserPresenter can report back through success and failed. The presenter
 * is attached in initView and detached in onDestroy, and the trace calls guard against it being
 * null before then.
 */
public class LoginActivity extends BaseActivity implements UserView {
    private static final String TAG = "LoginActivity";

    private UserPresenter userPresenter;
    private IWXAPI api;
    /**
     * Consent checkbox state. initView sets it to true, changeChecked toggles it, and the WX login
     * button only sends a request while it is true.
     */
    private boolean checked;
    private View btn_rule_check;
    /**
     * Loading overlay. Event 9000 shows it, and every success or failed callback hides it,
     * whatever the response type.
     */
    private View layout_loading;
    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog kickDialog;
    /**
     * Consent panel covering the screen until the user accepts or declines.
     */
    private View layout_tip3;
    /**
     * Layout type chosen in initView: 1 to 4, with any other stored value mapped to 1. autoHandler
     * reads it to pick which lists to scroll, and the one-key login button passes it to
     * ConfigUtils.getLoginConfig to theme the auth page.
     */
    private int LOGIN_TYPE;

    /**
     * Two-column staggered grid, used only for types 2 and 3.
     */
    private RecyclerView recyclerView;
    /**
     * recyclerView1 to recyclerView4 are the four horizontal rows used only for type 4. Images are
     * dealt to them round-robin in initView.
     */
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    /**
     * login_recycler1 and login_recycler2 are the two horizontal tag rows used for type 1 and the
     * default case.
     */
    private RecyclerView login_recycler1;
    private RecyclerView login_recycler2;

    /**
     * Self-rescheduling ticker on the main looper. Each message scrolls, clears any pending
     * messages and posts the next one 300 ms later, so at most one tick is queued. For any
     * LOGIN_TYPE other than 3 or 4 the message does nothing and posts no follow-up, so the loop
     * stops.
     */
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LOGIN_TYPE == 3) {
                // Type 3 moves the grid 5 dp vertically per tick, about 16.7 dp per second at 300
                // ms spacing.
                recyclerView.smoothScrollBy(0, FormatUtil.Dp2Px(LoginActivity.this, 5), new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            } else if (LOGIN_TYPE == 4) {
                // Type 4 scrolls the rows with alternating dx signs (+10, -10, +10, -10 dp). Rows
                // 2 and 4 use reverseLayout managers, so a negative dx reveals their later items.
                recyclerView1.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
                recyclerView2.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
                recyclerView3.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
                recyclerView4.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    };

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Whatever value the caller passes, the base class always receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int type, Object o) {
        layout_loading.setVisibility(View.GONE);
        switch (type) {
            case 9999:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse loginResponse = (LoginResponse) o;
                    // Session values are persisted before navigating. initView clears them each
                    // time it runs, so on this screen they are written only here.
                    Preference.saveString(this, "token", loginResponse.getAuthToken());
                    Preference.saveString(this, "userId", loginResponse.getUid());
                    Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());
                    if (userPresenter != null) {
                        String dot = Preference.getString(this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2013110000000", "手机注册", "成功", null, "1", dot));
                    }
                    // New users go to GenderChooseNewActivity and this activity stays on the back
                    // stack. Returning users go to MainActivity and this screen finishes.
                    if (loginResponse.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
            case 10000:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse loginResponse = (LoginResponse) o;
                    Preference.saveString(this, "token", loginResponse.getAuthToken());
                    Preference.saveString(this, "userId", loginResponse.getUid());
                    Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010121000000", "授权页面", "微信登录-同意", null, null, Preference.getString(this, "key_login_type_dot")));
                    }
                    if (loginResponse.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
            // Config fetched by getTestControl when no cached config exists. The values take
            // effect the next time initView runs, because the current layout is already built.
            case 10028:
                if (o instanceof TestConfigResponse) {
                    TestConfigResponse testConfigResponse = (TestConfigResponse) o;
                    Preference.saveBoolean(this, "key_account_show", testConfigResponse.isTestStatus());
                    Preference.saveBoolean(this, "key_dialog_show", testConfigResponse.isToastStatus());
                    // These URLs are read whenever the service and privacy links are tapped. An
                    // empty value makes those taps do nothing.
                    Preference.saveString(this, "key_privacy", testConfigResponse.getPrivacyUrl());
                    Preference.saveString(this, "key_service", testConfigResponse.getServiceUrl());
                    TestConfigResponse.LoginPage loginPage = testConfigResponse.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> imgs = loginPage.getImgs();
                        JSONArray jsonArray = new JSONArray();
                        // Null or empty imgs still produces the string "[]", which initView parses
                        // into an empty list.
                        if (imgs != null && imgs.size() > 0) {
                            for (String s : imgs) {
                                jsonArray.put(s);
                            }
                        }
                        // Zero means unset and falls back to 1090. For example, a server value of
                        // 0 stores 1090, while 250 stores 250.
                        if (loginPage.getMatchNum() == 0) {
                            Preference.saveInt(this, "key_login_match_num", 1090);
                        } else {
                            Preference.saveInt(this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        Preference.saveString(this, "key_login_data", jsonArray.toString());
                        // Chooses the background layout in initView's switch. Values 1 to 4 are
                        // handled, and anything else takes the default tag layout.
                        Preference.saveInt(this, "key_login_type", loginPage.getType());
                        // The dot type is sent as the last trace argument on every event and as
                        // regType in both login maps.
                        Preference.saveString(this, "key_login_type_dot", loginPage.getDotType());
                        Preference.saveString(this, "key_login_head", loginPage.getTitleImg());
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010100000000", "授权页面", "页面加载", null, null, Preference.getString(this, "key_login_type_dot")));
                        }
                        // Marks config as cached, so later builds of this screen send the
                        // page-load trace directly instead of fetching config again.
                        Preference.saveBoolean(this, "key_splash_data", true);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
        layout_loading.setVisibility(View.GONE);
    }

    /**
     * Plain launch with no extras; parseIntent reads nothing.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // A stored type outside 1 to 4 falls through to the default case below.
        int login_type = Preference.getInt(this, "key_login_type");
        String login_data = Preference.getString(this, "key_login_data");

        ArrayList<String> list = new ArrayList<>();

        // A missing or malformed JSON string is swallowed and leaves the list empty, so every
        // layout must cope with no images.
        try {
            JSONArray jsonArray = new JSONArray(login_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = jsonArray.getString(i);
                list.add(s);
            }
        } catch (Exception ignored) {
        }

        View recyclerViewTag = findViewById(R.id.recyclerViewTag);
        // Setting even a null click listener makes the view clickable, so it consumes touches
        // instead of passing them to views beneath.
        recyclerViewTag.setOnClickListener(null);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);

        // Rows 2 and 4 use reversed layouts; autoHandler relies on this when it scrolls them with
        // negative dx.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        ArrayList<String> data1 = new ArrayList<>();
        ArrayList<String> data2 = new ArrayList<>();
        ArrayList<String> data3 = new ArrayList<>();
        ArrayList<String> data4 = new ArrayList<>();
        // Deals images round-robin by index mod 4. For example, 10 images give row 1 indices 0, 4
        // and 8; row 2 gets 1, 5 and 9; row 3 gets 2 and 6; row 4 gets 3 and 7.
        for (int i = 0; i < list.size(); i++) {
            int index = i % 4;
            switch (index) {
                case 0:
                    data1.add(list.get(i));
                    break;
                case 1:
                    data2.add(list.get(i));
                    break;
                case 2:
                    data3.add(list.get(i));
                    break;
                case 3:
                    data4.add(list.get(i));
                    break;
            }
        }

        login_recycler1 = findViewById(R.id.login_recycler1);
        login_recycler1.setLayoutManager(new WrapContentLinearLayoutManager(LoginActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // Both tag adapters start with empty lists that the switch below fills and then passes to
        // setData.
        List<String> adapterData = new ArrayList<>();
        LoginTagAdapter loginTagAdapter = new LoginTagAdapter(this, adapterData);
        login_recycler1.setAdapter(loginTagAdapter);
        login_recycler2 = findViewById(R.id.login_recycler2);
        login_recycler2.setLayoutManager(new WrapContentLinearLayoutManager(LoginActivity.this, LinearLayoutManager.HORIZONTAL, false));
        List<String> adapterData1 = new ArrayList<>();
        LoginTagAdapter loginTagAdapter1 = new LoginTagAdapter(this, adapterData1);
        login_recycler2.setAdapter(loginTagAdapter1);

        TextView btn_rule_service = findViewById(R.id.btn_rule_service);
        TextView btn_rule_private = findViewById(R.id.btn_rule_private);
        ImageView iv_top = findViewById(R.id.iv_top);
        TextView tvTag1 = findViewById(R.id.tv_tag1);
        TextView tvTag2 = findViewById(R.id.tv_tag2);
        TextView tvTag3 = findViewById(R.id.tv_tag3);
        ImageView btn_login = findViewById(R.id.btn_login);

        // Type 4 uses a light theme with dark #333333 text and its own login button image. All
        // other types use white text, with tvTag3 at 70% alpha, and keep the layout's default
        // button image.
        if (login_type == 4) {
            ImageUtil.showImg(this, R.drawable.ic_login_top2, iv_top, false);
            tvTag1.setTextColor(Color.parseColor("#333333"));
            tvTag2.setTextColor(Color.parseColor("#333333"));
            btn_rule_service.setTextColor(Color.parseColor("#333333"));
            btn_rule_private.setTextColor(Color.parseColor("#333333"));
            tvTag3.setTextColor(Color.parseColor("#333333"));
            ImageUtil.showImg(this, R.drawable.ic_login_wx_new2, btn_login, false);
            btn_login.setAlpha(1.0f);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_login_top, iv_top, false);
            tvTag1.setTextColor(Color.parseColor("#FFFFFF"));
            tvTag2.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_service.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_private.setTextColor(Color.parseColor("#FFFFFF"));
            tvTag3.setTextColor(Color.parseColor("#FFFFFF"));
            tvTag3.setAlpha(0.7f);
        }

        switch (login_type) {
            case 1:
                LOGIN_TYPE = login_type;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.VISIBLE);
                login_recycler2.setVisibility(View.VISIBLE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.7f);
                // The first five entries go to row 1 and the next five to row 2; the loop breaks
                // at index 10. For example, 12 images drop indices 10 and 11, while 3 images leave
                // row 2 empty.
                for (int i = 0; i < list.size(); i++) {
                    if (i < 5) {
                        adapterData.add(list.get(i));
                    } else if (i < 10) {
                        adapterData1.add(list.get(i));
                    } else {
                        break;
                    }
                }
                loginTagAdapter.setData(adapterData);
                // A one-off 90 dp horizontal nudge of each tag row. There is no repeating scroll
                // for type 1.
                login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 90), 0);
                loginTagAdapter1.setData(adapterData1);
                login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 90), 0);
                break;
            case 2:
            case 3:
                LOGIN_TYPE = login_type;
                recyclerView.setVisibility(View.VISIBLE);
                login_recycler1.setVisibility(View.GONE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.48f);
                login_recycler2.setVisibility(View.GONE);
                // GAP_HANDLING_NONE stops the staggered grid from re-laying items to close gaps
                // while it scrolls.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recyclerView.setLayoutManager(layoutManager);
                // Type 2 stays still. Type 3 starts the autoHandler ticker after the adapter is
                // set, so the first scroll has content.
                if (login_type == 2) {
                    LoginBGAdapter adapter = new LoginBGAdapter(LoginActivity.this, list);
                    recyclerView.setAdapter(adapter);
                } else {
                    LoginBG3Adapter adapter = new LoginBG3Adapter(LoginActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    if (autoHandler != null) {
                        autoHandler.removeCallbacksAndMessages(null);
                        autoHandler.sendEmptyMessageDelayed(0, 300);
                    }
                }
                break;
            case 4:
                // Every other list is hidden, and the four rows are filled from the round-robin
                // split above before the ticker starts.
                LOGIN_TYPE = login_type;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.GONE);
                login_recycler2.setVisibility(View.GONE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_blue_type);
                recyclerViewTag.setAlpha(1.0f);
                LoginBG4Adapter adapter1 = new LoginBG4Adapter(LoginActivity.this, data1);
                LoginBG4Adapter adapter2 = new LoginBG4Adapter(LoginActivity.this, data2);
                LoginBG4Adapter adapter3 = new LoginBG4Adapter(LoginActivity.this, data3);
                LoginBG4Adapter adapter4 = new LoginBG4Adapter(LoginActivity.this, data4);
                recyclerView1.setAdapter(adapter1);
                recyclerView2.setAdapter(adapter2);
                recyclerView3.setAdapter(adapter3);
                recyclerView4.setAdapter(adapter4);
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
                break;
            // Unknown types use the bundled login_tags1 and login_tags2 string arrays instead of
            // downloaded images, and LOGIN_TYPE is forced to 1 for the ticker and the auth theme.
            default:
                LOGIN_TYPE = 1;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.VISIBLE);
                login_recycler2.setVisibility(View.VISIBLE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.7f);
                adapterData.addAll(Arrays.asList(getResources().getStringArray(R.array.login_tags1)));
                loginTagAdapter.setData(adapterData);
                login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 90), 0);
                adapterData1.addAll(Arrays.asList(getResources().getStringArray(R.array.login_tags2)));
                loginTagAdapter1.setData(adapterData1);
                login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 90), 0);
                break;
        }

        // Shows a non-cancelable notice once per set flag. The flag is cleared right away, so
        // rebuilding the screen does not show it again.
        if (Preference.getBoolean(this, "key_show_kick")) {
            kickDialog = new AlertDialog.Builder(LoginActivity.this)
                    .setMessage("您的账号在另一处登录，当前已下线！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            kickDialog.setCancelable(false);
            kickDialog.show();
            Preference.saveBoolean(this, "key_show_kick", false);
        }
        layout_tip3 = findViewById(R.id.layout_tip3);
        layout_tip3.setOnClickListener(null);
        // Once consent has been recorded, the panel is skipped and the phone-state permission is
        // requested immediately.
        if (Preference.getBoolean(this, "key_has_tiped")) {
            layout_tip3.setVisibility(View.GONE);
            requestPermission(Manifest.permission.READ_PHONE_STATE);
        } else {
            layout_tip3.setVisibility(View.VISIBLE);
            TextView tv_tip_new = findViewById(R.id.tv_tip_new);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("在你使用趣牵手前，请你认真阅读并了解《用户服务协议》和《隐私政策》，点击同意即表示你已阅读并同意全部条款");
            // Span offsets are character indices with an exclusive end. Offsets 18 to 26 open the
            // key_service URL and 27 to 33 open the key_privacy URL, and both pairs must be moved
            // if the sentence text changes.
            spannableStringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String url1 = Preference.getString(LoginActivity.this, "key_service");
                            if (FormatUtil.isNotEmpty(url1)) {
                                WebActivity.startActivity(LoginActivity.this, url1);
                            }
                        }
                    }, 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String url2 = Preference.getString(LoginActivity.this, "key_privacy");
                            if (FormatUtil.isNotEmpty(url2)) {
                                WebActivity.startActivity(LoginActivity.this, url2);
                            }
                        }
                    }, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(spannableStringBuilder);

            // 改变文本框部分文本的颜色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5E87")), 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5E87")), 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(spannableStringBuilder);
            // LinkMovementMethod dispatches taps to the ClickableSpans.
            tv_tip_new.setMovementMethod(LinkMovementMethod.getInstance()); // 不加这句点击部分无效果
            tv_tip_new.setText(spannableStringBuilder);
        }
        // Declining sends a refusal trace and closes the screen without logging in.
        findViewById(R.id.btn_tip3_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010111100000", "授权页面", "隐私协议-拒绝", null, null, Preference.getString(LoginActivity.this, "key_login_type_dot")));
                }
                finish();
            }
        });
        // Accepting hides the panel, persists consent so later builds skip it, traces, and
        // requests phone-state permission.
        findViewById(R.id.btn_tip3_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip3.setVisibility(View.GONE);
                Preference.saveBoolean(LoginActivity.this, "key_has_tiped", true);
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010111000000", "授权页面", "隐私协议-同意", null, null, Preference.getString(LoginActivity.this, "key_login_type_dot")));
                }
                requestPermission(Manifest.permission.READ_PHONE_STATE);
            }
        });

        // Clears any saved session each time the screen is built; success writes new values after
        // a login.
        Preference.saveString(this, "token", null);
        Preference.saveString(this, "userId", null);

        // The presenter must exist before the login buttons and the config fetch below use it
        // without a null check. Registering on EventBus enables onEvent for WX codes and overlay
        // events.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        // Must run before initLoginFun, whose click handler calls api.isWXAppInstalled and
        // api.sendReq.
        regToWx();

        findViewById(R.id.btn_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth page theme is built from the effective LOGIN_TYPE, so it matches the
                // layout chosen above.
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginConfig(LoginActivity.this.getApplicationContext(), LOGIN_TYPE), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        // 此方法是获取授权页拉起状态的回调
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                        // Any launch status other than 1000 falls back to LoginMobileActivity. The
                        // page-load trace below is sent whatever the status.
                        if (code != 1000) {
                            // 授权页拉起失败
                            LoginMobileActivity.startActivity(LoginActivity.this, true);
                        }
                        if (userPresenter != null) {
                            String dot = Preference.getString(LoginActivity.this, "key_login_type_dot");
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2013100000000", "手机注册", "页面加载", null, null, dot));
                        }
                    }
                },
                        new OneKeyLoginListener() {
                            @Override
                            public void getOneKeyLoginStatus(int code, String result) {
                                // 此方法为一键登录的回调
                                Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                                // On code 1000 the JSON result's token is sent to the server. A
                                // missing token sends nothing, and a JSON parse exception is
                                // swallowed, leaving the user on the auth page.
                                if (code == 1000) {
                                    // 拿到登录的token后提交服务端登录
                                    try {
                                        String token = new JSONObject(result).optString("token");
                                        if (FormatUtil.isNotEmpty(token)) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("token", token);
                                            map.put("from", "2");
                                            map.put("type", "1");
                                            if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginActivity.this))) {
                                                map.put("imei", DeviceUtil.getIMEI(LoginActivity.this));
                                            }
                                            if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginActivity.this))) {
                                                map.put("mac", DeviceUtil.getMAC(LoginActivity.this));
                                            }
                                            // Uses the persisted uuid, creating and saving one on
                                            // first use, so repeated logins from this install send
                                            // the same value. onEvent applies the same logic.
                                            String uuid = Preference.getString(LoginActivity.this, "key_uuid");
                                            if (FormatUtil.isEmpty(uuid)) {
                                                uuid = UUID.randomUUID().toString();
                                                Preference.saveString(LoginActivity.this, "key_uuid", uuid);
                                            }
                                            map.put("uuid", uuid);
                                            map.put("version", DeviceUtil.getAppVersionName(LoginActivity.this));  //版本号
                                            map.put("regType", Preference.getString(LoginActivity.this, "key_login_type_dot"));
                                            // The response returns through success or failed.
                                            userPresenter.loginAppPhone(map);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
            }
        });
        layout_loading = findViewById(R.id.layout_loading);
        // Consent starts checked on every build of the screen; the user can untick it.
        checked = true;
        btn_rule_check = findViewById(R.id.btn_rule_check);
        btn_rule_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChecked();
            }
        });
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url1 = Preference.getString(LoginActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url1)) {
                    WebActivity.startActivity(LoginActivity.this, url1);
                }
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url1 = Preference.getString(LoginActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url1)) {
                    WebActivity.startActivity(LoginActivity.this, url1);
                }
            }
        });
        // Attached after regToWx, so api is already set when the button is tapped.
        initLoginFun(btn_login);
        // With cached config, only the page-load trace is sent here. Otherwise config is fetched,
        // and the trace is sent from success type 10028 once the dot type is known.
        if (Preference.getBoolean(this, "key_splash_data")) {
            if (userPresenter != null) {
                String dot = Preference.getString(LoginActivity.this, "key_login_type_dot");
                userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010100000000", "授权页面", "页面加载", null, null, dot));
            }
        } else {
            String uuid = Preference.getString(LoginActivity.this, "key_uuid");
            userPresenter.getTestControl(DeviceUtil.getAppVersionName(LoginActivity.this), uuid, "2");
        }
    }

    private void requestPermission(String permission) {
        // Without the permission, the system prompt uses MY_READ_PHONE_STATE and the result
        // arrives in onRequestPermissionsResult. With it, phone info is prefetched right away and
        // the callback ignores the outcome.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permission}, MY_READ_PHONE_STATE);
        } else {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int i, String s) {

                }
            });
        }
    }

    /**
     * Request code 0, set by the instance initializer before initView can use it.
     */
    private int MY_READ_PHONE_STATE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_READ_PHONE_STATE) {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int i, String s) {

                }
            });
        }
    }

    private void startRunnable(String permission) {
        // Shows a non-cancelable prompt whose confirm button requests the permission under
        // MY_READ_PHONE_STATE, so the result is handled by onRequestPermissionsResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("将会有一些权限需要被授予");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permission}, MY_READ_PHONE_STATE);
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        alertDialog.setCanceledOnTouchOutside(false);
        builder.show();
    }

    private void changeChecked() {
        // Flips consent and swaps the checkbox background to match, so the drawable always
        // reflects checked.
        checked = !checked;
        if (checked) {
            btn_rule_check.setBackgroundResource(R.drawable.bg_rule_selected);
        } else {
            btn_rule_check.setBackgroundResource(R.drawable.bg_rule_unselected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case 10000:
                // The code is used only while login_wx_tag is 0, which the login button sets just
                // before sending its request. Any other stored value makes this screen ignore the
                // code.
                if (Preference.getInt(this, "login_wx_tag") != 0) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("code", customEvent.getContent());
                map.put("from", "2");
                map.put("inviteCode", "");
                map.put("type", "appwx");
                if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginActivity.this))) {
                    map.put("imei", DeviceUtil.getIMEI(LoginActivity.this));
                }
                if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginActivity.this))) {
                    map.put("mac", DeviceUtil.getMAC(LoginActivity.this));
                }
                String uuid1 = Preference.getString(LoginActivity.this, "key_uuid");
                if (FormatUtil.isEmpty(uuid1)) {
                    uuid1 = UUID.randomUUID().toString();
                    Preference.saveString(LoginActivity.this, "key_uuid", uuid1);
                }
                map.put("uuid", uuid1);
                map.put("version", DeviceUtil.getAppVersionName(LoginActivity.this));  //版本号
                map.put("regType", Preference.getString(LoginActivity.this, "key_login_type_dot"));
                // The result returns through success or failed, which hide the overlay shown by
                // the 9000 post below.
                userPresenter.loginApp(map);
                // This subscriber receives the post as type 9000 and shows the loading overlay.
                EventBus.getDefault().post(new CustomEvent(9000));
                break;
            case 9999:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010121100000", "授权页面", "微信登录-拒绝", null, null, Preference.getString(LoginActivity.this, "key_login_type_dot")));
                }
                break;
            case 20009:
                finish();
                break;
            case 9000:
                layout_loading.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (kickDialog != null) {
            kickDialog.dismiss();
        }
        if (autoHandler != null) {
            autoHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void regToWx() {
        // The third argument enables signature checking; registerApp then registers the same app
        // id with the SDK.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initLoginFun(View btn_login) {
        // On tap, a missing WX app shows a toast, and unchecked consent shows a toast instead of
        // sending. Otherwise the handler traces, builds an snsapi_userinfo SendAuth request and
        // sends it. The auth code comes back asynchronously as CustomEvent type 10000 in onEvent.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(LoginActivity.this, "请先安装微信客户端");
                } else {
                    if (checked) {
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010120000000", "授权页面", "微信登录", null, null, Preference.getString(LoginActivity.this, "key_login_type_dot")));
                        }
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        // Resets the tag to 0 right before sending, so onEvent accepts the
                        // returned code.
                        Preference.saveInt(LoginActivity.this, "login_wx_tag", 0);
                        api.sendReq(req);
                    } else {
                        ToastUtil.show(LoginActivity.this, "请先阅读并同意《用户服务协议》/《用户隐私政策》");
                    }
                }
            }
        });
    }
}
