/*
 * Hosts an H5 page in a WebView and lets the page drive native room-card purchases and gifts,
 * diamond top-ups, share posters and navigation through a bridge registered under the name
 * "android". The static start methods put extras that parseIntent reads; initView then builds the
 * load URL from those extras plus stored user preferences, registers with EventBus and attaches
 * the UserPresenter, and onDestroy undoes all three. WeChat orders go out through the opensdk and
 * return as an EventBus event, while Alipay orders run PayTask on a worker thread and return
 * through mHandler; both end in a payed-result request whose success updates the stored diamond
 * count and pushes it to the page via updateDiamond. Page share calls fill the share fields, fetch
 * a Base64 share code, then save a rendered poster and share a mini program card.
 */
package com.fenrora.quqianshou.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.fenrora.commonlibrary.log.LogUtils;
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
import com.fenrora.commonlibrary.utils.StatusBarUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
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
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.widget.TypeCardSendDialog;
import com.fenrora.quqianshou.widget.TypeCardZSDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter's order, payment, main-page and share-code results all
 * arrive in success or failed, and IWebActivityTop so the caller can ask via isSupportMultiOpen
 * whether another page with a related URL may be opened.
 */
public class WebActivity extends BaseActivity implements UserView, IWebActivityTop {

    /**
     * 全屏活动图片保存时间限制(一天缓存)
     */
    private static final long SAVE_DURATION_TIME = 1000 * 60 * 60 * 24;

    private static final String TAG = "WebActivity";
    /**
     * Filled from the page's title in onReceivedTitle; it stays blank until the page reports one.
     */
    private TextView header_title;
    private UserPresenter userPresenter;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * 为true时支付成功后不在本地累加钻石
     */
    private boolean mIsEnterPush = false;
    /**
     * 是否是买房间卡。
     */
    private boolean isBuy;
    /**
     * Created in initView and set to null in onDestroy, so callbacks that can arrive after
     * destruction (payment results, bridge calls) check it for null first.
     */
    private WebView webView;
    private FrameLayout layout_web;
    private View layout_progress;

    private String path;
    private String name;
    private String mProblemPath;
    private String phone;
    private String idCard;
    private String realName;
    private String cardType;
    private boolean sign;
    private String cardNumber;
    private String alipayAccount;
    private int mMoneyType = 1;
    private String mTraceEnterType;
    /**
     * True when the intent asked for full screen, or when the path carries fullScreenSide=y;
     * either way the header bar is hidden.
     */
    private boolean fullScreen = false;
    private TypeCardBuyDialog typeCardBuyDialog;
    private TypeCardSendDialog typeCardSendDialog;
    private TypeCardZSDialog typeCardZSDialog;
    private UserPreferInCJDialog userPreferInCJDialog;

    /**
     * Diamond count of the Charge picked in the charge dialog; added to the stored balance when a
     * payType 2 payment succeeds.
     */
    private int goodsCount;

    /**
     * 房卡列表
     */
    private ArrayList<RoomCard> cardList;

    private ArrayList<Share> shareList;
    private User receiveUser;

    /**
     * Chooses the branch in success(APP_PAY_RESULT): 1 adds the matching room card's diamonds,
     * anything else adds goodsCount. The card dialogs set it to 1 and showChargeDialog sets it to
     * 2, so it reflects whichever dialog was opened last.
     */
    private int payType = 0;//1:房卡 2:充值
    /**
     * Room-card id from the latest buy or gift dialog; after a successful card payment it is
     * looked up in cardList to find the diamonds to add.
     */
    private int mExtraID;//房卡id
    private IWXAPI api;
    /**
     * Set when an order is created (pay, or an Alipay order response) and cleared once an
     * OrderPayedResponse arrives; EVENT_PAY_SUCCESS and the Alipay handler only ask for the payed
     * result while it is non-empty.
     */
    private String orderId;
    /**
     * 全屏活动对话框
     */
    private ActiveDialog mActiveDialog;
    private ReceiverAwardDialog mReceiverAwardDialog;
    /**
     * Share id passed in by the page; 0 makes shareToMiniWX fall back to the share bean's unique
     * number.
     */
    private int mShareId;
    /**
     * Poster image path appended to Config.CND_BG; an empty value skips the poster save, leaving
     * only the card share.
     */
    private String mPicImage;
    private String mMiniShareImg;
    private String mMiniShareContent;
    /**
     * Part of the per-user preference key that throttles poster saves, so each value gets its own
     * one-day window.
     */
    private String mRiseFlagType;
    private String mRiseFlagDate;
    private String mRiseFlagAmount;
    /**
     * 是否按保存时间限制保存
     */
    private boolean isNeedSavePicByTime;
    private String mAvatar;
    private String mNickName;
    private int mGender;
    /**
     * 二维码资源
     */
    private byte[] mShareSource;

