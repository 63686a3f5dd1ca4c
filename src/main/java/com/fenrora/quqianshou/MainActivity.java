package com.fenrora.quqianshou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.helper.ErrorCodeHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.AppUpdateHelper;
import com.fenrora.quqianshou.helper.OnConfigChangeHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.MessageFragment;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_TC;
import com.fenrora.quqianshou.module.part2.Fragment_XQ;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part3.MineFragment;
import com.fenrora.quqianshou.module.part4.fragment.OldTeamFragment;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.request.RequestRoute;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.BannerJumpUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.StaticViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen: five tabs (home, same city, member, messages, mine) in a pager that does not swipe, and the
 * hall connection. The hall is entered once the screen opens and again after a lost connection comes back; then
 * CustomEvent(20000) tells open rooms to enter again.
 */
public class MainActivity extends BaseActivity implements UserView {
    private static final int TAB_COUNT = 5;
    private static final int TAB_HOME = 0, TAB_CITY = 1, TAB_MEMBER = 2, TAB_MESSAGE = 3, TAB_MINE = 4;

    private StaticViewPager pager;
    private final ImageView[] tabIcons = new ImageView[TAB_COUNT];
    private final TextView[] tabTexts = new TextView[TAB_COUNT];
    private TextView unreadView;
    private MainUIUpdateBean uiBean;
    private long unreadCount;
    private int applyCount;
    private boolean activityToastShown;
    /** True from a lost connection until it is open again and the hall is entered again. */
    private boolean hallLost;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hallCheck = new Runnable() {
        @Override
        public void run() {
            if (!hallLost) {
                return;
            }
            if (QQSApplication.getClient().isOpen()) {
                hallLost = false;
                enterHall(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void startActivity(Context context) {
        startActivity(context, false);
    }

    /** isLogin: opened right after a login or sign-up, so the login screens below it are closed. */
    public static void startActivity(Context context, boolean isLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        if (isLogin) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens this app's page in the system settings, where its permissions are switched. */
    public static void openPermissionSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        mBaseUserPresenter.attachView(this);
        EventBus.getDefault().register(this);
        uiBean = CommonHelper.getUpdateMainUiData(Preference.getString(this, "KEY_MAIN_UI_SHOW"));
        Bundle uiArgs = new Bundle();
        uiArgs.putSerializable(MineFragment.PARAMS_UI_REPLACE, uiBean);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(Fragment_XQ.NewInstance(uiArgs));
        fragments.add(Fragment_TC.newInstance(null));
        fragments.add(OldTeamFragment.NewInstance(new Bundle()));
        fragments.add(MessageFragment.newInstance(null));
        fragments.add(MineFragment.NewInstance(uiArgs));
        pager = findViewById(R.id.pager_main);
        pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(TAB_COUNT);
        buildTabs(findViewById(R.id.layout_main_tab));
        selectTab(TAB_HOME);
        // The pages exist once the pager has laid them out; their subscribers hear the first tab after that.
        // The config reply posts 1000001 (the home page's tab titles), so it is fetched once the pages listen too.
        pager.post(() -> {
            postTabShown(TAB_HOME);
            mBaseUserPresenter.getConfig(new HashMap<>());
        });
        enterHall(false);
    }

    private void buildTabs(LinearLayout tabBar) {
        if (uiBean.bottomBgRes != 0) {
            tabBar.setBackgroundResource(uiBean.bottomBgRes);
        }
        int iconSize = FormatUtil.Dp2Px(this, 24);
        for (int i = 0; i < TAB_COUNT; i++) {
            FrameLayout item = new FrameLayout(this);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            tabIcons[i] = new ImageView(this);
            column.addView(tabIcons[i], new LinearLayout.LayoutParams(iconSize, iconSize));
            tabTexts[i] = new TextView(this);
            tabTexts[i].setTextSize(10);
            tabTexts[i].setText(uiBean.tabText.get(i));
            column.addView(tabTexts[i]);
            item.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (i == TAB_MESSAGE) {
                unreadView = new TextView(this);
                unreadView.setTextSize(9);
                unreadView.setTextColor(Color.WHITE);
                unreadView.setGravity(Gravity.CENTER);
                unreadView.setBackgroundColor(Color.RED);
                unreadView.setVisibility(View.GONE);
                item.addView(unreadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
            final int index = i;
            item.setOnClickListener(v -> {
                selectTab(index);
                postTabShown(index);
            });
            tabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void selectTab(int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean selected = i == index;
            tabIcons[i].setImageResource((selected ? uiBean.selectImageRes : uiBean.unSelectImageRes).get(i));
            tabTexts[i].setTextColor(selected ? uiBean.selectTextColor : uiBean.unSelectTextColor);
        }
    }

    /** Tells a tab's page it is on screen: the page-load events its fragments wait for. */
    private void postTabShown(int index) {
        switch (index) {
            case TAB_HOME:
                EventBus.getDefault().post(new CustomEvent(8000));
                EventBus.getDefault().post(new CustomEvent(12000));
                break;
            case TAB_CITY:
                EventBus.getDefault().post(new CustomEvent(11000));
                break;
            case TAB_MEMBER:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_WALLET_INFO));
                break;
            case TAB_MESSAGE:
                EventBus.getDefault().post(new CustomEvent(7000));
                break;
            case TAB_MINE:
                EventBus.getDefault().post(new CustomEvent(11004));
                break;
        }
    }

    private void updateUnread() {
        long count = unreadCount + applyCount;
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** Enters the hall with this user's login; the reply brings the user's profile. */
    private void enterHall(boolean again) {
        if (!QQSApplication.getClient().isOpen()) QQSApplication.getClient().reconnectClient(-1);
        try {
            JSONObject params = new JSONObject();
            params.put("uid", UserManager.getUid());
            params.put("token", Preference.getString(this, "token"));
            QQSApplication.getClient().request(RequestRoute.ENTER_HALL, params.toString(), message -> onEnterHall(message, again));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEnterHall(PomeloMessage.Message message, boolean again) {
        JSONObject body = message.getBodyJson();
        if (body == null || body.optInt("error") != 0) {
            return;
        }
        JSONObject user = body.optJSONObject("user");
        JSONObject exitRoom = body.optJSONObject("exitRoom");
        handler.post(() -> {
            if (user != null) {
                MemoryModel.getInstance().setUser(JsonUtil.fromJson(user.toString(), EnterHall.User.class));
                // The cached profile the screens read: invite code and wallet balance (userName comes from check/detail).
                if (user.has("inviteCode")) Preference.saveString(this, "inviteCode", user.optString("inviteCode"));
                if (user.has("money")) Preference.saveInt(this, "money", user.optInt("money"));
            }
            if (exitRoom != null && !isFinishing()) {
                RoomHelper.INSTANCE.showExitRoomView(this, JsonUtil.fromJson(exitRoom.toString(), EnterHall.ExitRoomBean.class));
            }
            if (again) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RELOGIN));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        if (response.getType() == PomeloResponse.TYPE_CLOSE) {
            hallLost = true;
            handler.removeCallbacks(hallCheck);
            handler.postDelayed(hallCheck, 1000);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECONNECT_FAILED));
        } else if (response.getType() == PomeloResponse.TYPE_KICK) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK_OFF));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (visiableToUser && alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_KICK_OFF:
                // Logged in elsewhere: the login screen tells the user once it opens.
                if (!isFinishing()) {
                    Preference.saveBoolean(this, "key_show_kick_new", true);
                    QQSApplication.exitAndReLogin(this);
                }
                break;
            case CustomEvent.EVENT_UNREAD:
                unreadCount = event.getTime();
                updateUnread();
                break;
            case CustomEvent.EVENT_FRIEND_APPLY_SHOW_REFRESH:
                applyCount = event.getApplyList() == null ? 0 : event.getApplyList().size();
                updateUnread();
                break;
            case CustomEvent.EVENT_APP_VERSION_UPDATE_STATE:
                mBaseUserPresenter.checkUpdateApp(this);
                break;
            case CustomEvent.EVENT_LOCATION_GET2:
                if (event.object instanceof Location) {
                    updateLocation((Location) event.object);
                }
                break;
            case CustomEvent.EVENT_ACTIVITY:
                showActivityToast(event.getBundle());
                break;
        }
    }

    /** Sends the new position to the hall; once it is stored the same-city page refreshes. */
    private void updateLocation(Location location) {
        try {
            JSONObject params = new JSONObject();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
            QQSApplication.getClient().request(RequestRoute.UPDATE_LOCATION, params.toString(), message -> {
                JSONObject body = message.getBodyJson();
                if (body != null && body.optInt("error") == 0) {
                    handler.post(() -> EventBus.getDefault().post(new CustomEvent(40047)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The home page's activity picture: shown once per launch (or every time when forced); a tap follows its link. */
    private void showActivityToast(Bundle bundle) {
        if (bundle == null || FormatUtil.isEmpty(bundle.getString("toastImg")) || isFinishing()) {
            return;
        }
        if (activityToastShown && !bundle.getBoolean("toastForce")) {
            return;
        }
        activityToastShown = true;
        Dialog dialog = new Dialog(this);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        dialog.setContentView(image);
        dialog.setCancelable(!bundle.getBoolean("isForce"));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Glide.with(this).load(bundle.getString("toastImg")).into(image);
        String url = bundle.getString("toastUrl");
        int type;
        try {
            type = Integer.parseInt(bundle.getString("toastType"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        final int jumpType = type;
        image.setOnClickListener(v -> {
            dialog.dismiss();
            BannerJumpUtils.jump(this, jumpType, url, url);
        });
        dialog.show();
    }

    @Override
    public void success(int requestCode, Object entity) {
        if (requestCode == APP_VERSION_UPDATE_STATE && entity instanceof UpdateAppBean) {
            AppUpdateHelper.getInstance().checkAppUpdate((UpdateAppBean) entity, mBaseUserPresenter);
        } else if (requestCode == GET_CONFIG && entity instanceof ConfigResponse) {
            saveConfig((ConfigResponse) entity);
        }
    }

    /** Stores the server's app config and the cached lists the screens read from it. */
    private void saveConfig(ConfigResponse config) {
        MemoryModel.getInstance().saveMsgConfig(config);
        ErrorCodeHelper.INSTANCE.bindErrorData(config.getErrorcodeInfos());
        if (config.getDiamondCharge() != null) Preference.saveString(this, "key_diamond_charge", JsonUtil.toJson(config.getDiamondCharge()));
        if (config.getRoomCard() != null) Preference.saveString(this, "key_room_card", JsonUtil.toJson(config.getRoomCard()));
        if (config.getEffectShop() != null) Preference.saveString(this, "key_shop_content", JsonUtil.toJson(config.getEffectShop()));
        if (config.getGift() != null) OnConfigChangeHelper.updateGiftInfo(this, config.getGift());
        if (config.getActivity() != null) {
            for (ConfigResponse.Active active : config.getActivity()) {
                if ("national".equals(active.getType())) {
                    Preference.saveLong(this, "key_time_start", FormatUtil.getRealTime(active.getStartTime()));
                    Preference.saveLong(this, "key_time_end", FormatUtil.getRealTime(active.getEndTime()));
                }
            }
        }
    }

    @Override
    public void failed(String error) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hallLost && alertDialog != null && !alertDialog.isShowing() && !QQSApplication.getClient().isOpen()) {
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        mBaseUserPresenter.detachView();
        super.onDestroy();
    }
}
