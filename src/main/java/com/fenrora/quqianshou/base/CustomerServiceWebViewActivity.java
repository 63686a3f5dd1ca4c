/*
 * Shows the in-app customer-service web page inside a WebView and bridges it to native features.
 * initView builds the page URL from stored preferences or a fallback base, configures and loads
 * the WebView, and wires the back button, a JavaScript bridge and a keyboard listener. When the
 * page asks for a file, the WebChromeClient stores the WebView's callback and opens an album
 * picker; onActivityResult later answers that stored callback with the picked photo URIs or null.
 * Links on the service domain stay in the WebView, other links go to external apps, and the back
 * key walks WebView history before closing the activity.
 */
package com.fenrora.quqianshou.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.helper.PhotoHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.UrlUtils;
import com.fenrora.quqianshou.widget.KeyboardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomerServiceWebViewActivity extends BaseActivity {
    private static final String TAG = "CustomerService";
    private static final int REQUEST_ALBUM = 10001;
    private WebView mWebView;
    /**
     * Set by onShowFileChooser and answered in onActivityResult; the WebView waits for exactly one
     * onReceiveValue per file-chooser request.
     */
    private ValueCallback<Uri[]> mFilePathCallBack;
    private boolean mCurInputState = false;//当前键盘栏输入法的状态

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerServiceWebViewActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isDark) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_customer_service_web_view;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // Two URL shapes: with both preferences present the template is host +
        // pages["customerChat"] + the query suffix; otherwise the stored host (or
        // Config.BASE_XIEYII_H5 when it is empty) plus the middleLoading page. Both templates end
        // in two %s slots filled later.
        String host = Preference.getString(this, "key_html_url");
        String htmlPage = Preference.getString(this, "key_html_page");
        String temp = "";
        if (!TextUtils.isEmpty(htmlPage) && !TextUtils.isEmpty(host)) {
            Gson gson = new Gson();
            Map<String, String> pages = gson.fromJson(htmlPage, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String url = pages.get("customerChat");
            temp = host + url + "&token=%s&%s&device=android";
        } else {
            String baseUrl = FormatUtil.isEmpty(host) ? Config.BASE_XIEYII_H5 : host;
            temp = baseUrl + "page=customer/middleLoading&token=%s&%s&device=android";
        }

        // The template goes through String.format below, so host and page text act as format
        // patterns too: a literal % in them would be read as a format specifier.
        final String url = temp;
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("在线客服");
        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());

        FrameLayout fl_container = (FrameLayout) findViewById(com.fenrora.quqianshou.R.id.fl_customerService_container);
        // Built with the application context and added to the container in code rather than
        // declared in the layout.
        mWebView = new WebView(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        fl_container.addView(mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // An https page will not load any http sub-resource.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        // Pages loaded from file URLs may not read other files or other origins by script.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        // Text stays at 100 percent instead of following the system font scale.
        settings.setTextZoom(100);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts that pass isServiceHost are loaded in this WebView. Any other URL is
                // handed to an ACTION_VIEW intent; if no app can open it the error is only
                // printed, and returning true still keeps the WebView from loading it.
                if (!TextUtils.isEmpty(url) && isServiceHost(url)) {
                    view.loadUrl(url);
                    return false;
                }

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load; the page is never shown over a failed TLS
                // check.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallBack, FileChooserParams fileChooserParams) {
                // Returning true below commits this activity to answering the callback; the picker
                // opens for one image, and only when the page supplied accept types.
                mFilePathCallBack = filePathCallBack;
                if (null != fileChooserParams && null != fileChooserParams.getAcceptTypes()) {
                    PhotoHelper.INSTANCE.selectAlbumImage(CustomerServiceWebViewActivity.this, REQUEST_ALBUM, 1, true);
                }

                return true;
            }
        });

        // The first %s receives the user token and the second receives Config.H5_ENV as a separate
        // query segment; channel and version are then passed with the result to
        // UrlUtils.zipParams.
        String temp_url = String.format(url, QQSApplication.getInstance().getToken(), Config.H5_ENV);
        Map<String, String> args = new HashMap<>(2);
        args.put("channel", DeviceUtil.getChannel(this));
        args.put("version", DeviceUtil.getAppVersionName(this));
        String tou_url = UrlUtils.zipParams(temp_url, args);

        mWebView.loadUrl(tou_url);
        // Exposes JSInterface to page script as window.android, so calling android.onBack() from
        // the page closes this activity.
        mWebView.addJavascriptInterface(new JSInterface(), "android");

        KeyboardLayout keyboardLayout = findViewById(R.id.keyboard_layout);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_container.getLayoutParams();
        // Acts only when visibility flips: showing a keyboard of height 800 sets bottomMargin to
        // 800 so the WebView sits above it, hiding it sets 0, and repeated calls with the same
        // visibility are ignored even if the height changes.
        keyboardLayout.setKeyboardListener((visible, height) -> {
            if (mCurInputState != visible) {
                mCurInputState = visible;
                if (mCurInputState) {
                    layoutParams.bottomMargin = height;
                } else {
                    layoutParams.bottomMargin = 0;
                }
                fl_container.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        case REQUEST_ALBUM:
                            if (null != data) {
                                // The picker returns its selection under this extra key as a list
                                // of Photo objects.
                                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                                if (CommonHelper.isEmpty(resultPhotos)) {
                                    mFilePathCallBack.onReceiveValue(null);
                                    return;
                                }
                                // Copies each Photo's uri in selection order into the array the
                                // WebView expects.
                                Uri[] uris = new Uri[resultPhotos.size()];
                                for (int i = 0; i < resultPhotos.size(); i++) {
                                    uris[i] = resultPhotos.get(i).uri;
                                }
                                mFilePathCallBack.onReceiveValue(uris);
                            } else {
                                mFilePathCallBack.onReceiveValue(null);
                            }
                            break;
                    }
                    break;
                default:
                    mFilePathCallBack.onReceiveValue(null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isServiceHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("service.example") || host.endsWith(".service.example");
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and leaves the activity only when no earlier
        // page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private final class JSInterface {
        @JavascriptInterface
        public void onBack() {
            finish();
        }
    }
}