    /**
     * Opens the page for a problem path; initView then takes the first branch and adds only
     * device, environment, channel, version and imei parameters.
     */
    public static void startProblemActivity(Context context, String problemPath) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("problemPath", problemPath);
        context.startActivity(intent);
    }

    /**
     * Opens a page with only a path; the other extras read as null, so initView takes the
     * token-bearing branch with empty strings for the missing values.
     */
    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String path, String enterWeb) {
        startActivity(context, path, enterWeb, false);
    }

    /**
     * fullScreen true hides the header; enterWeb becomes traceEnterType in the query string.
     */
    public static void startActivity(Context context, String path, String enterWeb, boolean fullScreen) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", enterWeb);
        intent.putExtra("fullScreen", fullScreen);
        context.startActivity(intent);
    }

    /**
     * A non-empty name sends initView to the contract branch, which adds contractName,
     * contractPhone and contractIdCard.
     */
    public static void startActivity(Context context, String path, String name, String phone, String idCard) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("idCard", idCard);
        context.startActivity(intent);
    }

    public static void startWithDrawActivity(Context context, String path, String realName, String alipayAccount) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("realName", realName);
        intent.putExtra("alipayAccount", alipayAccount);
        context.startActivity(intent);
    }

    /**
     * Carries the withdrawal fields that initView appends as realName, idcard, cardType, check,
     * phone and cardNumber; sign true becomes check=true, false becomes an empty check value.
     */
    public static void startWithDrawActivity(Context context, String path, String realName, String idCard, String cardType, boolean sign, String phone, String cardNumber) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("realName", realName);
        intent.putExtra("cardType", cardType);
        intent.putExtra("idCard", idCard);
        intent.putExtra("sign", sign);
        intent.putExtra("phone", phone);
        intent.putExtra("cardNumber", cardNumber);
        context.startActivity(intent);
    }

    /**
     * Reads every extra used by the start methods and the stored avatar, user name and gender that
     * saveBitmap draws onto the poster; it must run before initView, which builds the URL from
     * these fields.
     */
    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mProblemPath = getIntent().getStringExtra("problemPath");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        idCard = getIntent().getStringExtra("idCard");

        realName = getIntent().getStringExtra("realName");
        cardType = getIntent().getStringExtra("cardType");
        sign = getIntent().getBooleanExtra("sign", false);
        cardNumber = getIntent().getStringExtra("cardNumber");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        mTraceEnterType = getIntent().getStringExtra("traceEnterType");
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        mAvatar = Preference.getString(this, "avatar");
        mNickName = Preference.getString(this, "userName");
        mGender = Preference.getInt(this, "userGender");
    }

    /**
     * Ignores the argument and always passes false, so the content runs under the status bar; the
     * status bar height is instead sent to the page as statusHeight.
     */
    @Override
    protected void setFitsSystemWindows(boolean isActivitySetFits) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Sets the status bar to dark icons and keeps the layout adjusting for the soft keyboard.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // Loads the room-card list from preferences before any payment can complete, since success
        // looks card ids up in it.
        parseCard();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View header = findViewById(R.id.layout_header);

        if (fullScreen) {
            header.setVisibility(View.GONE);
        } else {
            // Only checked when the intent did not ask for full screen; for example a path ending
            // "?fullScreenSide=y" hides the header, while any other value or no value shows it.
            fullScreen = TextUtils.equals(UrlUtils.parseUrlParams(path, "fullScreenSide"), "y");
            if (fullScreen) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
        }

        View back = findViewById(R.id.iv_header_title_back);
        header.setBackgroundColor(Color.WHITE);
        header_title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the header walks the page's history first and closes the activity only
                // when there is nothing to go back to.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        layout_web = findViewById(R.id.layout_web);
        // Built in code with the application context and added to layout_web, rather than
        // inflated, so onDestroy can remove and destroy it on its own.
        webView = new WebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);
        layout_web.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the "android" bridge and updateDiamond calls; onStop turns it
        // off and onResume turns it back on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, http resources inside https pages are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host passes isWebHostUrl stay in this WebView; any other link,
                // including non-http schemes, is handed to the system as an ACTION_VIEW intent.
                if (!TextUtils.isEmpty(url) && isWebHostUrl(url)) {
                    view.loadUrl(url);
                    return false;
                }

                //其它链接交给系统处理
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app able to open the link it is only logged, and true is still
                    // returned so the WebView does not load it.
                    Log.w(TAG, "no activity for url: " + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading view once the first page finishes; later navigations leave it
                // hidden.
                layout_progress.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Log.d(TAG, "onReceivedTitle: " + title);
                if (header_title != null) {
                    header_title.setText(title);
                }
            }
        });

        // Stored diamond balance, sent to the page as the diamond query parameter in the last two
        // branches.
        int currentDiamond = Preference.getInt(this, "diamond");
        if (FormatUtil.isNotEmpty(mProblemPath)) {
            // Adds "&" when the path already has a query and "?" otherwise; for example
            // "page?id=3" becomes "page?id=3&device=android&" followed by Config.H5_ENV.
            String url = String.format("%s%sdevice=android&%s", mProblemPath, (mProblemPath.contains("?") ? "&" : "?"), Config.H5_ENV);
            Log.d(TAG, "initView: mProblemPath==" + url);

            Map<String, Object> headers = new HashMap<>(2);
            headers.put("channel", DeviceUtil.getChannel(this));
            headers.put("version", DeviceUtil.getAppVersionName(this));
            headers.put("imei", DeviceUtil.getIMEI(this));
            // zipParams merges channel, version and imei into the URL; the problem branch does not
            // send statusHeight.
            url = UrlUtils.zipParams(url, headers);
            loadUrl(url);
        } else if (FormatUtil.isEmpty(name)) {
            // Missing optional extras become empty strings so the format never prints "null" for
            // them; traceEnterType is passed as is, and sign false gives an empty check value.
            String url = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s&realName=%s&idcard=%s&cardType=%s&check=%s&phone=%s&cardNumber=%s&alipayAccount=%s&traceEnterType=%s&diamond=%s",
                    path, (path.contains("?") ? "&" : "?"), QQSApplication.getInstance().getToken(), Config.H5_ENV, Preference.getInt(this, "userRole"), DeviceUtil.getAppVersionName(this), Preference.getString(this, "userId"), Preference.getString(this, "avatar"), FormatUtil.isEmpty(realName) ? "" : realName, FormatUtil.isEmpty(idCard) ? "" : idCard, FormatUtil.isEmpty(cardType) ? "" : cardType, sign ? "true" : "", FormatUtil.isEmpty(phone) ? "" : phone, FormatUtil.isEmpty(cardNumber) ? "" : cardNumber, FormatUtil.isEmpty(alipayAccount) ? "" : alipayAccount, mTraceEnterType, currentDiamond + "");
            Log.d(TAG, "initView: url==" + url);

            Map<String, Object> headers = new HashMap<>(2);
            headers.put("channel", DeviceUtil.getChannel(this));
            headers.put("version", DeviceUtil.getAppVersionName(this));
            headers.put("imei", DeviceUtil.getIMEI(this));
            // Status bar height converted from px to dp so the page can pad its own top bar in
            // full-screen mode.
            headers.put("statusHeight", FormatUtil.Px2Dp(this, StatusBarUtil.getStatusBarHeight(this)));
            url = UrlUtils.zipParams(url, headers);
            loadUrl(url);
        } else {
            // Joins the contract parameters with "&" in every case, so this branch expects path to
            // already contain a query string.
            String url = String.format("%s&contractName=%s&contractPhone=%s&contractIdCard=%s&traceEnterType=%s&diamond=%s", path, name, phone, idCard, mTraceEnterType, currentDiamond + "");
            Log.d(TAG, "new initViewdata: url==" + url);

            Map<String, Object> headers = new HashMap<>(2);
            headers.put("channel", DeviceUtil.getChannel(this));
            headers.put("version", DeviceUtil.getAppVersionName(this));
            headers.put("statusHeight", FormatUtil.Px2Dp(this, StatusBarUtil.getStatusBarHeight(this)));
            headers.put("imei", DeviceUtil.getIMEI(this));
            url = UrlUtils.zipParams(url, headers);
            loadUrl(url);
        }

        // Exposes JSInterface to page scripts as window.android.
        webView.addJavascriptInterface(new JSInterface(), "android");
    }

    private static boolean isWebHostUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("webhost.example") || host.endsWith(".webhost.example");
    }

    /**
     * 加载地址
     *
     * @param url 地址
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Returns false only when one URL contains the other and the new URL has supportMultiOpen=n;
     * for example path "act?id=1" and url "act?id=1&supportMultiOpen=n" give false. Unrelated
     * URLs, or an empty url or path, give true.
     */
    @Override
    public boolean isSupportMultiOpen(String url) {
        if (FormatUtil.isNotEmpty(url) && FormatUtil.isNotEmpty(path)) {
            boolean isInfluid = url.contains(path) || path.contains(url);
            if (isInfluid) {
                //如果是相同的地址 且 不允许多开 则关闭
                return !TextUtils.equals(UrlUtils.parseUrlParams(url, "supportMultiOpen"), "n");
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * source is the page's type argument and is sent only when non-zero; chargeId goes to the
     * dialog, which may be null for the overloads without it.
     */
    private void showChargeDialog(int source, String chargeId) {
        payType = 2;
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }

        userPreferInCJDialog.setDataAndEvent("charge", chargeId, new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object charge) {
                if (charge instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + charge.toString());
                    Charge c = (Charge) charge;
                    Map<String, Object> map = new HashMap<>();
                    // Recorded before the order is created so the APP_PAY_RESULT branch knows how
                    // many diamonds to add for this top-up.
                    goodsCount = c.getDiamond();
                    map.put("goodsId", c.getId());
                    map.put("goodsType", "diamond");
                    if (source != 0) {
                        map.put("source", source);
                    }
                    // Charge type 0 creates a WeChat order and 1 an Alipay order; any other value
                    // creates no order.
                    int login = c.getChargeType();
                    if (0 == login) {
                        userPresenter.createOrder(map);
                    } else if (1 == login) {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    /**
     * Runs after the share code arrives. The poster save needs write-storage permission; without
     * it the request (code 314) is sent and onRequestPermissionsResult saves once permission is
     * granted. The card share below runs whether or not the poster is saved.
     */
    public void shareAndSaveBitmap() {
        if (FormatUtil.isNotEmpty(mPicImage)) {
            LogUtils.e(TAG, "shareAndSaveBitmap");
            boolean fileSystem = OSUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (fileSystem) {
                saveBitmap();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 314);
            }
        }
        shareToMiniWX();
    }

    /**
     * Renders the share poster off screen and saves it to the gallery. When isNeedSavePicByTime is
     * set, saving happens at most once per day per user and mRiseFlagType.
     */
    private void saveBitmap() {
        String uid = Preference.getString(this, "userId");
        if (isNeedSavePicByTime) {
            // Key is the prefix plus user id plus mRiseFlagType; for user "42" and type "common-"
            // it is "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_42common-".
            long lastTime = Preference.getLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + uid + mRiseFlagType);
            long current = System.currentTimeMillis();
            //距离上次保存图片是否已满一天
            boolean isOneDayLater = current - lastTime >= SAVE_DURATION_TIME;
            if (!isOneDayLater) {
                return;
            } else {
                //记录保存时间
                Preference.saveLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + uid + mRiseFlagType, current);
            }
        }
        // Inflated without a parent and never attached; it exists only to be drawn into a bitmap.
        @SuppressLint("InflateParams") final View activeView = LayoutInflater.from(this)
                .inflate(R.layout.layout_screen_active_web_view, null, false);
        TextView tv_screenLayoutActive_time = activeView.findViewById(R.id.tv_screenLayoutActive_time);
        if (FormatUtil.isNotEmpty(mRiseFlagDate)) {
            tv_screenLayoutActive_time.setText(mRiseFlagDate);
        }
        TextView tv_screenLayoutActive_num = activeView.findViewById(R.id.tv_screenLayoutActive_num);
        if (FormatUtil.isNotEmpty(mRiseFlagAmount)) {
            tv_screenLayoutActive_num.setText(mRiseFlagAmount);
        }

        ImageView iv_screenLayoutActive_qrCode = activeView.findViewById(R.id.iv_screenLayoutActive_qrCode);
        if (mShareSource != null) {
            // mShareSource holds the decoded share-code bytes from success(GET_SHARE_CODE); Glide
            // loads the byte array and crops it to a circle.
            Glide.with(this).load(mShareSource).circleCrop().into(iv_screenLayoutActive_qrCode);
        }
        ImageView iv_screenLayoutActive_avatar = activeView.findViewById(R.id.iv_screenLayoutActive_avatar);
        ImageUtil.showCircleImage(this, iv_screenLayoutActive_avatar, mAvatar, mGender);
        // The avatar is loaded but left invisible, so it takes no visible part in the rendered
        // poster.
        iv_screenLayoutActive_avatar.setVisibility(View.INVISIBLE);
        final ImageView ivShareBig = activeView.findViewById(R.id.iv_screenLayoutActive_bigImage);
        // Only after the background image is ready does rendering start, so the poster is never
        // drawn with an empty main image.
        Glide.with(this).load(Config.CND_BG + mPicImage)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        ivShareBig.setImageDrawable(drawable);
                        //延迟200ms后生成并保存图片
                        Observable.timer(200, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Fixed 327 x 494 dp canvas converted to px for the
                                        // device; the file name ends with the user id, one name
                                        // per user.
                                        int screenWidth = FormatUtil.Dp2Px(WebActivity.this, 327);
                                        int screenHeight = FormatUtil.Dp2Px(WebActivity.this, 494);
                                        Bitmap bitmap = CommonHelper.createBitmap(activeView, screenWidth, screenHeight);
                                        FileUtil.updateAndSaveSystemImage(WebActivity.this, bitmap, "qqs_screenshot_share_active_" + uid);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive after the activity is destroyed are dropped.
        if (isDestroyed()) return;
        switch (requestCode) {
            case 314:
                // Re-checks the permission instead of reading grantResults; a denial shows a toast
                // asking the user to enable storage permission in settings.
                boolean fileSystem = OSUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (fileSystem) {
                    // mPicImage may have been cleared by a later card-only share call while the
                    // dialog was open; in that case nothing is saved.
                    if (FormatUtil.isNotEmpty(mPicImage)) {
                        saveBitmap();
                    }
                } else {
                    ToastUtil.show("请前往设置中打开文件存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shares a web card through WxHelper, using the page's card image and text when either was
     * given and the default share bean for key 1 otherwise.
     */
    public void shareToMiniWX() {
        Share share;
        if (FormatUtil.isNotEmpty(mMiniShareImg) || FormatUtil.isNotEmpty(mMiniShareContent)) {
            share = new Share();
            share.setContent(mMiniShareContent);
            share.setImg(mMiniShareImg);
        } else {
            share = ShareHelper.getShareBeanData(1);
        }
        String shareImg = share.getImg();
        // Relative image paths get the Config.CND_SHARE prefix; full http URLs are used unchanged.
        if (!FormatUtil.isHttp(share.getImg())) {
            shareImg = Config.CND_SHARE + share.getImg();
        }
        new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(share.getContent())
                .setWxShareImagePath(shareImg)
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "全屏活动",
                        "全屏活动分享",
                        "&shareSource=3000000000001_",
                        "",
                        UserManager.getInviteCode(),
                        "&shareId=" + (mShareId == 0 ? share.getUniqueNumber() : mShareId)
                ))
                .setShare(share)
                .build()
                .shareToWxWeb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Turns JavaScript back on after onStop turned it off.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            // Disables page scripts while the activity is not visible; onResume turns them back
            // on.
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key walks the WebView history first; with no history it falls through to the
        // default close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tears down the WebView before super.onDestroy, then detaches the presenter and unregisters
     * from EventBus, matching the setup in initView.
     */
    @Override
    protected void onDestroy() {

        if (webView != null) {
            // Loads an empty document and clears cache and history before the view is removed from
            // layout_web and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        // Posted on every close so listeners can refresh their state after this page.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CONDITION));
        super.onDestroy();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the stored "key_room_card" JSON array into cardList. Any failure stops parsing
     * silently: invalid JSON leaves an empty list, and a bad entry keeps the cards parsed before
     * it.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cardJson = Preference.getString(this, "key_room_card");
            JSONArray array = new JSONArray(cardJson);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); ++i) {
                Object object = array.get(i);
                RoomCard card = gson.fromJson(object.toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 购买房卡
     */
    private void showCardBuyDialog(int cardType) {
        // Marks the next payment result as a room-card payment.
        payType = 1;
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }

        typeCardBuyDialog.setDataAndEvent2(cardType, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int method, int id) {
                mExtraID = id;
                // Method 0 opens the gift flow for this card, 1 creates a WeChat order and 2 an
                // Alipay order; other values do nothing.
                switch (method) {
                    case 0:
                        showCardZSDialog(id);
                        break;
                    case 1:
                    case 2:
                        Map<String, Object> requestMap = new HashMap<>();
                        requestMap.put("goodsId", id);
                        requestMap.put("goodsType", "roomCard");
                        // isBuy true makes the payment result show the purchase toast instead of
                        // sending a gift message.
                        isBuy = true;
                        if (1 == method) {
                            userPresenter.createOrder(requestMap);
                        } else {
                            userPresenter.createAliOrder(requestMap);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 赠送房卡
     */
    private void showCardZSDialog(int id) {
        // Sets payType 1 so a later payment result counts as a room-card payment. The search
        // inside this dialog reaches onEvent, whose main-page result is passed back through
        // setData.
        mExtraID = id;
        payType = 1;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }

        typeCardZSDialog.setDataAndEvent(id, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int id, User user) {
                // The user picked in the search dialog is passed on to the send dialog with the
                // same card id.
                showCardSendDialog(id, user);
            }
        });
    }

    /**
     * 展示赠送房卡
     */
    private void showCardSendDialog(int id, User user) {
        // Holds the card id being gifted so the later payment result can find its diamonds in
        // cardList.
        mExtraID = id;
        payType = 1;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }

        typeCardSendDialog.setDataAndEvent(id, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int method, int id, User user) {
                switch (method) {
                    case 1:
                    case 2:
                        // Kept for sendMessage and for the message record inserted when
                        // EVENT_CARD_SEND arrives.
                        receiveUser = user;
                        Map<String, Object> requestMap = new HashMap<>();
                        requestMap.put("goodsId", id);
                        requestMap.put("goodsType", "roomCard");
                        requestMap.put("receiveId", user.getUid());
                        // isBuy false makes the payment result show the gift toast and send the
                        // gift message to receiveUser.
                        isBuy = false;
                        if (1 == method) {
                            userPresenter.createOrder(requestMap);
                        } else {
                            userPresenter.createAliOrder(requestMap);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Single entry point for presenter results, switched on the request type; each case first
     * checks the object's class and ignores anything else.
     */
    @Override
    public void success(int type, Object object) {
        switch (type) {
            case UserView.APP_PAY_ORDER:
                if (object instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) object;
                    // WeChat order created: pay stores the order id and opens the WeChat payment
                    // request.
                    pay(response);
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (object instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    orderId = response.getOrderId();
                    // Orders that CommonUtils.isAdaPay reports are opened through
                    // CommonUtils.startToApp; all others go through the Alipay SDK in aliPay.
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                // 继续检查是否为支付结果
            case UserView.APP_PAY_RESULT:
                // Reached for APP_PAY_RESULT and also by fall-through from APP_PAY_ORDER_ALI,
                // where it acts only if the object is an OrderPayedResponse.
                if (object instanceof OrderPayedResponse) {
                    orderId = null;
                    // payType 1 is a room-card payment, which shows a buy or gift toast; any other
                    // value is a top-up, which adds goodsCount.
                    if (payType == 1) {
                        if (isBuy) {
                            ToastUtil.show("购买成功");
                        } else {
                            ToastUtil.show("赠送成功");
                            //发送赠送消息
                            sendMessage();
                        }
                        // Only card ids above 6 add diamonds locally; the first card in cardList
                        // with that id is used. With mIsEnterPush true nothing is added.
                        if (mExtraID > 6) {
                            for (RoomCard card : cardList) {
                                if (card.getId() == mExtraID) {
                                    int diamond = Preference.getInt(this, "diamond");
                                    if (!mIsEnterPush) {
                                        Preference.saveInt(this, "diamond", diamond + card.getDiamond());
                                        Log.e("TAG", "微信支付是否相加---" + (diamond + card.getDiamond()));
                                    } else {
                                        Log.e("TAG", "微信支付没有相加---" + diamond);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // For example a stored 100 diamonds and goodsCount 60 saves 160, unless
                        // mIsEnterPush is true, which leaves 100.
                        int diamond = Preference.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", diamond + goodsCount);
                            Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                        }
                        ToastUtil.show("充值成功");
                    }

                    // Pushes the updated stored balance to the page's updateDiamond function; the
                    // return value is ignored.
                    if (webView != null) {
                        int currentDiamond = Preference.getInt(WebActivity.this, "diamond");
                        webView.evaluateJavascript("javascript:updateDiamond(" + currentDiamond + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }

                }
                break;
            case UserView.GET_MAIN_PAGE_DETAIL:
                if (object instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) object;
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(response);
                    }
                }
                break;
            case UserView.GET_SHARE_CODE:
                if (object instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) object;
                    try {
                        String responseString = body.string();
                        // The share-code response body is Base64 text; its decoded bytes become
                        // mShareSource, then the save and share flow starts. A read or decode
                        // error is only printed.
                        byte[] buffer = Base64.decode(responseString, Base64.DEFAULT);
                        mShareSource = buffer;
                        shareAndSaveBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the error and clears the gift search dialog's data if it is open, so it does not keep
     * a previous result.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);

        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }


    /**
     * 注册微信
     */
    private void regToWx() {
        // Creates and registers the WeChat API object on each call, right before a payment request
        // is sent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 微信支付
     */
    private void pay(OrderCreateResponse response) {
        // Registers first because sendReq below needs the api object; the order id is stored for
        // the later payed-result query.
        regToWx();
        orderId = response.getOrderId();
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        // The result does not return here; onEvent handles EVENT_PAY_SUCCESS, which queries the
        // payed result with orderId.
        api.sendReq(request);
    }

    /**
     * Runs PayTask.payV2 on a new thread and posts the result map to mHandler with SDK_PAY_FLAG,
     * so the outcome is handled on the main thread.
     */
    private void aliPay(OrderCreateAliResponse response) {
        final String orderInfo = response.getOrderInfo();   // 订单信息
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebActivity.this);
                // The second argument true lets the SDK show its loading UI while the payment
                // runs.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Null-checked because the thread may finish at any time; the message is posted
                // even if the activity has closed.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Main-looper handler for the Alipay result posted by aliPay's worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" asks the server for the payed result, and only
                    // while orderId is set; every other status shows the cancel-payment toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Sends a private gift message to receiveUser through the app's socket client; the reply
        // is turned into an EventBus event, with any exception during setup ignored.
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡赠送消息】");
            object.put("receiverId", receiveUser.getUid());
            object.put("type", "sendCardNormal");
            Log.d("WebActivity", "sendMessage: " + object.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts EVENT_CARD_SEND with the server time, which onEvent stores as
                    // a local message; other codes post the parsed error.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread for every CustomEvent posted on the bus while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CARD_SEND:
                // Records the gift message for receiveUser using the server time from
                // sendMessage's reply.
                MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, event.getTime(), -1);
                break;
            case CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH:
                // Search text from the gift dialog becomes a main-page request whose result the
                // dialog receives in success.
                userPresenter.getMainPage(event.getContent(), UserView.GET_MAIN_PAGE_DETAIL);
                break;
            // WeChat payment finished: asks for the payed result, but only while an order from
            // this screen is pending.
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            // These two events set and clear mIsEnterPush, which decides whether the payment
            // result adds diamonds to the stored balance.
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            default:
                break;
        }
    }

    /**
     * Bridge object the page calls as window.android. WebView calls these methods off the main
     * thread, so each one posts its work to runOnUiThread before touching views, dialogs or
     * fields.
     */
    private final class JSInterface {

        /**
         * Opens the room-card purchase dialog for the card type given by the page.
         */
        @JavascriptInterface
        public void cardBuy(int cardType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardBuy: " + cardType);
                    showCardBuyDialog(cardType);
                }
            });
        }

        /**
         * Opens the gift dialog for the given card id directly, skipping the purchase dialog.
         */
        @JavascriptInterface
        public void cardSend(int extraId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardSend: " + extraId);
                    showCardZSDialog(extraId);
                }
            });
        }

        /**
         * h5通知原生返回
         *
         * @param type updateSign;bindBank;
         */
        @JavascriptInterface
        public void webBackApp(String type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "updateSign" posts a withdrawal refresh and keeps the page open; "bindBank"
                    // posts the refresh and closes; any other value, empty or null closes without
                    // posting.
                    if (FormatUtil.isNotEmpty(type)) {
                        if (type.equals("updateSign")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WITH_DRAW));
                        } else if (type.equals("bindBank")) {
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
                    // Opens the customer-service entry through ShareHelper with an empty argument.
                    ShareHelper.jumpToCustomer(WebActivity.this, "");
                }
            });
        }

        @JavascriptInterface
        public void receiveAward(int type, String amount, String dialogType) {
            runOnUiThread(() -> {
                // One ActiveDialog is created on first use and reused for later reward calls.
                if (mActiveDialog == null) {
                    mActiveDialog = new ActiveDialog(WebActivity.this);
                }
                WebHelper.getActiveForWebPage(WebActivity.this, type, amount, dialogType, mActiveDialog);
            });
        }

        /**
         * type为1时获取活动信息
         **/
        @JavascriptInterface
        public void getReward(int type) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActiveDialog(WebActivity.this);
                }
                // Only type 1 loads activity info; other types do nothing apart from creating the
                // dialog.
                if (type == 1) {
                    WebHelper.getActiveForWebPage(WebActivity.this, 1, 2, mActiveDialog);
                }
            });
        }

        /**
         * 全屏活动，js跳转
         *
         * @param shareId 分享Id
         * @param image   全屏图
         */
        @JavascriptInterface
        public void inviteMoon(final int shareId, String image) {
            // Starts a share with time-limited saving and type "common-", then fetches the share
            // code; success continues to shareAndSaveBitmap.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = image;
                    isNeedSavePicByTime = true;
                    mRiseFlagType = "common" + "-";
                    userPresenter.getShareCode();
                }
            });


        }

        /**
         * 全屏活动，js跳转
         *
         * @param shareId 分享Id
         * @param image   全屏图
         */
        @JavascriptInterface
        public void inviteMoon(final int shareId, String image, boolean isNeedSaveByTime) {
            // Same as the two-argument form, but the page chooses whether the one-day save limit
            // applies.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = image;
                    mRiseFlagType = "common" + "-";
                    isNeedSavePicByTime = isNeedSaveByTime;
                    userPresenter.getShareCode();
                }
            });
        }

        /**
         * 全屏活动，js跳转
         *
         * @param shareId      分享Id
         * @param image        全屏图
         * @param type         业务标识(小程序分享时为图片)
         * @param shareContent 日期文案(小程序分享时为分享内容)
         * @param riseAmount   数量文案,为miniShare时只做小程序分享
         */
        @JavascriptInterface
        public void inviteMoon(final int shareId, String image, String type, String shareContent, String riseAmount) {
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    // riseAmount "miniShare" clears the poster image and uses type as the card
                    // image and shareContent as its text; other values fill the poster fields.
                    // Fields a branch does not set keep values from earlier calls.
                    if (FormatUtil.isNotEmpty(riseAmount) && riseAmount.equals("miniShare")) {
                        //只有小程序卡片分享
                        mPicImage = "";
                        //直接传递整个图片
                        mMiniShareImg = type;
                        mMiniShareContent = shareContent;
                    } else {
                        mPicImage = image;
                        mRiseFlagType = type;
                        mRiseFlagDate = shareContent;
                        mRiseFlagAmount = riseAmount;
                    }
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

        /**
         * h5页面调用此方法分享
         *
         * @param params SharePosterBean的json字符串
         */
        @JavascriptInterface
        public void sharePoster(String params) {
            // Empty or unparsable JSON returns without changing any share field.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FormatUtil.isEmpty(params)) {
                        return;
                    }
                    final SharePosterBean bean = JsonUtil.fromJson(params, SharePosterBean.class);
                    if (bean == null) {
                        return;
                    }
                    mShareId = bean.shareId;
                    // onlyMini clears the poster so only the card is shared; otherwise both poster
                    // and card fields are set, and posterImg also serves as mRiseFlagType, the
                    // save-throttle key part.
                    if (bean.onlyMini) {
                        //只有小程序卡片分享
                        mPicImage = "";
                        //直接传递整个图片
                        mMiniShareImg = bean.posterImg;
                        mMiniShareContent = bean.shareContent;
                    } else {
                        //普通分享
                        mMiniShareContent = bean.shareContent;
                        mMiniShareImg = bean.posterImg;
                        mPicImage = bean.picImage;
                        mRiseFlagType = bean.posterImg;
                        mRiseFlagDate = bean.riseFlagDate;
                    }
                    // Taken from the JSON in both branches, so the page controls whether the
                    // one-day save limit applies.
                    isNeedSavePicByTime = bean.isNeedSaveByTime;
                    userPresenter.getShareCode();

                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No charge id here, so the dialog gets null; type becomes the order's source
                    // when non-zero.
                    showChargeDialog(type, null);
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(int type, String chargeId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(type, chargeId);
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Source 0 means no source field is sent with the order.
                    showChargeDialog(0, null);
                }
            });
        }

        //提供给web调用
        @JavascriptInterface
        public void webGetDiamond() {
            // Reads the stored balance and pushes it into the page's updateDiamond, the same call
            // used after a payment.
            runOnUiThread(() -> {
                int currentDiamond = Preference.getInt(WebActivity.this, "diamond");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:updateDiamond(" + currentDiamond + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }

        //提供给web调用 跳转到钱包界面
        @JavascriptInterface
        public void skipExchange() {
            // Opens the wallet screen and leaves this page open underneath.
            runOnUiThread(() -> UserWalletActivity.startActivity(WebActivity.this));
        }

        /**
         * 提供给h5 调用 关闭全屏webView
         */
        @JavascriptInterface
        public void closeFullWebview() {
            // Closes this activity; the WebView is torn down in onDestroy.
            runOnUiThread(() -> finish());
        }

        /**
         * 跳转推荐房间
         */
        @JavascriptInterface
        public void jumpRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // false here versus true in the gift variants, which also close this page
                    // first.
                    BannerJumpUtils.fetchRecommendRoom(WebActivity.this, false);
                }
            });
        }

        /**
         * 关闭页面并跳转推荐房间
         */
        @JavascriptInterface
        public void jumpRoomGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishes first, then starts the room lookup with true.
                    finish();
                    BannerJumpUtils.fetchRecommendRoom(WebActivity.this, true);
                }
            });
        }

        /**
         * 关闭页面并跳转推荐房间
         */
        @JavascriptInterface
        public void jumpRoomCnYearGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same behaviour as jumpRoomGift.
                    finish();
                    BannerJumpUtils.fetchRecommendRoom(WebActivity.this, true);
                }
            });
        }

        /**
         * 跳转推荐房间
         */
        @JavascriptInterface
        public void jumpCnYearRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same behaviour as jumpRoomAction.
                    BannerJumpUtils.fetchRecommendRoom(WebActivity.this, false);
                }
            });
        }

        /**
         * 记录赠送卡片消息
         */
        @JavascriptInterface
        public void sendDragCard(String bean, int cnyearCardId) {
            // Parsed on the calling thread; unparsable JSON returns before anything is posted, and
            // only the database insert runs on the main thread.
            User userBean = JsonUtil.fromJson(bean, User.class);
            if (userBean == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDatabaseManager.INSTANCE.insertDragCardMessage(userBean, cnyearCardId);
                }
            });
        }

    }

    /**
     * Layout must contain layout_header, iv_header_title_back, layout_web and layout_progress,
     * which initView looks up.
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_web;
    }
}
