/*
 * Base for the app's screens: onCreate prepares a non-cancelable progress dialog and a reconnect
 * alert, registers the activity with XQApplication, inflates the subclass layout, applies the
 * status bar setup, then calls parseIntent and initView. onResume and onPause keep visiableToUser
 * and the shared XQApplication.ACTIVE_COUNT in step and post EventBus events, and onDestroy
 * removes the activity from XQApplication again.
 */
package com.fenrora.hongniang.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * True from onResume until the next onPause, so it reads false while the screen is covered or
     * stopped.
     */
    public boolean visiableToUser;

    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    public abstract int layoutResId();

    public abstract void initView();

    public abstract void parseIntent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The alert is only built here, not shown; its single button asks XQApplication to
        // reconnect and closes it, and with setCancelable(false) the back key cannot dismiss it.
        alertDialog = new AlertDialog.Builder(this).setMessage("您已掉线，请点击重连").setPositiveButton("重连", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XQApplication.reconnectClient();
                dialog.dismiss();
            }
        }).create();
        alertDialog.setCancelable(false);

        XQApplication.addActivity(this);
        try {
            setContentView(layoutResId());
        } catch (OutOfMemoryError e) {
            // inflating the layout ran out of memory; carry on without it
        }
        setStatusBarConfig();
        // parseIntent runs before initView so that initView can use the fields parseIntent fills
        // in.
        parseIntent();
        initView();
    }

    /**
     * Subclasses change this result by overriding setFitsSystemWindows or setStatusBarDarkTheme,
     * since both are called through here.
     */
    private void setStatusBarConfig() {
        setFitsSystemWindows(true);
        StatusBarUtil.setTranslucentStatus(this);
        setStatusBarDarkTheme(true);
    }

    protected void setStatusBarDarkTheme(boolean dark) {
        StatusBarUtil.setStatusBarDarkTheme(this, dark);
    }

    protected void setFitsSystemWindows(boolean fits) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, fits);
    }

    @Override
    protected void onResume() {
        visiableToUser = true;
        // Paired with the decrement in onPause, so ACTIVE_COUNT counts resumed BaseActivity
        // screens; moving from screen A to screen B, A pauses (1 to 0) before B resumes (0 to 1).
        XQApplication.ACTIVE_COUNT += 1;
        EventBus.getDefault().post(new CustomEvent(55555));
        super.onResume();

        MobclickAgent.onResume(this);
        // Nothing here clears "key_show_kick", so while it stays true every resume posts event
        // 9996 again.
        boolean showKickTip = Preference.getBoolean(this, "key_show_kick");
        if (showKickTip) {
            EventBus.getDefault().post(new CustomEvent(9996));
        }
    }

    @Override
    protected void onPause() {
        visiableToUser = false;
        XQApplication.ACTIVE_COUNT -= 1;
        EventBus.getDefault().post(new CustomEvent(66666));
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        XQApplication.deleteActivity(this);
        DeviceUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
