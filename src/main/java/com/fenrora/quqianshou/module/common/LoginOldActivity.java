/*
 * Builds the sign-in screen, which offers WeChat login and a carrier one-key phone login through
 * the shanyan SDK, with a decorative image background whose style comes from stored preferences.
 * initView reads the stored layout type and image list to build one of four background styles,
 * clears any saved session, attaches a UserPresenter and registers with EventBus. It then either
 * logs a page-load event or fetches the remote config, which success() saves for later launches.
 * Both login paths end in a presenter request whose result comes back through success() or
 * failed(). The WeChat path also relies on an EVENT_LOGIN event carrying the auth code, which
 * onEvent turns into the server request.
 */
package com.fenrora.quqianshou.module.common;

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
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.LoginBG3Adapter;
import com.fenrora.quqianshou.adapter.LoginBG4Adapter;
import com.fenrora.quqianshou.adapter.LoginBGAdapter;
import com.fenrora.quqianshou.adapter.LoginTagAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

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
 * Acts as the UserView for its UserPresenter, so every server result for this screen arrives
 * through success(type, o) or failed(tip).
 */
public class LoginOldActivity extends BaseActivity implements UserView {

    private static final String TAG = "LoginOldActivity";

    private RecyclerView recyclerView;
    private View layout_loading;
    private View btn_rule_check;
    /**
     * Agreement checkbox state; initView sets it to true, and the WeChat button refuses to start a
     * login while it is false.
     */
    private boolean checked;
    private AlertDialog kickDialog;
    private UserPresenter userPresenter;
    /**
     * Background style that is actually in use (1 to 4), chosen in initView; the auto-scroll
     * handler and the one-key auth page theme both read it.
     */
    private int LOGIN_TYPE;
    private RecyclerView login_recycler1;
    private RecyclerView login_recycler2;
    private View layout_tip3;
    private RecyclerView recyclerView1;

    private RecyclerView recyclerView2;

    private RecyclerView recyclerView3;

    private RecyclerView recyclerView4;

