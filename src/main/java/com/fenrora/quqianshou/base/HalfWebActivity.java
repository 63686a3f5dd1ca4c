/*
 * Shows a web page in a half-height sheet, or full screen, and connects it to native features:
 * buying and gifting room cards, currency top-ups through WeChat Pay and Alipay, saving a poster
 * image, sharing, and navigation. initView builds the page URL from intent extras and stored
 * preferences, then registers JSInterface so page script can call in; each bridge call moves to
 * the UI thread and either opens a dialog or stores share fields. Dialog confirmations pass order
 * maps to UserPresenter, whose replies come back through success(), which starts the payment SDK.
 * Payment completion returns through mHandler (Alipay) or EventBus (WeChat), triggers a result
 * query, and the APP_PAY_RESULT reply updates the stored diamond count and pushes it to the page.
 * Share calls set fields first; the getShareCode reply then drives shareAndSaveBitmap. initView
 * reads path, mJumpType and fullScreen, which only parseIntent sets, so parseIntent has to run
 * first.
 */
package com.fenrora.quqianshou.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.bean.SharePosterBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FileUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.WebHelper;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.BannerJumpUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.IWebActivityTop;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.UrlUtils;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ReceiverAwardDialog;
import com.fenrora.quqianshou.widget.RoundWebView;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.widget.TypeCardSendDialog;
import com.fenrora.quqianshou.widget.TypeCardZSDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HalfWebActivity extends BaseActivity implements UserView, IWebActivityTop {
    private static final String TAG = "WebActivity";
    /**
     * Value of Message.what used by the aliPay worker thread; it is the only case handleMessage
     * acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String path;
    private String mTraceEnterType;
    private RoundWebView webView;
    private FrameLayout layout_web;
    private View layout_progress;
    private UserPreferInCJDialog userPreferInCJDialog;
    private TypeCardBuyDialog typeCardBuyDialog;
    private TypeCardSendDialog typeCardSendDialog;
    private TypeCardZSDialog typeCardZSDialog;

    /**
     * Set when an order is created (in pay and in the Alipay branch of success) and cleared when
     * APP_PAY_RESULT arrives; both result queries run only while it is non-empty, so a repeated
     * completion signal after clearing does nothing.
     */
    private String orderId;
    private ArrayList<Share> shareList;
    private UserPresenter userPresenter;
    /**
     * Filled by parseCard from preferences; after a paid card order it is searched by mExtraID to
     * find how many diamonds to add.
     */
    private ArrayList<RoomCard> cardList;
    /**
     * Recipient chosen in the send dialog; read later by sendMessage and by the EVENT_CARD_SEND
     * handler.
     */
    private User receiveUser;
    /**
     * Created anew on each WeChat payment by regToWx.
     */
    private IWXAPI api;
    /**
     * Id of the card last chosen in any card dialog; read by APP_PAY_RESULT to credit diamonds.
     */
    private int mExtraID;

    private String mAvatar;//用户头像
    private String mNickName;//用户昵称
    private int mGender;//用户性别
    private String mPicImage;//手机系统分享内容使用
    private String mMiniShareContent;//如果是小程序分享
    private String mMiniShareImg;//小程序分享截图
    private String mRiseFlagType;//抬头类型【系统分享/app内分享/海报】
    private String mRiseFlagDate;//活动时间
    private String mRiseFlagAmount;//时间金额
    private int mShareId;
    /**
     * Toggled by the two WeChat push events in onEvent; while true, APP_PAY_RESULT only logs and
     * does not add diamonds to the stored count.
     */
    private boolean mIsEnterPush = false;
    private ReceiverAwardDialog mReceiverAwardDialog;
    /**
     * When true, saveBitmap saves at most once per SAVE_DURATION_TIME for each user and poster
     * type; when false every call saves.
     */
    private boolean isNeedSavePicByTime = true;
    private ActiveDialog mActiveDialog;

    private int goodsCount;//购买对应货币数  保存微信/支付宝充值金额
    private boolean isBuy;//购买房卡 or 赠送

    /**
     * Bytes Base64-decoded from the getShareCode response; drawn circle-cropped into the poster's
     * QR image view.
     */
    private byte[] mShareSource;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private final static long SAVE_DURATION_TIME = 24 * 60 * 60 * 1000;//更改保存时间
    private int payType = 0;//充值类型 1:房卡充值 2:货币充值
    private String activityType;//判断比赛对应那个活动
    /**
     * 0 gives the tappable strip above the web area a fixed 100dp height; any other value makes it
     * fill the window height minus 513dp.
     */
    private int mJumpType = 0;
    /**
     * Set from the intent extra, then also by fullScreen=y in the URL; hides the top strip and
     * both buttons and makes the web background transparent.
     */
    private boolean fullScreen = false;

    /**
     * Bound to the main looper so the Alipay result produced on the worker thread is handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付成功调用后台接口
                        if (FormatUtil.isNotEmpty(orderId)) {
                            // The reply arrives in success() as APP_PAY_RESULT, which credits
                            // diamonds and refreshes the page.
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Passes only the path, so traceEnterType is null, jumpType 0 and fullScreen false unless the
     * URL itself carries fullScreen=y.
     */
    public static void startActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, HalfWebActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    public static void startActivity(Context context, String path, String traceEnterType) {
        // Delegates with fullScreen false.
        startActivity(context, path, traceEnterType, false);
    }

    public static void startActivity(Context context, String path, String traceEnterType, boolean fullScreen) {
        Intent intent = new Intent(context, HalfWebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("fullScreen", fullScreen);
        context.startActivity(intent);
        // The open animation is applied only when the context is an Activity; for any other
        // context the transition call is skipped.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    /**
     * This variant always forces fullScreen true and also passes activityType.
     */
    public static void startActivity(Context context, String path, String traceEnterType, String activityType) {
        Intent intent = new Intent(context, HalfWebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("fullScreen", true);
        intent.putExtra("activityType", activityType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    /**
     * A non-zero jumpType makes the top strip fill all space above the 513dp web area instead of
     * 100dp.
     */
    public static void startActivity(Context context, String path, String traceEnterType, int jumpType) {
        Intent intent = new Intent(context, HalfWebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("jumpType", jumpType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean enable) {
        // Always passes false regardless of the argument, so the root is never inset for system
        // bars; ImmersionBar in initView handles the bars instead.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_web_half;
    }

    @Override
    public void initView() {
        // keyboardEnable(true) makes ImmersionBar adjust the layout when the soft keyboard opens,
        // so page inputs can stay visible.
        ImmersionBar.with(this).keyboardEnable(true).init();

        // Loads cardList now so it is ready before any card payment result needs it.
        parseCard();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Needed for onEvent to receive payment and search events; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        String fullScreenUrl = UrlUtils.parseUrlParams(path, "fullScreen");
        // Either source turns full screen on; e.g. a path ending in "?fullScreen=y" opened with
        // the extra false still yields true.
        fullScreen = fullScreen || TextUtils.equals(fullScreenUrl, "y");

        View view_topWeb = findViewById(R.id.view_topWeb);
        // Tapping the area above the sheet closes the activity, like tapping outside a dialog.
        view_topWeb.setOnClickListener(v -> finish());
        int bulletScreenHeight = FormatUtil.Dp2Px(HalfWebActivity.this, 513);
        int webBottomHeight = FormatUtil.Dp2Px(HalfWebActivity.this, 100);
        // Worked example: on a 2000px-tall window where 513dp converts to 1539px, webTopHeight is
        // 2000 - 1539 = 461px.
        int webTopHeight = DeviceUtil.getWindowHeight(this) - bulletScreenHeight;

        if (mJumpType == 0) {
            view_topWeb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webBottomHeight));
        } else {
            view_topWeb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webTopHeight));
        }

        RelativeLayout rl_back_left = (RelativeLayout) findViewById(R.id.rl_back_left);
        RelativeLayout rl_close_right = (RelativeLayout) findViewById(R.id.rl_close_right);
        // Both buttons get a white background rounded 12dp on the top-left and bottom-right
        // corners only.
        rl_back_left.setBackground(ZYRoundDrawable.backGroundColor(0xFFFFFFFF)
                .setLeftTopDp(FormatUtil.Dp2Px(HalfWebActivity.this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(HalfWebActivity.this, 12)).build());
        rl_close_right.setBackground(ZYRoundDrawable.backGroundColor(0xFFFFFFFF)
                .setLeftTopDp(FormatUtil.Dp2Px(HalfWebActivity.this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(HalfWebActivity.this, 12)).build());

        rl_back_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through web history first and closes the activity only when there is
                // none.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        rl_close_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_web = (FrameLayout) findViewById(R.id.layout_web);
        // Created with the application context and added in code, so onDestroy can detach and
        // destroy it itself.
        webView = new RoundWebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);

        if (fullScreen) {
            // Color 0 is fully transparent, and the background drawable's alpha is zeroed when one
            // exists, so in full-screen mode whatever lies behind the web content shows through.
            webView.setBackgroundColor(0);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
            rl_back_left.setVisibility(View.GONE);
            view_topWeb.setVisibility(View.GONE);
            rl_close_right.setVisibility(View.GONE);
        } else {
            rl_back_left.setVisibility(View.VISIBLE);
            view_topWeb.setVisibility(View.VISIBLE);
            rl_close_right.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Only the two top corners get the 12dp radius, matching the rounded top of the sheet.
        webView.setRoundRadius(FormatUtil.Dp2Px(HalfWebActivity.this, 12), FormatUtil.Dp2Px(HalfWebActivity.this, 12),
                0, 0);
        layout_web.addView(webView);

        WebSettings settings = webView.getSettings();
        // Required for the "android" bridge; onStop turns it off and onResume turns it back on.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http sub-resources on https pages; the setting only exists from Lollipop,
            // hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to a host other than the host of path leave the app through an ACTION_VIEW
                // intent; links on the same host load in this WebView. A null host on both sides
                // counts as equal.
                Uri target = Uri.parse(url);
                if (!TextUtils.equals(target.getHost(), Uri.parse(path).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: no handler for " + url);
                    }
                    return true;
                }
                // Same-host URLs are loaded explicitly and true is returned, so the WebView does
                // not also handle them.
                view.loadUrl(url);
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load; the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden once a page finishes and is never shown again in
                // this activity.
                layout_progress.setVisibility(View.GONE);
            }
        });

        // onReceivedTitle is used as a per-navigation hook to swap between back and close buttons.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With history the back button shows (not in full screen) and close hides; on the
                // first page the reverse. In full screen the back button is never shown and close
                // stays hidden.
                if (webView.canGoBack()) {
                    if (!fullScreen) {
                        rl_back_left.setVisibility(View.VISIBLE);
                    }
                    rl_close_right.setVisibility(View.GONE);
                } else {
                    rl_back_left.setVisibility(View.GONE);
                    if (!fullScreen) {
                        rl_close_right.setVisibility(View.VISIBLE);
                    }
                }
                Log.d(TAG, "onReceivedTitle: " + title);
            }
        });

        // The stored diamond count is passed to the page so it can display it without asking.
        int diamond = Preference.getInt(this, "diamond");
        if (FormatUtil.isEmpty(path)) {
            // A null path becomes empty so the contains() check and format call below work; the
            // URL then starts with "?".
            path = "";
        }
        // The separator is "?" when path has no query and "&" otherwise, e.g. "/act?id=1" becomes
        // "/act?id=1&token=...". Config.H5_ENV is inserted as a raw fragment between two "&".
        // Values are inserted as they are, without URL encoding.
        String url = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s&traceEnterType" +
                "=%s&diamond=%s", path, path.contains("?") ? "&" : "?", QQSApplication.getInstance().getToken(), Config.H5_ENV
                , Preference.getInt(this, "userRole"),
                DeviceUtil.getAppVersionName(this), Preference.getString(this, "userId"),
                Preference.getString(this, "avatar"), mTraceEnterType, diamond + "");
        Log.d(TAG, "initView: path==" + path);

        // channel, version and imei are merged into the query by zipParams before loading.
        Map<String, String> extend = new HashMap<>(2);
        extend.put("channel", DeviceUtil.getChannel(this));
        extend.put("version", DeviceUtil.getAppVersionName(this));
        extend.put("imei", DeviceUtil.getIMEI(this));
        loadUrl(UrlUtils.zipParams(url, extend));

        // 与 js 交互
        webView.addJavascriptInterface(new JSInterface(), "android");
    }

    /**
     * 加载 Url
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 是否支持 同时存在多个 Activity
     *
     * @param url 打开的 Url
     */
    @Override
    public boolean isSupportMultiOpen(String url) {
        // Empty url or path always allows another open. When one contains the other, the answer is
        // false only if url carries supportMultiOpen=n; e.g. the same page with that parameter
        // returns false, any other value or none returns true.
        if (FormatUtil.isEmpty(url) || FormatUtil.isEmpty(path)) {
            return true;
        }
        if (url.contains(path) || path.contains(url)) {
            String supportMultiOpen = UrlUtils.parseUrlParams(url, "supportMultiOpen");
            return !TextUtils.equals(supportMultiOpen, "n");
        }
        return true;
    }

    /**
     * 展示货币充值弹窗
     */
    private void showChargeDialog(int source, String chargeId) {
        // Marks the next APP_PAY_RESULT as a currency top-up, which credits goodsCount rather than
        // a card's diamonds.
        payType = 2;
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(HalfWebActivity.this, R.style.UserPreferDialogStyle);
        }
        // chargeId is null when the page called openChargeToast without a category.
        userPreferInCJDialog.setDataAndEvent("charge", chargeId, new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + data.toString());
                    Charge charge = ((Charge) data);
                    Map<String, Object> map = new HashMap<>();
                    // Saved now and added to the stored diamond count only when the payment result
                    // arrives.
                    goodsCount = charge.getDiamond();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    // A source of 0 means none was given, so the key is left out of the order.
                    if (source != 0) {
                        map.put("source", source);
                    }
                    // Any chargeType other than 0 or 1 creates no order.
                    switch (charge.getChargeType()) {
                        case 0://微信充值
                            userPresenter.createOrder(map);
                            break;
                        case 1://支付宝充值
                            userPresenter.createAliOrder(map);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 分享 & 保存 bitmap
     */
    @SuppressWarnings("all")
    public void shareAndSaveBitmap() {
        // The poster is saved only when mPicImage is set; the share below runs either way,
        // whatever the permission outcome.
        if (FormatUtil.isNotEmpty(mPicImage)) {
            if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveBitmap();
            } else {
                // Request code 314 is matched in onRequestPermissionsResult, which performs the
                // save once permission is granted.
                ActivityCompat.requestPermissions(HalfWebActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 314);
            }
        }
        shareToMiniWX();
    }

    private void saveBitmap() {
        String uid = Preference.getString(HalfWebActivity.this, "userId");
        if (isNeedSavePicByTime) {
            // The key combines uid and mRiseFlagType; if the last save for that pair was less than
            // 86,400,000 ms ago the method returns early. The new time is written before the image
            // is built, so a save that later fails still counts.
            final long saveTime = Preference.getLong(HalfWebActivity.this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_"
                    + uid + mRiseFlagType);
            final long currentTime = System.currentTimeMillis();
            if (currentTime - saveTime < SAVE_DURATION_TIME) {
                return;
            }
            Preference.saveLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_"
                    + uid + mRiseFlagType, currentTime);
        }
        // Inflated with no parent and never shown; it is only rendered into a bitmap below.
        final View shareView = LayoutInflater.from(this).inflate(R.layout.layout_screen_active_web_view, null, false);

        TextView tvTime = shareView.findViewById(R.id.tv_screenLayoutActive_time);
        if (FormatUtil.isNotEmpty(mRiseFlagDate)) {
            tvTime.setText(mRiseFlagDate);
        }

        TextView tvAmount = shareView.findViewById(R.id.tv_screenLayoutActive_num);
        if (FormatUtil.isNotEmpty(mRiseFlagAmount)) {
            tvAmount.setText(mRiseFlagAmount);
        }

        //大页面头部背景图
        ImageView iv_bg = shareView.findViewById(R.id.iv_screenLayoutActive_bigImage);
        ImageView iv_qrCode = shareView.findViewById(R.id.iv_screenLayoutActive_qrCode);
        if (mShareSource != null) {
            Glide.with(this).load(mShareSource).circleCrop().into(iv_qrCode);
        }

        ImageView iv_avatar = shareView.findViewById(R.id.iv_screenLayoutActive_avatar);
        ImageUtil.showCircleImage(this, iv_avatar, mAvatar, mGender);
        // The avatar is loaded but kept invisible, so it takes up space in the poster without
        // being drawn.
        iv_avatar.setVisibility(View.INVISIBLE);

        // Rendering starts only after the background image from Config.CND_BG + mPicImage loads;
        // if it never loads, nothing is saved.
        Glide.with(this)
                .load(Config.CND_BG + mPicImage)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        iv_bg.setImageDrawable(resource);
                        // Capture waits 200 ms after the background arrives. Other images such as
                        // the QR code load independently and appear only if they are ready by
                        // then. The timer fires on RxJava's computation scheduler, not the UI
                        // thread.
                        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The poster is drawn at 327 x 494 dp converted to pixels and
                                // saved under a name built from uid.
                                int width = FormatUtil.Dp2Px(HalfWebActivity.this, 327);
                                int height = FormatUtil.Dp2Px(HalfWebActivity.this, 494);
                                Bitmap bitmap = CommonHelper.createBitmap(shareView, width, height);
                                FileUtil.updateAndSaveSystemImage(HalfWebActivity.this, bitmap
                                        , "qqs_screenshot_share_active_" + uid);
                            }
                        });
                    }
                });
    }

    /**
     * 获取权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result arriving after destruction is ignored.
        if (isDestroyed()) {
            return;
        }
        if (requestCode == 314) {
            // Permission is checked again here; once granted, the save runs only if mPicImage is
            // still set.
            if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (FormatUtil.isNotEmpty(mPicImage)) {
                    saveBitmap();
                }
            } else {
                ToastUtil.show("请前往设置中打开文件存储权限");
            }
        }
    }

    /**
     * 分享小程序
     */
    public void shareToMiniWX() {
        Share share = null;
        // Mini-program fields set by the page take precedence; otherwise ShareHelper supplies a
        // default share bean for argument 1.
        if (FormatUtil.isNotEmpty(mMiniShareImg) || FormatUtil.isNotEmpty(mMiniShareContent)) {
            share = new Share();
            share.setContent(mMiniShareContent);
            share.setImg(mMiniShareImg);
        } else {
            share = ShareHelper.getShareBeanData(1);
        }

        String shareImgUrl = share.getImg();
        // A relative image name gets Config.CND_SHARE prepended; an http address is used as given.
        if (!FormatUtil.isHttp(shareImgUrl)) {
            shareImgUrl = Config.CND_SHARE + share.getImg();
        }

        WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(share.getContent())
                .setWxShareImagePath(shareImgUrl);

        String inviteCode = UserManager.getInviteCode();
        // A shareId of 0 means the page gave none, so the share bean's unique number is used
        // instead.
        String shareId = "&shareId=" + (mShareId == 0 ? share.getUniqueNumber() : mShareId);
        String shareSource = "&shareSource=3000000000001_";
        ShareEventBean eventBean = new ShareEventBean("3000000000000", "半屏活动",
                "半屏活动分享",
                shareSource, "", inviteCode, shareId);

        builder.setShareEventBean(eventBean)
                .setShare(share)
                .build().shareToWxWeb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Reverses onStop, which turns JavaScript off while the activity is not visible.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button: go back through web
        // history first, otherwise fall through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page, clears cache and history, detaches the view from its parent and
            // only then destroys it. Setting the field to null makes later callbacks such as
            // webGetDiamond or APP_PAY_RESULT skip their page update.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;

        }
        // Lets other screens refresh once this one closes.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CONDITION));
        super.onDestroy();

        // Runs after super.onDestroy; from here on no presenter replies or EventBus events reach
        // this activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void parseIntent() {
        // Reads the launch extras; avatar, name and gender come from preferences for use in the
        // poster.
        path = getIntent().getStringExtra("path");
        mTraceEnterType = getIntent().getStringExtra("traceEnterType");

        mAvatar = Preference.getString(HalfWebActivity.this, "avatar");
        mNickName = Preference.getString(HalfWebActivity.this, "userName");
        mGender = Preference.getInt(HalfWebActivity.this, "userGender");
        mJumpType = getIntent().getIntExtra("jumpType", 0);
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        activityType = getIntent().getStringExtra("activityType");
    }

    /**
     * Every method here is called from page script and, apart from sendDragCard's JSON parse, runs
     * its work through runOnUiThread, since dialogs, fields and the WebView are touched there.
     */
    private final class JSInterface {
        @JavascriptInterface
        public void cardBuy(final int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardBuy: " + i);
                    // Opens the buy dialog with card i preselected.
                    showCardBuyDialog(i);
                }
            });
        }

        @JavascriptInterface
        public void goToAddress() {
            runOnUiThread(() -> CommonHelper.toHtmlUrl(HalfWebActivity.this, "address"));
        }

        @JavascriptInterface
        public void cardSend(final int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardSend: " + i);
                    showCardZSDialog(i);
                }
            });
        }

        @JavascriptInterface
        public void webBackApp(String callBackType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "updateSign" posts a withdrawal refresh and keeps the page open; "bindBank"
                    // posts the same event and closes; any other value, or an empty one, just
                    // closes.
                    if (FormatUtil.isNotEmpty(callBackType)) {
                        if (callBackType.equals("updateSign")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WITH_DRAW));
                        } else if (callBackType.equals("bindBank")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WITH_DRAW));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void skipEnterpriseMini() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.jumpToCustomer(HalfWebActivity.this, "");
                }
            });
        }

        @JavascriptInterface
        public void receiveAward(int type, String medalId, String medalName) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActiveDialog(HalfWebActivity.this);
                }
                // The dialog is created once and reused; WebHelper does the request and shows it.
                WebHelper.getActiveForWebPage(HalfWebActivity.this, type, medalId, medalName, mActiveDialog);
            });
        }

        @JavascriptInterface
        public void getReward(int type) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActiveDialog(HalfWebActivity.this);
                }
                // Only type 1 is handled; other types create the dialog but do nothing else.
                if (type == 1) {
                    WebHelper.getActiveForWebPage(HalfWebActivity.this, 1, 2, mActiveDialog);
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(final int shareId, final String picImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each inviteMoon overload stores share fields and then asks for the share
                    // code; the reply in success() runs shareAndSaveBitmap. This two-argument form
                    // always uses poster type "common-" with the one-day save limit.
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = "common-";
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(final int shareId, final String picImage, final boolean isNeedSavePicByTime) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = "common-";
                    // Same as above, but the caller decides whether the one-day save limit
                    // applies.
                    HalfWebActivity.this.isNeedSavePicByTime = isNeedSavePicByTime;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(final int shareId, final String picImage,
                               final String riseFlagType, final String riseFlagDate, final String riseFlagAmount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    // When riseFlagAmount is "miniShare", the other strings are read as
                    // mini-program image (riseFlagType) and content (riseFlagDate), and the poster
                    // fields stay as they were. Otherwise the mini fields are cleared, so
                    // shareToMiniWX falls back to the default share bean.
                    if (FormatUtil.isNotEmpty(riseFlagAmount) && riseFlagAmount.equals("miniShare")) {
                        mMiniShareImg = riseFlagType;
                        mMiniShareContent = riseFlagDate;
                    } else {
                        mMiniShareImg = "";
                        mMiniShareContent = "";
                        mRiseFlagType = riseFlagType;
                        mRiseFlagDate = riseFlagDate;
                        mRiseFlagAmount = riseFlagAmount;
                    }
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void sharePoster(final String jsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty or unparseable JSON returns without changing any state or requesting a
                    // share code.
                    if (FormatUtil.isEmpty(jsonStr)) {
                        return;
                    }
                    SharePosterBean posterBean = JsonUtil.fromJson(jsonStr, SharePosterBean.class);
                    if (posterBean == null) {
                        return;
                    }
                    mShareId = posterBean.shareId;
                    // onlyMini clears mPicImage, so shareAndSaveBitmap skips the save and only
                    // shares. Otherwise posterImg is used both as the mini image and as
                    // mRiseFlagType, which is part of the save-limit key.
                    if (posterBean.onlyMini) {
                        mPicImage = "";
                        mMiniShareImg = posterBean.posterImg;
                        mMiniShareContent = posterBean.shareContent;
                    } else {
                        mMiniShareContent = posterBean.shareContent;
                        mMiniShareImg = posterBean.posterImg;
                        mPicImage = posterBean.picImage;
                        mRiseFlagType = posterBean.posterImg;
                        mRiseFlagDate = posterBean.riseFlagDate;
                    }
                    isNeedSavePicByTime = posterBean.isNeedSaveByTime;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(final int source) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(source, null);
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(final int source, String category) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(source, category);
                }
            });
        }


        @JavascriptInterface
        public void openChargeToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(0, null);
                }
            });
        }

        @JavascriptInterface
        public void webGetDiamond() {
            runOnUiThread(() -> {
                if (webView == null) {
                    return;
                }
                int diamond = Preference.getInt(HalfWebActivity.this, "diamond");
                // Calls the page's updateDiamond function with the stored count; the returned
                // value is ignored.
                webView.evaluateJavascript("javascript:updateDiamond(" + diamond + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            });
        }

        @JavascriptInterface
        public void skipExchange() {
            runOnUiThread(() -> {
                UserWalletActivity.startActivity(HalfWebActivity.this);
            });
        }

        @JavascriptInterface
        public void closeFullWebview() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void jumpRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes false here, whereas jumpRoomGift passes true and closes this page
                    // first.
                    BannerJumpUtils.fetchRecommendRoom(HalfWebActivity.this, false);
                }
            });
        }

        @JavascriptInterface
        public void sendGiftFromH5(String jsonStr) {
            runOnUiThread(() -> {
                // The JSON is forwarded unchanged inside the event, and the page closes.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_FROM_H5, jsonStr));
                finish();
            });
        }

        @JavascriptInterface
        public void jumpRoomGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish() only schedules the close, so the room lookup below still runs with
                    // this activity as context.
                    finish();
                    BannerJumpUtils.fetchRecommendRoom(HalfWebActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void jumpRoomCnYearGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // The event is posted after finish is scheduled; subscribers outside this page
                    // handle the gift.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CNYEAR_SEND_GIFT_FROM_H5));
                }
            });
        }

        @JavascriptInterface
        public void jumpCnYearRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void sendDragCard(String user, int selectedCard) {
            // Parsed on the bridge thread; a null parse result drops the call silently.
            User userBean = JsonUtil.fromJson(user, User.class);
            if (userBean == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDatabaseManager.INSTANCE.insertDragCardMessage(userBean, selectedCard);
                }
            });
        }
    }

    ;

    /**
     * 解析数据
     */
    private void parseCard() {
        try {
            // Reads a JSON array string stored under "key_room_card" and turns each element into a
            // RoomCard with Gson. If the stored value is not a valid array, or an element fails to
            // parse, the exception is caught and cardList keeps the cards read so far, possibly
            // none.
            cardList = new ArrayList<>();
            String json = Preference.getString(HalfWebActivity.this, "key_room_card");
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard card = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示 房卡购买
     */
    private void showCardBuyDialog(int i) {
        // Marks the next payment result as a card order; isBuy then tells purchase from gift.
        payType = 1;
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        // type 0 moves to the gift flow for the chosen card, 1 pays with WeChat and 2 with Alipay;
        // other values do nothing. isBuy true means the card is for the user's own account.
        typeCardBuyDialog.setDataAndEvent2(i, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(final int type, final int id) {
                mExtraID = id;
                if (type == 0) {//赠送
                    showCardZSDialog(id);
                } else if (type == 1 || type == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", id);
                    map.put("goodsType", "roomCard");
                    isBuy = true;
                    /*
                     * 购买调用
                     * */
                    if (type == 1) {
                        userPresenter.createOrder(map);//微信支付
                    } else {
                        userPresenter.createAliOrder(map);//支付宝支付
                    }
                }
            }
        });
    }

    /**
     * 展示赠送房卡
     */
    private void showCardZSDialog(int id) {
        mExtraID = id;
        payType = 1;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }
        // The recipient search in this dialog works through EVENT_CARD_ZS_DIALOG_SEARCH, then
        // getMainPage, with the result fed back through GET_MAIN_PAGE_DETAIL in success().
        typeCardZSDialog.setDataAndEvent(id, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int id, final User user) {
                showCardSendDialog(id, user);//转赠
            }
        });
    }

    /**
     * 展示确认赠送
     */
    private void showCardSendDialog(int id, User user) {
        mExtraID = id;
        payType = 1;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        // Types 1 and 2 create a gift order carrying receiveId; receiveUser is kept for the IM
        // notice sent once payment succeeds, and isBuy false marks the order as a gift.
        typeCardSendDialog.setDataAndEvent(id, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int id, User user) {
                if (type == 1 || type == 2) {
                    receiveUser = user;
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", id);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", user.getUid());
                    isBuy = false;


                    if (type == 1) { // 微信支付
                        userPresenter.createOrder(map);
                    } else {// 支付宝支付
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    @Override
    public void success(int cmd, Object obj) {
        switch (cmd) {
            case UserView.APP_PAY_ORDER://微信下单
                if (obj instanceof OrderCreateResponse) {
                    // pay stores orderId and hands off to WeChat; the result query starts when
                    // EVENT_PAY_SUCCESS reaches onEvent.
                    pay((OrderCreateResponse) obj);
                }
                break;
            case UserView.GET_MAIN_PAGE_DETAIL://获取首页数据
                if (obj instanceof MainPageResponse) {
                    MainPageResponse response = ((MainPageResponse) obj);
                    // Search results go to the gift dialog only while it is showing; otherwise
                    // they are dropped.
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(response);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER_ALI://支付宝下单
                if (obj instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = ((OrderCreateAliResponse) obj);
                    // orderId is stored before either branch, so the result can be queried
                    // whichever way payment proceeds.
                    orderId = response.getOrderId();
                    //判断是普通支付宝支付 还是小程序支付
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        //小程序
                        CommonUtils.startToApp(this, response.getOrderInfo());
                    } else {
                        //普通支付宝
                        aliPay(response);
                    }
                }
                break;
            case UserView.APP_PAY_RESULT:
                if (obj instanceof OrderPayedResponse) {
                    // Cleared first, so a duplicate completion signal cannot query the same order
                    // again.
                    orderId = null;
                    if (payType == 1) {
                        if (isBuy) {
                            ToastUtil.show("购买成功");
                        } else {
                            ToastUtil.show("赠送成功");
                            sendMessage();//赠送成功发送IM
                        }
                        //购买，赠送成功之后设置
                        if (mExtraID > 6) {
                            int diamond = Preference.getInt(HalfWebActivity.this, "diamond");
                            for (RoomCard card : cardList) {
                                if (card.getId() == mExtraID) {
                                    if (!mIsEnterPush) {
                                        Preference.saveInt(HalfWebActivity.this, "diamond",
                                                diamond + card.getDiamond());

                                        Log.e("TAG", "微信支付是否相加---" + (diamond + card.getDiamond()));
                                    } else {
                                        Log.e("TAG", "微信支付没有相加---" + (diamond));
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Top-up example: stored 100 plus goodsCount 600 saves 700, unless
                        // mIsEnterPush is true.
                        int diamond = Preference.getInt(HalfWebActivity.this, "diamond");
                        if (!mIsEnterPush) {
                            Preference.saveInt(HalfWebActivity.this, "diamond",
                                    diamond + goodsCount);
                            Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信/支付宝支付没有相加---" + (diamond));
                        }

                        ToastUtil.show("充值成功");

                    }
                    // After any successful result the page is told the new count, whether or not
                    // it changed.
                    if (webView != null) {
                        int diamond = Preference.getInt(HalfWebActivity.this, "diamond");
                        String jsStr = "javascript:updateDiamond(" + diamond + ")";
                        webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //h5处理完回调
                            }
                        });
                    }

                }
                break;
            case UserView.GET_SHARE_CODE:
                if (obj instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) obj;
                    try {
                        // The body is Base64 text; the decoded bytes become the poster's QR image
                        // before sharing. A read or decode error is printed and nothing is shared.
                        String bodyStr = responseBody.string();
                        mShareSource = Base64.decode(bodyStr, Base64.DEFAULT);
                        shareAndSaveBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // The gift dialog receives null so it can reset its search results after a failed request.
        ToastUtil.show(error);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

    private void regToWx() {
        // Creates the SDK handle and registers the app id with the WeChat SDK; called again on
        // every payment.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * 微信支付
     */
    private void pay(OrderCreateResponse data) {
        // Every PayReq field, including the signature, comes from the server's order response;
        // sendReq hands the request to the WeChat app.
        regToWx();
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();

        req.partnerId = data.getPartnerid();

        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();

        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        api.sendReq(req);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(OrderCreateAliResponse data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the second argument
        // asks the SDK to show its loading indicator. The result map is posted to mHandler as
        // SDK_PAY_FLAG.
        final String orderInfo = data.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HalfWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void sendMessage() {
        try {
            // Builds the gift notice and sends it through the socket client's
            // hall.hallHandler.sendPrivate route. A reply code of 200 posts EVENT_CARD_SEND with
            // the server time, which onEvent uses to store the message locally; any other code
            // posts a socket error. receiveUser has to be set; any exception while building the
            // request is caught and nothing is sent.
            JSONObject json = new JSONObject();
            json.put("content", "【开播卡赠送消息】");
            json.put("receiverId", receiveUser.getUid());
            json.put("type", "sendCardNormal");
            Log.d(TAG, "sendMessage: " + json.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse test = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (test.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND, test.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(test.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CARD_SEND:
                // Stores the sent-card message for receiveUser with the server time and -1.
                MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, event.getTime(), -1);
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH:
                userPresenter.getMainPage(event.getContent(), UserView.GET_MAIN_PAGE_DETAIL);//获取首页数据
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // The two push events only set mIsEnterPush, which decides whether APP_PAY_RESULT
                // adds diamonds locally.
                mIsEnterPush = true;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the page's bridge calls and the top strip tap, ends here and
        // plays the close animation.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }
}
