/*
 * Builds ShanYan one-key login UI configurations for four screens: a splash-style login, two
 * phone-login variants chosen by a type code, and a phone-binding screen. Each method creates
 * custom views (a "switch number" link and a match-count banner), loads drawables, fills a
 * ShanYanUIConfig.Builder with fixed sizes and offsets, and returns the built config.
 * getSplashLoginConfig and getLoginConfig also register an ActionListener on the
 * OneKeyLoginManager singleton. That listener records the privacy-checkbox state in the static
 * isCanClick flag and/or the KEY_ONE_KEY_LOGIN_TAG_QQS preference. Click handlers read that state
 * and send the user to showPrivacyDialog until the box is checked, and the first check triggers a
 * one-time SDK init guarded by key_has_tiped.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ProtocolBean;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.LoginMobileActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.util.login.LoginViewParseHelper;

/**
 * Holds no instances; every member is static, and the only mutable field is isCanClick.
 */
public class ConfigUtils {
    /**
     * Same value that getLoginConfig tests as a literal to hide its nav bar and to pass false as
     * the link's second addCustomView argument.
     */
    public static final int ONE_KEY_LOGIN_TYPE = 1001;

    /**
     * Privacy consent flag used only by the splash config. getSplashLoginConfig clears it, its
     * action listener sets it, and its custom-view callback reads it when a click happens.
     */
    static boolean isCanClick;

