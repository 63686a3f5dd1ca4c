/*
 * Shows a web page whose path comes from the launch intent: startActivity stores it under "path",
 * parseIntent reads it back, and initView builds a WebView in code, configures it and loads the
 * path with token, environment, device and role parameters appended. Back navigation, from the
 * header button or the back key, steps through the WebView history before finishing. JavaScript is
 * turned on in onResume and off in onStop, and onDestroy tears the WebView down and then posts
 * event 40008.
 */
package com.fenrora.hongniang.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";
    private TextView header_title;
    private View layout_progress;

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        layout_header.setBackgroundColor(Color.WHITE);
        header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a tap arriving after onDestroy has released the WebView.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        layout_web = findViewById(R.id.layout_web);
        // Built with the application context and added to layout_web in code, so onDestroy has to
        // remove it from its parent and destroy it itself.
        webView = new WebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        layout_web.addView(webView);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting only exists from Lollipop on; older versions keep their
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true tells
                // WebView the app handled it, so links never leave the screen.
                view.loadUrl(url);
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress layout is hidden after the first finished page and nothing here
                // shows it again.
                layout_progress.setVisibility(View.GONE);
            }
        });

        String splitUrl = "&";

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "onReceivedTitle: " + title);
                // Each page title replaces the header text; the null check guards against a title
                // arriving before initView assigned header_title.
                if (header_title != null) {
                    header_title.setText(title);
                }
            }
        });
        Log.d(TAG, "initView: " + path);

        // With path "/p" and no '?' the separator is "?", giving
        // "/p?token=T&env=prodQqs&device=andriod&matchmaker=2" for token T and userRole 2; with
        // "/p?a=1" the separator is "&". A null path makes contains throw here.
        webView.loadUrl(String.format("%s%stoken=%s&%s&device=andriod&matchmaker=%s",
                path, path.contains("?") ? splitUrl : "?", XQApplication
                        .getInstance().getToken(), "env=prodQqs",
                Preference.getInt(this, "userRole")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Restores JavaScript after onStop switched it off, so scripts only run while the
            // screen is in the foreground.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the page history and only falls through to the
        // default handling, which closes the screen, once there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebView webView;
    private FrameLayout layout_web;
    private String path;

    @Override
    protected void onDestroy() {
        if (webView != null) {

            // Loading an empty document first stops the current page; the cache is then cleared
            // including disk files, and the view is detached from its parent before destroy() is
            // called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);

            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field makes the later null checks in onResume, onStop and the header
            // button skip the released view.
            webView = null;

        }
        EventBus.getDefault().post(new CustomEvent(40008));
        super.onDestroy();
    }

    @Override
    public void parseIntent() {

        // Stays null if the activity was started without the "path" extra.
        path = getIntent().getStringExtra("path");
    }
}
