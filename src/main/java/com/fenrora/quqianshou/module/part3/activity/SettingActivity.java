/*
 * Settings screen that wires the header, logout, the service and privacy links and a row of
 * entries to other screens, with most rows sharing the single onClick switch below. initView
 * creates a UserPresenter and registers with EventBus, and onDestroy releases both. Clearing the
 * cache deletes the current user's stored messages and several local tables on a thread pool, then
 * posts a message-refresh event. The update row posts a check event, and onEvent answers the
 * result with a toast when the installed version is not older. A debug environment switcher is
 * present but is kept hidden by a constant flag.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.module.activity.TeenageOpenResultActivity;
import com.fenrora.quqianshou.module.activity.TeenageSwitchActivity;
import com.fenrora.quqianshou.module.common.SafeCenterActivity;
import com.fenrora.quqianshou.module.common.SexChangeActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.EnvironmentSwitch;
import com.fenrora.quqianshou.util.MemoryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener , UserView {
    /**
     * Created and attached in initView and detached in onDestroy, so onDestroy relies on initView
     * having run first.
     */
    private UserPresenter userPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * The argument is ignored and false is always passed up.
     */
    @Override
    protected void setFitsSystemWindows(boolean useSystemWindowsInsets) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering here undo the attach and register done in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration is what lets onEvent receive the version-check result posted after the
        // update row is tapped.
        EventBus.getDefault().register(this);
        findViewById(R.id.layout_header);
        View ivBack = findViewById(R.id.header_back);
        // The title view id comes from the com.push.R resources, not from the app's own R.
        TextView tvTitle = findViewById(com.push.R.id.header_title);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("设置");
        ((TextView) findViewById(R.id.tv_version)).setText(String.format("版本号%s", DeviceUtil.getAppVersionName(this)));
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QQSApplication.exitAndManualLogin(SettingActivity.this);
            }
        });
        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //服务条款
                String serviceUrl = Preference.getString(SettingActivity.this, "key_service");
                // The URL is read from the "key_service" preference, and when it is absent or
                // empty the tap does nothing.
                if (FormatUtil.isNotEmpty(serviceUrl)) {
                    WebActivity.startActivity(SettingActivity.this, serviceUrl);
                }
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私政策
                String privacyUrl = Preference.getString(SettingActivity.this, "key_privacy");
                // Same as the service link, but for the "key_privacy" preference.
                if (FormatUtil.isNotEmpty(privacyUrl)) {
                    WebActivity.startActivity(SettingActivity.this, privacyUrl);
                }
            }
        });

        View znContainer = findViewById(R.id.layout_zn);
        View gyContainer = findViewById(R.id.layout_gy);
        View hcContainer = findViewById(R.id.layout_hc);
        View gxContainer = findViewById(R.id.layout_gx);
        View wtContainer = findViewById(R.id.layout_wt);
        View layoutPrivacy = findViewById(R.id.layout_privacy);
        View layoutZx = findViewById(R.id.layout_zx);
        View layoutXb = findViewById(R.id.layout_xb);
        znContainer.setOnClickListener(this);
        gyContainer.setOnClickListener(this);
        hcContainer.setOnClickListener(this);
        gxContainer.setOnClickListener(this);
        wtContainer.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutZx.setOnClickListener(this);
        layoutXb.setOnClickListener(this);
        //首先判断是否实名，若实名则直接隐藏该按钮
        if (DeviceUtil.checkRealName(this)) {
            layoutXb.setVisibility(View.GONE);
        } else {
            boolean info = Preference.getBoolean(this, "key_gender_modify");
            if (info) {
                layoutXb.setVisibility(View.VISIBLE);
            } else {
                layoutXb.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.layout_voiceContainer).setOnClickListener(this);
        //青少年模式
        findViewById(R.id.layout_teenage_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigResponse config = MemoryModel.getInstance().getMsgConfig();
                // A non-null config with nonage status 1 opens the result screen, while a missing
                // config or any other status opens the switch screen with isReStart false.
                if (config != null && config.getNonageStatus() == 1) {
                    TeenageOpenResultActivity.start(SettingActivity.this);
                } else {
                    final boolean isReStart = false;
                    TeenageSwitchActivity.start(isReStart, SettingActivity.this);
                }
            }
        });
        //初始化设置
        initDebugSetting();

    }

    private void initDebugSetting() {
        // Because this is the constant false, the radio group is always hidden and the listener
        // below is never installed.
        final boolean isDebug = false; // 使用该FLAG来控制是否显示调试设置
        final RadioGroup radioGroup = findViewById(R.id.settings_environment_radio_group);
        if (!isDebug) {
            radioGroup.setVisibility(View.GONE);
            return;
        }
        // Captured once at setup, this id is both the baseline for ignoring reselection and the
        // button restored when a switch is cancelled.
        final int currentId = radioGroup.getCheckedRadioButtonId();
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onEnvironmentChecked(currentId, radioGroup, group, checkedId);
        });
    }


    private void onEnvironmentChecked(int previousId, RadioGroup radioGroup, RadioGroup group, int checkedId) {
        // Restoring the old button on cancel fires the listener again with checkedId equal to
        // previousId, and this early return stops that from opening a second dialog.
        if (previousId == checkedId) {
            return;
        }
        switch (checkedId) {
            case R.id.settings_environment_radio_debug:
                changeEnvironment("debug", radioGroup, previousId);
                break;
            case R.id.settings_environment_radio_release:
                changeEnvironment("release", radioGroup, previousId);
                break;
            case R.id.settings_environment_radio_stage:
                changeEnvironment("stage", radioGroup, previousId);
                break;
            default:
                break;
        }
    }

    private void changeEnvironment(String env, RadioGroup group, int previousId) {
        // The Release text is the default, so any env other than "debug" or "stage" is shown as a
        // switch to Release.
        String typeName = "切换至Release环境？";
        if ("debug".equals(env)) {
            typeName = "切换至Debug环境？";
        } else if ("stage".equals(env)) {
            typeName = "切换至Stage环境？";
        }
        final String typeNameFinal = typeName;

        AlertDialogUtils.getInstance().show(this,
                "环境切换", typeNameFinal, "确定", "取消", false, (dialogInterface, i) -> {
        });

        new AlertDialog.Builder(this)
                .setTitle("环境切换")
                .setMessage(typeNameFinal)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new environment is stored before the app exits, so it is already
                        // saved when the app is next started.
                        EnvironmentSwitch.setEnvironment(env);// 更改标记
                        QQSApplication.exit(SettingActivity.this, false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    ((RadioButton) group.findViewById(previousId)).setChecked(true);
                    // The dialog is dismissed only when the framework passes a non-null one.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_gy:
                AboutActivity.startActivity(this);
                break;
            case R.id.layout_hc:
                // The database work runs on a pool thread, so the toast below appears at once,
                // before the deletion has finished.
                ZYThreadPools.getInstance().execute(() -> {
                    // Only messages whose uid equals the "userId" preference are selected.
                    List<Message> messages = SQLite.select().from(Message.class)
                            .where(Message_Table.uid.eq(Preference.getString(SettingActivity.this, "userId")))
                            .queryList();
                    for (Message mg : messages) {
                        mg.delete();
                        mg.update();
                    }
                    // After the per-user messages, bubble counts are cleared and the user,
                    // message, bubble and seen tables are emptied, with each delete handed to
                    // subscribeDbResult.
                    MessageDatabaseManager.INSTANCE.clearAllBubbleCount();
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().deleteAllUser());
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().deleteAllMessage());
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().deleteAllBubble());
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().seenDao().deleteAllSeen());
                    // Posted after the deletes so that subscribers reload messages from the
                    // now-empty store.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                });
                ToastUtil.show("缓存已清除");
                break;
            case R.id.layout_gx:
                //手动检测一次更新
                CustomEvent customEvent = new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE);
                EventBus.getDefault().post(customEvent);
                break;
            case R.id.layout_wt:
                QuestionActivity.startActivity(this);
                break;
            case R.id.layout_privacy:
                PivacySettingActivity.startActivity(this);
                break;
            case R.id.layout_zx:
                SafeCenterActivity.startActivity(this);
                break;
            case R.id.layout_zn:
                // The "safeGuide" key is handed to CommonHelper to open the matching web page.
                CommonHelper.toHtmlUrl(SettingActivity.this, "safeGuide");
                break;
            case R.id.layout_xb:
                SexChangeActivity.startActivity(this);
                break;
            case R.id.layout_voiceContainer:
                VoiceSettingActivity.start(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void failed(String tip) {
        // Presenter failures are shown as a toast of the given tip.
        ToastUtil.show(tip);
    }

    @Override
    public void success(int type, Object response) {

    }

    /**
     * Delivered on the main thread, and every event type except the version result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_APP_VERSION_RESULT_STATE:
                if (event.object instanceof DownloadInfo) {
                    DownloadInfo downloadInfo = (DownloadInfo) event.object;
                    int localVersionCode = AppUtils.getVersionCode(this);
                    int websiteVersionCode = downloadInfo.getProdVersionCode();
                    // For example, local code 12 with server code 12 gives the toast, while local
                    // 11 with server 12 does nothing here.
                    if (localVersionCode >= websiteVersionCode) {
                        // The toast is limited to when this screen is the top activity, so an
                        // update check finishing while the user is elsewhere stays silent.
                        if (QQSApplication.getTopActivity() != null && QQSApplication.getTopActivity() == this) {
                            ToastUtil.show("已是最新版本");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