    /**
     * Returns the splash login config; custom-view clicks other than tag 800006 reach callBack,
     * but only after the privacy box has been checked.
     */
    public static ShanYanUIConfig getSplashLoginConfig(final Context context, final CallBack<String> callBack) {
        // Each new auth page starts gated, matching setPrivacyState(false) below, so a consent
        // given on an earlier page does not carry into this one's clicks.
        isCanClick = false;

        LayoutInflater inflater = LayoutInflater.from(context);
        String service = Preference.getString(context, "key_service");
        // Only this method falls back: if key_service is empty, the agreement link uses
        // ServiceConfigH5.getAgreement(); the other builders pass the stored strings unchanged.
        String agreementH5 = FormatUtil.isEmpty(service) ? ServiceConfigH5.getAgreement() : service;
        String privacy = Preference.getString(context, "key_privacy");
        String privacyH5 = FormatUtil.isEmpty(privacy) ? ServiceConfigH5.getPrivacy() : privacy;

        // Inflated with a null parent, so the layout's root params are dropped; the RelativeLayout
        // params set below are what position it inside the auth page.
        View view = inflater.inflate(R.layout.authsdk_widget_custom_layout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-aligned and centered, lifted 90dp, which places it above the privacy row at
        // bottom offset 24.
        layoutParams.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 90));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams);

        // The isCanClick passed here is always false because it was just reset. The callback below
        // reads the static field at click time instead, so checking the box later still unlocks
        // clicks.
        LoginViewParseHelper.parseHelper(view, new CallBack<String>() {
            @Override
            public void onCall(String data) {
                // privacy terms not accepted yet: ask first
                if (!isCanClick) {
                    // Forwards data so the OnekeyLoginAction host gets the clicked tag together
                    // with the dialog request.
                    showPrivacyDialog(context, data);
                    return;
                }

                if (TextUtils.equals(data, "800006")) {
                    // tag 800006 opens the phone-number login page
                    Intent intent = new Intent(context, LoginMobileActivity.class);
                    // NEW_TASK is required when starting an activity from a non-Activity context,
                    // and context may be one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("login", true);
                    context.startActivity(intent);
                } else {
                    // A null callBack is allowed; in that case tags other than 800006 are ignored.
                    if (callBack != null) {
                        callBack.onCall(data);
                    }
                }
            }
        }, isCanClick);

        // Drawables are loaded fresh on each call and handed to the builder.
        Drawable bg12 = context.getResources().getDrawable(R.drawable.login_bg);
        Drawable bg6 = context.getResources().getDrawable(R.mipmap.ic_back_w);
        Drawable bg7 = context.getResources().getDrawable(R.drawable.ic_one_key_login_logo);

        Drawable bg8 = context.getResources().getDrawable(R.drawable.bg_btn_login);
        Drawable bg31 = context.getResources().getDrawable(R.drawable.ic_login_unchecked);
        Drawable bg32 = context.getResources().getDrawable(R.drawable.ic_login_checked);

        // Number, slogan and login button use bottom offsets of 341, 320 and 248, so they stack
        // upward from the bottom: button lowest, then slogan, then number.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bg12)
                .setNavColor(Color.parseColor("#00000000"))
                .setNavText("手机登录")
                .setNavTextColor(Color.parseColor("#FFFFFF"))
                .setNavReturnImgPath(bg6)
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(10)
                .setLogoImgPath(bg7)
                .setLogoWidth(206)
                .setLogoHeight(91)
                .setLogoOffsetY(99)
                .setLogoHidden(false)
                .setNumberColor(Color.parseColor("#1A1B1C"))
                .setNumFieldOffsetBottomY(341)
                .setNumberSize(30)
                .setNumberBold(true)
                .setLogBtnImgPath(bg8)
                .setLogBtnOffsetBottomY(248)
                .setLogBtnTextSize(20)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", agreementH5)
                .setAppPrivacyTwo("用户隐私声明", privacyH5)
                .setAppPrivacyColor(Color.parseColor("#86909C"), Color.parseColor("#1C3563"))
                .setPrivacyOffsetBottomY(24)
                .setUncheckedImgPath(bg31)
                .setCheckedImgPath(bg32)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#86909C"))
                .setSloganOffsetBottomY(320)
                .setSloganTextSize(12)
                .setSloganHidden(false)
                .addCustomView(view, false, false, null)
                .setShanYanSloganHidden(true);

        // Hides the SDK navigation bar for the splash page; getLoginConfig does this only for type
        // 1001.
        builder.setAuthNavHidden(true);

        ShanYanUIConfig shanYanUIConfig = builder.build();

        // Registered on the shared manager as a side effect of building the config; the returned
        // config object does not carry this listener.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int actionType, int reqCode, String msg) {
                // action type 2: privacy checkbox toggled, reqCode 0 means unchecked
                if (actionType == 2) {
                    // Clears both the in-memory flag and the stored preference, so the splash gate
                    // and the other screens' gates agree.
                    if (reqCode == 0) {
                        isCanClick = false;
                        Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", false);
                    } else {
                        isCanClick = true;
                        // One-time init: the first check ever runs initSdk and persists
                        // key_has_tiped, so later uncheck/recheck cycles only flip the consent
                        // flag.
                        if (!Preference.getBoolean(context, "key_has_tiped")) {
                            if ((Activity) context != null) {
                                // Runs initSdk directly on the thread that delivered the event,
                                // unlike getLoginConfig, which posts it to the UI thread.
                                QQSApplication.getInstance().initSdk();
                            }
                            Preference.saveBoolean(context, "key_has_tiped", true);
                        }
                        // Persisted consent is what getLoginConfig's link handler and
                        // action-type-3 branch read.
                        Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", true);
                    }
                }
            }
        });
        return shanYanUIConfig;
    }

    /**
     * Phone-login config: type 4 uses dark text and the alternate background and back icon, every
     * other type uses white; type 1001 hides the nav bar. Its listener gates only on the stored
     * preference and never touches isCanClick.
     */
    public static ShanYanUIConfig getLoginConfig(final Context context, int type) {

        TextView addCustomView1 = new TextView(context);
        addCustomView1.setText("切换其他手机号 >");
        // Example: type 4 gives #333333 text at full opacity; any other type gives white at 0.8
        // alpha.
        if (type == 4) {
            addCustomView1.setTextColor(Color.parseColor("#333333"));
        } else {
            addCustomView1.setTextColor(Color.parseColor("#FFFFFF"));
            addCustomView1.setAlpha(0.8F);
        }
        addCustomView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 480dp top margin, centered, independent of the SDK's own element offsets.
        layoutParams.setMargins(0, AbScreenUtils.dp2px(context, 480), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addCustomView1.setLayoutParams(layoutParams);

        int num = Preference.getInt(context, "key_login_match_num");
        // A stored count of 0 is treated as missing and replaced by 1090, so the banner never
        // shows zero.
        if (num == 0) {
            num = 1090;
        }
        // The cast requires the layout root to be a ConstraintLayout; getBindConfig inflates the
        // same layout as a plain View.
        ConstraintLayout viewGroup = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_tip, null);
        TextView tv1 = viewGroup.findViewById(R.id.tv_head);
        TextView tv2 = viewGroup.findViewById(R.id.tv_head2);
        if (type == 4) {
            tv1.setTextColor(Color.parseColor("#666666"));
            tv2.setTextColor(Color.parseColor("#666666"));
        } else {
            tv1.setTextColor(Color.parseColor("#FFFFFF"));
            tv2.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // With num = 1090 the markup becomes "...<font color='#FF5E87'>1090</font>...", so only
        // the number is colored.
        tv1.setText(Html.fromHtml("为你匹配到<font color='#FF5E87'>" + num + "</font>位同城异性对象"));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.setMargins(0, AbScreenUtils.dp2px(context, 124), 0, 0);
        viewGroup.setLayoutParams(layoutParams1);

        // Used as stored, without the ServiceConfigH5 fallback that the splash config applies.
        String service = Preference.getString(context, "key_service");
        String privacy = Preference.getString(context, "key_privacy");

        Preference.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS");
        // Type 4 picks the alternate background and back icon; every other type shares the default
        // pair.
        Drawable bg12 = context.getResources().getDrawable(type == 4 ? R.mipmap.bg_login_auth33 : R.mipmap.bg_login_auth3);
        Drawable bg6 = context.getResources().getDrawable(type == 4 ? R.mipmap.ic_back_b : R.mipmap.ic_back_w);
        Drawable bg7 = context.getResources().getDrawable(R.mipmap.ic_l_a);

        Drawable bg8 = context.getResources().getDrawable(R.mipmap.bg_btn_new_type222);
        Drawable bg31 = context.getResources().getDrawable(R.mipmap.shanyan_demo_uncheck_image);
        Drawable bg32 = context.getResources().getDrawable(R.mipmap.shanyan_demo_check_image);
        // Uses top offsets instead of bottom ones: the slogan sits at 312 (hidden), the number at
        // 333 and the button at 410.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bg12)
                .setNavColor(Color.parseColor("#00000000"))
                .setNavText("手机登录")
                .setNavTextColor(Color.parseColor("#FFFFFF"))
                .setNavReturnImgPath(bg6)
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(10)
                .setLogoImgPath(bg7)
                .setLogoWidth(172)
                .setLogoHeight(60)
                .setLogoOffsetY(60)
                .setLogoHidden(false)
                .setNumberColor(type == 4 ? Color.parseColor("#666666") : Color.parseColor("#FFFFFF"))
                .setNumFieldOffsetY(333)
                .setNumberSize(32)
                .setLogBtnImgPath(bg8)
                .setLogBtnOffsetY(410)
                .setLogBtnTextSize(20)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", service)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#80666666"), Color.parseColor("#666666"))
                .setPrivacyOffsetBottomY(24)
                .setUncheckedImgPath(bg31)
                .setCheckedImgPath(bg32)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#E0E0E0"))
                .setSloganOffsetY(312)
                .setSloganTextSize(12)
                .setSloganHidden(true)
                .addCustomView(addCustomView1, type == 1001 ? false : true, false, new ShanYanCustomInterface() {
                    // Uses the outer context, not clickContext, for both the preference read and
                    // the intent.
                    @Override
                    public void onClick(Context clickContext, View view) {
                        // If consent is not stored, it shows the dialog with no tag and does not
                        // open the phone login page.
                        if (!Preference.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS")) {
                            showPrivacyDialog(context);
                            return;
                        }
                        Intent intent = new Intent(context, LoginMobileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("login", true);
                        context.startActivity(intent);

                    }
                })
                .addCustomView(viewGroup, false, false, null)
                .setShanYanSloganHidden(true);
        // Only type 1001 hides the nav bar; types such as 4 keep it.
        if (type == 1001) {
            builder.setAuthNavHidden(true);
        } else {
            builder.setAuthNavHidden(false);
        }
        ShanYanUIConfig shanYanUIConfig = builder.build();

        // Unlike the splash listener, this one writes only the preference, and it also reacts to
        // action type 3.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int actionType, int reqCode, String msg) {
                // action type 2: privacy checkbox toggled, reqCode 0 means unchecked
                if (actionType == 2) {
                    if (reqCode == 0) {
                        Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", false);
                    } else {
                        if (!Preference.getBoolean(context, "key_has_tiped")) {
                            // The worker thread only posts initSdk back to the activity's UI
                            // thread, so the init itself runs on the main thread.
                            Activity activity = (Activity) context;
                            if (activity != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QQSApplication.getInstance().initSdk();
                                            }
                                        });
                                    }
                                }).start();
                            }
                            // Saved right away, before the posted initSdk has necessarily run, so
                            // a second check cannot queue another init.
                            Preference.saveBoolean(context, "key_has_tiped", true);
                        }
                        Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", true);
                    }
                } else if (actionType == 3) {
                    // For action type 3, the dialog is shown whenever stored consent is false; msg
                    // is not read in either branch.
                    if (!Preference.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS")) {
                        showPrivacyDialog(context);
                    }
                }
            }
        });
        return shanYanUIConfig;
    }

    /**
     * Reads the operator info JSON from the SDK using the application instance and parses it into
     * ProtocolBean. The dialog is delegated only when context implements OnekeyLoginAction;
     * otherwise the call has no visible effect.
     */
    private static void showPrivacyDialog(Context context, String data) {
        String operatorInfo = OneKeyLoginManager.getInstance().getOperatorInfo(BaseApplication.getInstance());
        ProtocolBean bean = JsonUtil.fromJson(operatorInfo, ProtocolBean.class);
        if (context instanceof OnekeyLoginAction) {
            OnekeyLoginAction loginAction = (OnekeyLoginAction) context;
            loginAction.showPrivacyDialog(context, bean, data);
        }
    }

    /**
     * Used by handlers that have no clicked tag to forward.
     */
    private static void showPrivacyDialog(Context context) {
        showPrivacyDialog(context, null);
    }

    /**
     * Same layout and theming as getLoginConfig, but with a different nav title and the nav bar
     * always shown. It registers no action listener, and its switch-number link opens phone login
     * without checking consent.
     */
    public static ShanYanUIConfig getLoginConfig2(final Context context, int type) {
        TextView addCustomView1 = new TextView(context);
        addCustomView1.setText("切换其他手机号 >");
        if (type == 4) {
            addCustomView1.setTextColor(Color.parseColor("#333333"));
        } else {
            addCustomView1.setTextColor(Color.parseColor("#FFFFFF"));
            addCustomView1.setAlpha(0.8F);
        }
        addCustomView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, AbScreenUtils.dp2px(context, 480), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addCustomView1.setLayoutParams(layoutParams);

        int num = Preference.getInt(context, "key_login_match_num");
        if (num == 0) {
            num = 1090;
        }
        ConstraintLayout viewGroup = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_tip, null);
        TextView tv1 = viewGroup.findViewById(R.id.tv_head);
        TextView tv2 = viewGroup.findViewById(R.id.tv_head2);
        if (type == 4) {
            tv1.setTextColor(Color.parseColor("#666666"));
            tv2.setTextColor(Color.parseColor("#666666"));
        } else {
            tv1.setTextColor(Color.parseColor("#FFFFFF"));
            tv2.setTextColor(Color.parseColor("#FFFFFF"));
        }
        tv1.setText(Html.fromHtml("为你匹配到<font color='#FF5E87'>" + num + "</font>位同城异性对象"));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.setMargins(0, AbScreenUtils.dp2px(context, 124), 0, 0);
        viewGroup.setLayoutParams(layoutParams1);

        String service = Preference.getString(context, "key_service");
        String privacy = Preference.getString(context, "key_privacy");

        Preference.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS");
        Drawable bg12 = context.getResources().getDrawable(type == 4 ? R.mipmap.bg_login_auth33 : R.mipmap.bg_login_auth3);
        Drawable bg6 = context.getResources().getDrawable(type == 4 ? R.mipmap.ic_back_b : R.mipmap.ic_back_w);
        Drawable bg7 = context.getResources().getDrawable(R.mipmap.ic_l_a);

        Drawable bg8 = context.getResources().getDrawable(R.mipmap.bg_btn_new_type222);
        Drawable bg31 = context.getResources().getDrawable(R.mipmap.shanyan_demo_uncheck_image);
        Drawable bg32 = context.getResources().getDrawable(R.mipmap.shanyan_demo_check_image);

        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bg12)
                .setNavColor(Color.parseColor("#00000000"))
                .setNavText("绑定手机")
                .setNavTextColor(Color.parseColor("#FFFFFF"))
                .setNavReturnImgPath(bg6)
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(10)
                .setAuthNavHidden(false)
                .setLogoImgPath(bg7)
                .setLogoWidth(172)
                .setLogoHeight(60)
                .setLogoOffsetY(60)
                .setLogoHidden(false)
                .setNumberColor(type == 4 ? Color.parseColor("#666666") : Color.parseColor("#FFFFFF"))
                .setNumFieldOffsetY(333)
                .setNumberSize(32)
                .setLogBtnImgPath(bg8)
                .setLogBtnOffsetY(410)
                .setLogBtnTextSize(20)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", service)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#80666666"), Color.parseColor("#666666"))
                .setPrivacyOffsetBottomY(24)
                .setUncheckedImgPath(bg31)
                .setCheckedImgPath(bg32)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#E0E0E0"))
                .setSloganOffsetY(312)
                .setSloganTextSize(12)
                .setSloganHidden(true)
                .addCustomView(addCustomView1, true, false, new ShanYanCustomInterface() {
                    // This parameter shadows the outer context, so the intent is built from the
                    // context the SDK supplies at click time.
                    @Override
                    public void onClick(Context context, View view) {
                        Intent intent = new Intent(context, LoginMobileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("login", true);
                        context.startActivity(intent);

                    }
                })
                .addCustomView(viewGroup, false, false, null)
                .setShanYanSloganHidden(true)
                .build();
    }

    /**
     * Binding config with a fixed white theme and no type switch. It registers no action listener,
     * and its link opens LoginMobileActivityNew without the "login" extra.
     */
    public static ShanYanUIConfig getBindConfig(final Context context) {

        TextView addCustomView1 = new TextView(context);
        addCustomView1.setText("切换其他手机号 >");
        addCustomView1.setTextColor(Color.parseColor("#FFFFFF"));
        // 16sp here, while the login variants use 14sp.
        addCustomView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 462dp top margin, lower than the link in the login variants, to sit below the button
        // at offset 366.
        layoutParams.setMargins(0, AbScreenUtils.dp2px(context, 462), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addCustomView1.setLayoutParams(layoutParams);

        int num = Preference.getInt(context, "key_login_match_num");
        if (num == 0) {
            num = 1090;
        }
        // Inflated as a plain View; only tv_head gets text, and tv_head2 keeps the colors from the
        // layout.
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.layout_login_tip, null);
        TextView tv = viewGroup.findViewById(R.id.tv_head);
        tv.setText(Html.fromHtml("为你匹配到<font color='#FF5E87'>" + num + "</font>位同城异性对象"));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A 105dp top margin, versus 124dp in the login variants, to match the logo offset of 40
        // here.
        layoutParams1.setMargins(0, AbScreenUtils.dp2px(context, 105), 0, 0);
        viewGroup.setLayoutParams(layoutParams1);

        String service = Preference.getString(context, "key_service");
        String privacy = Preference.getString(context, "key_privacy");


        Drawable bg12 = context.getResources().getDrawable(R.mipmap.bg_login_auth3);
        Drawable bg6 = context.getResources().getDrawable(R.mipmap.ic_l_b2);
        Drawable bg7 = context.getResources().getDrawable(R.mipmap.ic_l_a);

        Drawable bg8 = context.getResources().getDrawable(R.drawable.bg_btn_new_type2);
        Drawable bg31 = context.getResources().getDrawable(R.mipmap.shanyan_demo_uncheck_image);
        Drawable bg32 = context.getResources().getDrawable(R.mipmap.shanyan_demo_check_image);

        ShanYanUIConfig shanYanUIConfig = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bg12)
                .setNavColor(Color.parseColor("#00000000"))
                .setNavText("手机绑定")
                .setNavTextColor(Color.parseColor("#FFFFFF"))
                .setNavReturnImgPath(bg6)
                .setNavReturnBtnWidth(32)
                .setNavReturnBtnHeight(32)
                .setNavReturnBtnOffsetX(10)
                .setLogoImgPath(bg7)
                .setLogoWidth(172)
                .setLogoHeight(60)
                .setLogoOffsetY(40)
                .setLogoHidden(false)
                .setNumberColor(Color.parseColor("#FFFFFF"))
                .setNumFieldOffsetY(262)
                .setNumberSize(36)
                .setLogBtnText("本机号码一键绑定")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(bg8)
                .setLogBtnOffsetY(366)
                .setLogBtnTextSize(21)
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", service)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#E0E0E0"), Color.parseColor("#E0E0E0"))
                .setPrivacyOffsetBottomY(32)
                .setUncheckedImgPath(bg31)
                .setCheckedImgPath(bg32)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#E0E0E0"))
                .setSloganOffsetY(312)
                .setSloganTextSize(12)
                .addCustomView(addCustomView1, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Starts a different activity than the login variants and passes no
                        // extras.
                        Intent intent = new Intent(context, LoginMobileActivityNew.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                })
                .addCustomView(viewGroup, false, false, null)
                .setShanYanSloganHidden(true)
                .build();

        return shanYanUIConfig;
    }

}