    /**
     * Auto-scroll timer for the animated backgrounds, which re-posts itself every 300 ms; it does
     * nothing for styles 1 and 2, so the loop stops unless LOGIN_TYPE is 3 or 4.
     */
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Style 3 scrolls the two-column grid down by 5 dp each tick. Clearing the queue
            // before re-posting leaves exactly one pending message, so repeated starts never stack
            // up faster loops.
            if (LOGIN_TYPE == 3) {
                recyclerView.smoothScrollBy(0, FormatUtil.Dp2Px(LoginOldActivity.this, 5f), new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            } else if (LOGIN_TYPE == 4) {
                // Style 4 moves the four horizontal rows by 10 dp in alternating directions. Rows
                // 2 and 4 use reversed layouts, so their negative offset makes neighbouring rows
                // drift opposite ways.
                recyclerView1.smoothScrollBy(FormatUtil.Dp2Px(LoginOldActivity.this, 10f), 0, new LinearInterpolator());
                recyclerView2.smoothScrollBy(FormatUtil.Dp2Px(LoginOldActivity.this, -10f), 0, new LinearInterpolator());
                recyclerView3.smoothScrollBy(FormatUtil.Dp2Px(LoginOldActivity.this, 10f), 0, new LinearInterpolator());
                recyclerView4.smoothScrollBy(FormatUtil.Dp2Px(LoginOldActivity.this, -10f), 0, new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    };

    /**
     * Routes presenter results by request type. Both login types store the session and move on,
     * and the config type saves remote settings into preferences. The loading overlay is hidden
     * first so that it clears whichever request finished.
     */
    @Override
    public void success(int type, Object o) {
        layout_loading.setVisibility(View.GONE);
        switch (type) {
            case UserView.APP_LOGIN_PHONE:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse response = (LoginResponse) o;

                    // The token and user id cleared in initView are written back here, and later
                    // screens read them from preferences.
                    Preference.saveString(LoginOldActivity.this, "token", response.getAuthToken());
                    Preference.saveString(LoginOldActivity.this, "userId", response.getUid());
                    Preference.saveBoolean(LoginOldActivity.this, "new_bie", response.isNewbie());
                    // The newbie-warning flag simply mirrors isNewbie, so a returning user's
                    // earlier true value is reset to false.
                    if (response.isNewbie()) {
                        Preference.saveBoolean(LoginOldActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        Preference.saveBoolean(LoginOldActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    if (userPresenter != null) {
                        String dotType = Preference.getString(LoginOldActivity.this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2013110000000", "手机注册", "成功", null, "1", dotType));
                    }
                    // New users go to gender selection while this screen stays open, presumably to
                    // be closed later by EVENT_CLOSE_LOGIN. Returning users open the main screen
                    // and this activity finishes.
                    if (response.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
            // WeChat login result; it is stored and routed exactly like the phone login and
            // differs only in the tracking event it sends.
            case UserView.APP_LOGIN:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse response = (LoginResponse) o;

                    Preference.saveString(LoginOldActivity.this, "token", response.getAuthToken());
                    Preference.saveString(LoginOldActivity.this, "userId", response.getUid());
                    Preference.saveBoolean(LoginOldActivity.this, "new_bie", response.isNewbie());
                    if (response.isNewbie()) {
                        Preference.saveBoolean(LoginOldActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        Preference.saveBoolean(LoginOldActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
                    }

                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010121000000", "授权页面", "微信登录-同意", null, null, Preference.getString(this, "key_login_type_dot")));
                    }

                    if (response.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
            // Remote config response, requested from initView only when key_splash_data was not
            // yet set.
            case UserView.GET_TEST_CONFIT:
                if (o instanceof TestConfigResponse) {
                    TestConfigResponse response = (TestConfigResponse) o;
                    Preference.saveBoolean(this, "key_account_show", response.isTestStatus());
                    Preference.saveBoolean(this, "key_dialog_show", response.isToastStatus());
                    Preference.saveString(this, "key_privacy", response.getPrivacyUrl());
                    Preference.saveString(this, "key_service", response.getServiceUrl());
                    Preference.saveString(this, "key_warn_pic", response.getSwindlePic());

                    // An empty or null index UI value is saved as an empty string, so later reads
                    // never see a stale earlier value.
                    if (!TextUtils.isEmpty(response.getIndexUI())) {
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", response.getIndexUI());
                    } else {
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    Preference.saveString(this, "KEY_CODE_SIGN_QQS", response.getCodeSign());

                    // The login-page keys saved below feed initView, which has already read them
                    // for this launch, so a freshly fetched layout takes effect only the next time
                    // initView runs.
                    TestConfigResponse.LoginPage loginPage = response.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> imgs = loginPage.getImgs();
                        JSONArray jsonArray = new JSONArray();
                        if (imgs != null && imgs.size() > 0) {
                            for (String item : imgs) {
                                jsonArray.put(item);

                            }
                        }
                        // A match count of 0 is treated as "not provided" and replaced by the
                        // default 1090; any other value, including a negative one, is stored as
                        // given.
                        if (loginPage.getMatchNum() == 0) {
                            Preference.saveInt(this, "key_login_match_num", 1090);
                        } else {
                            Preference.saveInt(this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        // Images are saved as a JSON array string, and initView parses them back.
                        // A null or empty list is stored as "[]".
                        Preference.saveString(this, "key_login_data", jsonArray.toString());
                        Preference.saveInt(this, "key_login_type", loginPage.getType());
                        Preference.saveString(this, "key_login_type_dot", loginPage.getDotType());
                        Preference.saveString(this, "key_login_head", loginPage.getTitleImg());
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010100000000", "授权页面", "页面加载", null, null, Preference.getString(this, "key_login_type_dot")));
                        }
                        // Set only when the response contained a login page. Without one, the next
                        // launch fetches the config again instead of sending the page-load trace
                        // directly.
                        Preference.saveBoolean(this, "key_splash_data", true);
                    }
                }
                break;
        }
    }

    /**
     * Ignores the requested value and always passes false to the base class, so this layout is
     * never inset for the system bars.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Shows the server's message and hides the loading overlay; the user stays on this screen and
     * can retry.
     */
    @Override
    public void failed(String tip) {
        ToastUtil.show(this, tip);
        layout_loading.setVisibility(View.GONE);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginOldActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login_old;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Setup order matters here. Views and adapters come first, then the privacy prompt or
     * permission request, then the session reset and presenter attach. After that the button
     * listeners are wired, and finally either the page-load trace or the config fetch runs.
     * layout_loading is assigned near the end, so nothing before that point may touch it.
     */
    @Override
    public void initView() {
        // An unset type falls through to the default branch, which behaves like style 1 but fills
        // the tag rows from bundled string arrays.
        int type = Preference.getInt(this, "key_login_type");
        String loginData = Preference.getString(this, "key_login_data");
        ArrayList<String> bgList = new ArrayList<>();
        // A missing or malformed JSON string is swallowed, leaving bgList empty; each style then
        // renders with no images instead of failing.
        try {
            JSONArray jsonArray = new JSONArray(loginData);
            for (int i = 0; i < jsonArray.length(); i++) {
                bgList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
        }
        // Clearing the click listener on the background container keeps taps on the decoration
        // from doing anything.
        View recyclerViewTag = findViewById(R.id.recyclerViewTag);
        recyclerViewTag.setOnClickListener(null);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);
        // Rows 2 and 4 use reverseLayout=true, so their content starts from the right edge; the
        // handler scrolls them with negative offsets to match.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));

        // Distribute the images round-robin over the four scrolling rows
        ArrayList<String> recyclerData1 = new ArrayList<>();
        ArrayList<String> recyclerData2 = new ArrayList<>();
        ArrayList<String> recyclerData3 = new ArrayList<>();
        ArrayList<String> recyclerData4 = new ArrayList<>();
        // Example: 10 images give row 1 indices 0, 4 and 8, row 2 indices 1, 5 and 9, row 3
        // indices 2 and 6, and row 4 indices 3 and 7. These lists are only used for style 4.
        for (int i = 0; i < bgList.size(); i++) {
            int i1 = i % 4;
            switch (i1) {
                case 0:
                    recyclerData1.add(bgList.get(i));
                    break;
                case 1:
                    recyclerData2.add(bgList.get(i));
                    break;
                case 2:
                    recyclerData3.add(bgList.get(i));
                    break;
                case 3:
                    recyclerData4.add(bgList.get(i));
                    break;
            }
        }
        // The two tag rows are always given adapters, even when hidden, because styles 1 and
        // default fill the same list objects later and call setData.
        login_recycler1 = findViewById(R.id.login_recycler1);
        login_recycler1.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        List<String> recycler1 = new ArrayList<>();
        LoginTagAdapter loginTagAdapter = new LoginTagAdapter(this, recycler1);
        login_recycler1.setAdapter(loginTagAdapter);

        login_recycler2 = findViewById(R.id.login_recycler2);
        login_recycler2.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        List<String> recycler2 = new ArrayList<>();
        LoginTagAdapter loginTagAdapter2 = new LoginTagAdapter(this, recycler2);
        login_recycler2.setAdapter(loginTagAdapter2);

        TextView btn_rule_service = findViewById(R.id.btn_rule_service);
        TextView btn_rule_private = findViewById(R.id.btn_rule_private);
        ImageView iv_top = findViewById(R.id.iv_top);
        TextView tv_tag1 = findViewById(R.id.tv_tag1);
        TextView tv_tag2 = findViewById(R.id.tv_tag2);
        TextView tv_tag3 = findViewById(R.id.tv_tag3);
        ImageView btn_login = findViewById(R.id.btn_login);
        // Style 4 uses a light background, so it gets dark text and an alternate WeChat button
        // image; every other style uses white text with a dimmed footer line.
        if (type == 4) {
            ImageUtil.showImg(this, R.mipmap.ic_login_top2, iv_top, false);
            tv_tag1.setTextColor(Color.parseColor("#333333"));
            tv_tag2.setTextColor(Color.parseColor("#333333"));
            btn_rule_service.setTextColor(Color.parseColor("#333333"));
            btn_rule_private.setTextColor(Color.parseColor("#333333"));
            tv_tag3.setTextColor(Color.parseColor("#333333"));
            ImageUtil.showImg(this, R.mipmap.ic_login_wx_new2, btn_login, false);
            btn_login.setAlpha(1f);
        } else {
            ImageUtil.showImg(this, R.mipmap.ic_login_top, iv_top, false);
            tv_tag1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag2.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_service.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_private.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag3.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag3.setAlpha(0.7f);
        }

        // Each branch sets LOGIN_TYPE, shows only the views its style uses, and sets the container
        // background and its opacity.
        switch (type) {
            case 1:
                LOGIN_TYPE = type;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.VISIBLE);
                login_recycler2.setVisibility(View.VISIBLE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.7f);


                // Style 1 places the first five images in the upper tag row and the next five in
                // the lower row, then stops. With 12 images, indices 0 to 4 go to row 1, 5 to 9 go
                // to row 2, and 10 and 11 are never shown.
                for (int i = 0; i < bgList.size(); i++) {
                    if (i < 5) {
                        recycler1.add(bgList.get(i));
                    } else if(i<10){
                        recycler2.add(bgList.get(i));
                    }else {
                        break;
                    }
                }


                loginTagAdapter.setData(recycler1);
                login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(this, 90f), 0);

                loginTagAdapter2.setData(recycler2);
                login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(this, 90f), 0);

                break;
            // Styles 2 and 3 share a two-column staggered grid; only style 3 gets a different
            // adapter and the auto-scroll loop.
            case 3:
            case 2:
                LOGIN_TYPE = type;
                recyclerView.setVisibility(View.VISIBLE);
                login_recycler1.setVisibility(View.GONE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.48f);

                login_recycler2.setVisibility(View.GONE);
                // GAP_HANDLING_NONE stops the grid from shifting items around to fill gaps while
                // it scrolls continuously.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recyclerView.setLayoutManager(layoutManager);
                if (type == 2) {
                    LoginBGAdapter adapter = new LoginBGAdapter(this, bgList);
                    recyclerView.setAdapter(adapter);
                } else {
                    LoginBG3Adapter adapter = new LoginBG3Adapter(this, bgList);
                    recyclerView.setAdapter(adapter);
                    // The scroll loop starts 300 ms after setup. The handler keeps it going
                    // because LOGIN_TYPE was set to 3 above.
                    if (autoHandler != null) {
                        autoHandler.removeCallbacksAndMessages(null);
                        autoHandler.sendEmptyMessageDelayed(0, 300);
                    }
                }
                break;
            // Style 4 shows four marquee-style rows built from the round-robin lists; the single
            // grid and both tag rows are hidden.
            case 4:
                LOGIN_TYPE = type;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.GONE);
                login_recycler2.setVisibility(View.GONE);
                recyclerViewTag.setBackgroundResource(R.mipmap.bg_login_blue_type);
                recyclerViewTag.setAlpha(1f);

                LoginBG4Adapter adapter1 = new LoginBG4Adapter(this, recyclerData1);
                LoginBG4Adapter adapter2 = new LoginBG4Adapter(this, recyclerData2);
                LoginBG4Adapter adapter3 = new LoginBG4Adapter(this, recyclerData3);
                LoginBG4Adapter adapter4 = new LoginBG4Adapter(this, recyclerData4);

                recyclerView1.setAdapter(adapter1);
                recyclerView2.setAdapter(adapter2);
                recyclerView3.setAdapter(adapter3);
                recyclerView4.setAdapter(adapter4);

                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
                break;
            // Any unknown or unset type is treated as style 1, but the tag texts come from bundled
            // resources instead of the stored images.
            default:
                LOGIN_TYPE = 1;
                recyclerView.setVisibility(View.GONE);
                login_recycler1.setVisibility(View.VISIBLE);
                login_recycler2.setVisibility(View.VISIBLE);
                recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
                recyclerViewTag.setAlpha(0.7f);

                String[] arr1 = getResources().getStringArray(R.array.login_tags1);
                recycler1.addAll(Arrays.asList(arr1));
                loginTagAdapter.setData(recycler1);
                login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(this, 90f), 0);

                String[] arr2 = getResources().getStringArray(R.array.login_tags2);
                recycler2.addAll(Arrays.asList(arr2));
                loginTagAdapter2.setData(recycler2);
                login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(this, 90f), 0);

                break;
        }
        // The kick-out flag is consumed on the first display: it is reset right away, so the
        // notice appears once per flagged sign-out.
        boolean showKick = Preference.getBoolean(this, "key_show_kick");
        if (showKick) {
            kickDialog = new AlertDialog.Builder(this)
                    .setMessage("您的账号在另一处登录，当前已下线！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            kickDialog.setCancelable(false);
            kickDialog.show();
            Preference.saveBoolean(this, "key_show_kick", false);
        }
        layout_tip3 = findViewById(R.id.layout_tip3);
        layout_tip3.setOnClickListener(null);
        // The phone-state permission is requested only after the privacy prompt has been accepted,
        // either in an earlier session or through the confirm button below.
        boolean hasTiped = Preference.getBoolean(this, "key_has_tiped");
        if (hasTiped) {
            layout_tip3.setVisibility(View.GONE);
            requestPermission(Manifest.permission.READ_PHONE_STATE);
        } else {
            layout_tip3.setVisibility(View.VISIBLE);

            TextView tv_tip_new = findViewById(R.id.tv_tip_new);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The two link spans cover the bracketed titles. Offsets 18 to 26 span the 8-character
            // service-agreement title, including its brackets, and offsets 27 to 33 span the
            // 6-character privacy-policy title.
            builder.append("在你使用趣牵手前，请你认真阅读并了解《用户服务协议》和《隐私政策》，点击同意即表示你已阅读并同意全部条款");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String service = Preference.getString(LoginOldActivity.this, "key_service");
                    if (FormatUtil.isNotEmpty(service)) {
                        WebActivity.startActivity(LoginOldActivity.this, service);
                    }
                }
            };
            // The service link reads its URL from preferences at click time, so it works once any
            // config fetch has stored one and does nothing while the URL is empty.
            builder.setSpan(clickableSpan, 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(builder);
            ClickableSpan priceChange2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String costPolicyUrl = Preference.getString(LoginOldActivity.this, "key_privacy");
                    if (FormatUtil.isNotEmpty(costPolicyUrl)) {
                        WebActivity.startActivity(LoginOldActivity.this, costPolicyUrl);
                    }
                }
            };
            builder.setSpan(priceChange2, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(builder);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF5E87"));
            builder.setSpan(foregroundColorSpan1, 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(builder);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF5E87"));
            builder.setSpan(foregroundColorSpan2, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tip_new.setText(builder);
            // LinkMovementMethod is required for ClickableSpan taps to reach their onClick
            // handlers; without it the coloured titles would not respond.
            tv_tip_new.setMovementMethod(LinkMovementMethod.getInstance());
            tv_tip_new.setText(builder);
        }
        // Declining the privacy prompt closes the screen without saving acceptance, so the prompt
        // appears again on the next launch.
        findViewById(R.id.btn_tip3_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginOldActivity.this, "2010111100000", "授权页面", "隐私协议-拒绝", null, null, Preference.getString(LoginOldActivity.this, "key_login_type_dot")));
                }
                finish();
            }
        });
        // Accepting hides the prompt, records acceptance so it is skipped on later launches, and
        // continues to the permission request.
        findViewById(R.id.btn_tip3_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip3.setVisibility(View.GONE);
                Preference.saveBoolean(LoginOldActivity.this, "key_has_tiped", true);
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginOldActivity.this, "2010111000000", "授权页面", "隐私协议-同意", null, null, Preference.getString(LoginOldActivity.this, "key_login_type_dot")));
                }
                requestPermission(Manifest.permission.READ_PHONE_STATE);
            }
        });
        // Opening this screen always signs the user out locally, by clearing the stored token and
        // user id before any login attempt.
        Preference.saveString(this, "token", null);
        Preference.saveString(this, "userId", null);
        // The presenter is created after the privacy buttons are wired but before any of them can
        // be tapped, so their null checks only matter for taps during setup.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration pairs with the unregister call in onDestroy; without it, WeChat auth
        // results and close requests would never reach onEvent.
        EventBus.getDefault().register(this);
        regToWx();
        findViewById(R.id.btn_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth page theme is built from LOGIN_TYPE, so the one-key page matches the
                // background style chosen in initView.
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginConfig(getApplicationContext(), LOGIN_TYPE), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);

                        // Any code other than 1000 means the one-key page could not open, so the
                        // manual phone login screen opens instead. The page-load trace below is
                        // sent in both cases.
                        if (code != 1000) {
                            //做一键登录界面被拉起后的相关操作（若一键登录界面拉起失败，可在此跳转至其他登录页面）
                            LoginMobileActivity.startActivity(LoginOldActivity.this, true);
                        }
                        if (userPresenter != null) {
                            String dotType = Preference.getString(LoginOldActivity.this, "key_login_type_dot");
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginOldActivity.this, "2013100000000", "手机注册", "页面加载", null, null, dotType));
                        }

                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        Log.d(TAG, "getOneKeyLoginStatus: " + code);
                        // Only code 1000 carries a usable result. Its JSON token is exchanged with
                        // the server, and a missing token or unparsable result silently ends the
                        // attempt.
                        if (code == 1000) {
                            try {
                                String token = new JSONObject(result).optString("token");
                                if (FormatUtil.isNotEmpty(token)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("token", token);
                                    params.put("from", DeviceUtil.getChannel(LoginOldActivity.this));
                                    params.put("type", "1");
                                    if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginOldActivity.this))) {
                                        params.put("imei", DeviceUtil.getIMEI(LoginOldActivity.this));
                                    }
                                    if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginOldActivity.this))) {
                                        params.put("mac", DeviceUtil.getMAC(LoginOldActivity.this));
                                    }
                                    // The device UUID is created on first need and then persisted,
                                    // so the phone and WeChat logins and the config request all
                                    // report the same value.
                                    String uuid = Preference.getString(LoginOldActivity.this, "key_uuid");
                                    if (FormatUtil.isEmpty(uuid)) {
                                        uuid = UUID.randomUUID().toString();
                                        Preference.saveString(LoginOldActivity.this, "key_uuid", uuid);
                                    }
                                    params.put("uuid", uuid);
                                    params.put("version", DeviceUtil.getAppVersionName(LoginOldActivity.this));
                                    params.put("regType", Preference.getString(LoginOldActivity.this, "key_login_type_dot"));
                                    // The result comes back through success with APP_LOGIN_PHONE
                                    // or through failed. This path does not show the loading
                                    // overlay.
                                    userPresenter.loginAppPhone(params);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
        layout_loading = findViewById(R.id.layout_loading);
        // The agreement box starts checked on every launch, whatever state it was left in before.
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
                String service = Preference.getString(LoginOldActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(service)) {
                    WebActivity.startActivity(LoginOldActivity.this, service);
                }
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String costPolicyUrl = Preference.getString(LoginOldActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(costPolicyUrl)) {
                    WebActivity.startActivity(LoginOldActivity.this, costPolicyUrl);
                }
            }
        });
        initLoginFun(btn_login);
        // With saved config, the page-load event is traced here right away. Otherwise success()
        // traces it after the config fetch returns, so each launch logs it once either way.
        if (Preference.getBoolean(this, "key_splash_data")) {
            if (userPresenter != null) {
                String dotType = Preference.getString(LoginOldActivity.this, "key_login_type_dot");
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010100000000", "授权页面", "页面加载", null, null, dotType));
            }
        } else {
            // On the first fetch the UUID may still be empty, because it is only created during a
            // login attempt.
            String uuid = Preference.getString(this, "key_uuid");
            userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), uuid, DeviceUtil.getChannel(this));
        }
    }

    /**
     * Request code shared by requestPermission, startRunnable and onRequestPermissionsResult to
     * recognise this screen's phone-state permission request.
     */
    private int MY_READ_PHONE_STATE = 0;

    /**
     * When the permission is missing the system dialog is shown, and the phone-info call happens
     * later in onRequestPermissionsResult. When it is already granted, getPhoneInfo is called
     * straight away with an empty listener.
     */
    private void requestPermission(String permission) {
        boolean b = ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
        if (b) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, MY_READ_PHONE_STATE);
        } else {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int i, String s) {

                }
            });
        }
    }

    /**
     * Runs getPhoneInfo for this request code whatever the grant result, so one-key login setup
     * proceeds even if the user denied the permission.
     */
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

    /**
     * Shows an explanatory dialog whose confirm button asks for the given permission with the
     * shared request code; the dialog cannot be dismissed without confirming.
     */
    private void startRunnable(final String permission) {
        AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
        normalDia.setTitle("提示");
        normalDia.setMessage("将会有一些权限需要被授予");
        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(LoginOldActivity.this, new String[]{permission}, MY_READ_PHONE_STATE);
            }
        });
        normalDia.setCancelable(false);
        AlertDialog dialog = normalDia.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        normalDia.show();
    }

    /**
     * Timestamp of the last accepted WeChat button tap, used to ignore repeat taps within 1500 ms.
     */
    private long mCurClickWxTime = 0;
    private IWXAPI api;

    /**
     * Toggles the agreement state and swaps the checkbox background to match; the WeChat button
     * reads checked at tap time.
     */
    private void changeChecked() {
        checked = !checked;
        if (checked) {
            btn_rule_check.setBackgroundResource(R.drawable.bg_rule_selected);
        } else {
            btn_rule_check.setBackgroundResource(R.drawable.bg_rule_unselected);
        }
    }

    /**
     * Receives app-wide CustomEvents on the main thread, which covers WeChat auth results posted
     * from elsewhere, close requests, and this screen's own loading signal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_LOGIN_CANCEL:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginOldActivity.this, "2010121100000", "授权页面", "微信登录-拒绝", null, null, Preference.getString(LoginOldActivity.this, "key_login_type_dot")));
                }
                break;
            case CustomEvent.EVENT_CLOSE_LOGIN:
                finish();
                break;
            // Posted by this class itself after sending a WeChat login request, so the overlay
            // shows until success or failed hides it.
            case CustomEvent.EVENT_READY_LOGIN:
                layout_loading.setVisibility(View.VISIBLE);
                break;
            case CustomEvent.EVENT_LOGIN:
                // Only handle WeChat codes requested from this screen
                if (Preference.getInt(this, "login_wx_tag") != 4) {
                    return;
                }
                // The WeChat auth code is exchanged for a session. inviteCode is always sent
                // empty, and type "appwx" separates this request from the phone login's type "1".
                Map<String, String> params = new HashMap<>();
                params.put("code", event.getContent());
                params.put("from", DeviceUtil.getChannel(this));
                params.put("inviteCode", "");
                params.put("type", "appwx");

                if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(this))) {
                    params.put("imei", DeviceUtil.getIMEI(this));
                }
                if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(this))) {
                    params.put("mac", DeviceUtil.getMAC(this));
                }
                String uuid = Preference.getString(this, "key_uuid");
                if (FormatUtil.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    Preference.saveString(this, "key_uuid", uuid);
                }
                params.put("uuid", uuid);
                params.put("version", DeviceUtil.getAppVersionName(this));
                params.put("regType", Preference.getString(LoginOldActivity.this, "key_login_type_dot"));
                userPresenter.loginApp(params);
                // Reposting through EventBus instead of showing the overlay directly lets any
                // other subscriber react too; this screen handles it in the EVENT_READY_LOGIN
                // case.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_READY_LOGIN));
                break;
        }
    }

    /**
     * Releases everything initView attached: it detaches the presenter, unregisters from EventBus,
     * closes the kick dialog and stops the scroll loop so it cannot fire after the views are gone.
     */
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

    /**
     * 注册微信APP
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 登录方法
     */
    private void initLoginFun(View loginBtn) {
        // Tap flow: debounce, then a WeChat install check, then the agreement check, and only then
        // the auth request. Each failed check shows a toast or returns silently without changing
        // state.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1500 ms of the last accepted tap are dropped. The timestamp updates
                // only on accepted taps, so one tap at 0 ms and another at 1600 ms both go
                // through.
                if ((System.currentTimeMillis() - mCurClickWxTime) <= 1500) {
                    return;
                } else {
                    mCurClickWxTime = System.currentTimeMillis();
                }
                // api is set by regToWx in initView before this listener is attached, so it is
                // never null when a tap arrives.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(LoginOldActivity.this, "请先安装微信客户端");
                } else {
                    if (checked) {
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginOldActivity.this, "2010120000000", "授权页面", "微信登录", null, null, Preference.getString(LoginOldActivity.this, "key_login_type_dot")));
                        }
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        // Marks this screen as the origin of the pending WeChat auth, because
                        // onEvent ignores EVENT_LOGIN unless login_wx_tag is 4.
                        Preference.saveInt(LoginOldActivity.this, "login_wx_tag", 4);
                        api.sendReq(req);
                    } else {
                        ToastUtil.show(LoginOldActivity.this, "请先阅读并同意《用户服务协议》/《用户隐私政策》");
                    }

                }
            }
        });
    }
}
