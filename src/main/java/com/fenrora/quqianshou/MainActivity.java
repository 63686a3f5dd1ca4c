/*
 * Runs the main screen and keeps the app's session on the shared client up to date. initView
 * builds the pages and the bottom bar, defers the first tab's load events and the config request
 * until the pager has laid out, then enters the hall. Replies come back on client callbacks and
 * are handed to the main thread through handler. They are written into Preference keys and
 * MemoryModel, where other screens read them. EventBus carries both ways: tab changes post
 * page-load CustomEvents, and client pushes arrive as PomeloMessage and PomeloResponse. The unread
 * badge, recommend button and activity dialog follow CustomEvents from elsewhere.
 */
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
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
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
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.OnConfigChangeBean;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.BannerJumpUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MainTabChangeListener;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.UserUpdateUtils;
import com.fenrora.quqianshou.widget.RecommendView;
import com.fenrora.quqianshou.widget.StaticViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: five tabs (home, same city, member, messages, mine) in a pager that does not swipe, and the
 * hall connection. The hall is entered once the screen opens and again after a lost connection comes back; then
 * CustomEvent(CustomEvent.EVENT_ROOM_RELOGIN) tells open rooms to enter again. The hall reply and the config reply are stored where the
 * screens read them; the hall's pushes change the cached user, the gift caches and the message store.
 */
public class MainActivity extends BaseActivity implements UserView, MainTabChangeListener {
    /**
     * TAB_COUNT sizes both tab arrays, the pager's offscreen limit and the loops in buildTabs and
     * selectTab. The TAB_ indexes must match the order the fragments are added in initView and the
     * order of uiBean's per-tab lists.
     */
    private static final int TAB_COUNT = 5;
    private static final int TAB_HOME = 0, TAB_CITY = 1, TAB_MEMBER = 2, TAB_MESSAGE = 3, TAB_MINE = 4;

    private StaticViewPager pager;
    private final ImageView[] tabIcons = new ImageView[TAB_COUNT];
    private final TextView[] tabTexts = new TextView[TAB_COUNT];
    private TextView unreadView;
    private RecommendView recommendView;
    /**
     * Read once in initView from the stored "KEY_MAIN_UI_SHOW" string. buildTabs and selectTab
     * index its tabText, selectImageRes and unSelectImageRes lists by tab, so each list must hold
     * at least TAB_COUNT entries or they throw.
     */
    private MainUIUpdateBean uiBean;
    /**
     * The badge shows two separate counts summed in updateUnread. Each event type replaces only
     * its own field, so a new message count leaves the pending friend-apply count in place.
     */
    private long unreadCount;
    private int applyCount;
    /**
     * Kept per activity instance; only showActivityToast sets it, and nothing here resets it.
     */
    private boolean activityToastShown;
    /** True from a lost connection until it is open again and the hall is entered again. */
    private boolean hallLost;
    /**
     * Bound to the main looper so client reply callbacks can move UI, Preference and EventBus work
     * onto the main thread, and so onDestroy can drop every queued hallCheck and post in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polls once a second while hallLost is true. The flag is cleared before enterHall(true), so a
     * second queued run returns instead of entering twice, and that reply posts
     * EVENT_ROOM_RELOGIN.
     */
    private final Runnable hallCheck = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the poll, so it stops once the flag is cleared.
            if (!hallLost) {
                return;
            }
            if (QQSApplication.getClient().isOpen()) {
                hallLost = false;
                enterHall(true);
            } else {
                // Reposts itself until the client is open again or onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void startActivity(Context context) {
        startActivity(context, false);
    }

    /** isLogin: opened right after a login or sign-up, so the login screens below it are closed. */
    public static void startActivity(Context context, boolean isLogin) {
        // Without extra flags when called from an Activity, the screen is simply pushed onto the
        // caller's task.
        Intent intent = new Intent(context, MainActivity.class);
        if (isLogin) {
            // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
            // back cannot return to the login or sign-up screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens this app's page in the system settings, where its permissions are switched. */
    public static void openPermissionSetting(Activity activity) {
        // A "package" URI with this app's package name selects which app's details page opens.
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
        // The view is attached before getConfig and checkUpdateApp run, so their results reach
        // success() on this activity.
        mBaseUserPresenter.attachView(this);
        // Registered before the pages are built and before the hall is entered, so no push or
        // CustomEvent posted from then on is missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        uiBean = CommonHelper.getUpdateMainUiData(Preference.getString(this, "KEY_MAIN_UI_SHOW"));
        Bundle uiArgs = new Bundle();
        // The same Bundle goes to the home and mine pages, so both receive the same uiBean.
        uiArgs.putSerializable(MineFragment.PARAMS_UI_REPLACE, uiBean);
        List<Fragment> fragments = new ArrayList<>();
        // Added in TAB_ order: home, city, member, message, mine; selectTab and postTabShown use
        // these positions.
        fragments.add(Fragment_XQ.NewInstance(uiArgs));
        fragments.add(Fragment_TC.newInstance(null));
        fragments.add(OldTeamFragment.NewInstance(new Bundle()));
        fragments.add(MessageFragment.newInstance(null));
        fragments.add(MineFragment.NewInstance(uiArgs));
        pager = findViewById(R.id.pager_main);
        pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of TAB_COUNT keeps all five pages built and retained, since at most four lie on
        // either side of the current one, so switching tabs does not recreate them.
        pager.setOffscreenPageLimit(TAB_COUNT);
        // Must run before selectTab, which writes to the icon and text arrays that buildTabs
        // fills.
        buildTabs(findViewById(R.id.layout_main_tab));
        recommendView = findViewById(R.id.view_recommend);
        // selectTab only moves the pager and recolours the bar; the load events wait for the post
        // below.
        selectTab(TAB_HOME);
        // The pages exist once the pager has laid them out; their subscribers hear the first tab after that.
        // The config reply posts 1000001 (the home page's tab titles), so it is fetched once the pages listen too.
        pager.post(() -> {
            postTabShown(TAB_HOME);
            mBaseUserPresenter.getConfig(new HashMap<>());
        });
        // false marks the first entry, so its reply does not post EVENT_ROOM_RELOGIN.
        enterHall(false);
    }

    private void buildTabs(LinearLayout tabBar) {
        // Zero means no override, so the bar keeps the background from its layout.
        if (uiBean.bottomBgRes != 0) {
            tabBar.setBackgroundResource(uiBean.bottomBgRes);
        }
        // Every tab icon is a fixed 24dp square, converted to pixels for this screen.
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
            tabTexts[i].setGravity(Gravity.CENTER);
            tabTexts[i].setText(uiBean.tabText.get(i));
            column.addView(tabTexts[i]);
            item.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Only the message tab gets the badge. The FrameLayout places it over the column, at
            // the top centre of the cell.
            if (i == TAB_MESSAGE) {
                unreadView = new TextView(this);
                unreadView.setTextSize(9);
                unreadView.setTextColor(Color.WHITE);
                unreadView.setGravity(Gravity.CENTER);
                unreadView.setBackgroundColor(Color.RED);
                // Stays hidden until updateUnread sees a total above zero.
                unreadView.setVisibility(View.GONE);
                item.addView(unreadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
            // A final copy of the loop index, which the click lambda needs.
            final int index = i;
            // A tap does the same as switchTab. Tapping the tab already shown posts its load
            // events again, so its page reloads.
            item.setOnClickListener(v -> {
                selectTab(index);
                postTabShown(index);
            });
            // Width 0 with weight 1 splits the bar into five equal cells.
            tabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void selectTab(int index) {
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean selected = i == index;
            // The selected or unselected list is chosen first, then indexed by tab, so every tab's
            // icon is reset on each call.
            tabIcons[i].setImageResource((selected ? uiBean.selectImageRes : uiBean.unSelectImageRes).get(i));
            tabTexts[i].setTextColor(selected ? uiBean.selectTextColor : uiBean.unSelectTextColor);
        }
    }

    @Override
    public void switchTab(int position) {
        selectTab(position);
        postTabShown(position);
    }

    /** Tells a tab's page it is on screen: the page-load events its fragments wait for. */
    private void postTabShown(int index) {
        // An index outside 0 to 4 posts nothing. The home tab posts two events, the others one
        // each.
        switch (index) {
            case TAB_HOME:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TRACK_XQ));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_LIST));
                break;
            case TAB_CITY:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY));
                break;
            case TAB_MEMBER:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_WALLET_INFO));
                break;
            case TAB_MESSAGE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TRACK_MSG));
                break;
            case TAB_MINE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MAIN_PAGE));
                break;
        }
    }

    private void updateUnread() {
        // Example: unreadCount 95 plus applyCount 7 gives 102, shown as "99+". A total of 0 hides
        // the badge, and its text is still set.
        long count = unreadCount + applyCount;
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** Enters the hall with this user's login; the reply brings the user's profile. */
    private void enterHall(boolean again) {
        // A reconnect is asked for when the client is not open. The request below is sent straight
        // after it either way.
        if (!QQSApplication.getClient().isOpen()) QQSApplication.getClient().reconnectClient(-1);
        try {
            JSONObject params = new JSONObject();
            // The hall is entered with the cached uid and the stored "token" string.
            params.put("uid", UserManager.getUid());
            params.put("token", Preference.getString(this, "token"));
            // again is carried into the callback, which decides whether rooms are told to enter
            // again.
            QQSApplication.getClient().request(RequestRoute.ENTER_HALL, params.toString(), message -> onEnterHall(message, again));
        } catch (Exception e) {
            // A failure here is only printed: no reply arrives, and onEnterHall never runs for
            // this attempt.
            e.printStackTrace();
        }
    }

    private void onEnterHall(PomeloMessage.Message message, boolean again) {
        JSONObject body = message.getBodyJson();
        // A missing body or a non-zero error ends here. Nothing is saved, and even when again is
        // true no EVENT_ROOM_RELOGIN is posted.
        if (body == null || body.optInt("error") != 0) {
            return;
        }
        // Both objects are read on the callback's thread; only these values cross into the
        // main-thread post.
        JSONObject user = body.optJSONObject("user");
        JSONObject exitRoom = body.optJSONObject("exitRoom");
        handler.post(() -> {
            if (user != null) {
                // The parsed user goes to MemoryModel first, then its fields are written to
                // Preference.
                EnterHall.User hallUser = JsonUtil.fromJson(user.toString(), EnterHall.User.class);
                MemoryModel.getInstance().setUser(hallUser);
                // The cached profile the screens read: the user's own values, invite code and wallet balance.
                saveUser(hallUser);
                // Read from the raw JSON with has(), so a reply without these keys keeps the
                // values stored before instead of writing defaults.
                if (user.has("inviteCode")) Preference.saveString(this, "inviteCode", user.optString("inviteCode"));
                if (user.has("money")) Preference.saveInt(this, "money", user.optInt("money"));
            }
            // The isFinishing check keeps the exit-room view from being shown on an activity that
            // is closing.
            if (exitRoom != null && !isFinishing()) {
                RoomHelper.INSTANCE.showExitRoomView(this, JsonUtil.fromJson(exitRoom.toString(), EnterHall.ExitRoomBean.class));
            }
            if (again) {
                // Posted only after an entry that follows a lost connection; the open rooms are
                // the ones to enter again.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RELOGIN));
            }
        });
    }

    /** The user's own values the screens read, under their keys and in their forms. */
    private void saveUser(EnterHall.User user) {
        // The uid goes into the real-name key and each angel time key, so those values are kept
        // per user.
        String uid = UserManager.getUid();
        // Only the nickname is null-checked. The other string values are saved as returned, even
        // when absent.
        if (user.getNickName() != null) Preference.saveString(this, "userName", user.getNickName());
        Preference.saveString(this, "userProvince", user.getProvince());
        Preference.saveInt(this, "userGender", user.getGender());
        Preference.saveInt(this, "userRole", user.getMatchmaker());
        Preference.saveInt(this, "diamond", user.getDiamond());
        Preference.saveInt(this, "cash", user.getCash());
        Preference.saveBoolean(this, "key_real_named" + uid, user.isReal());
        // Head and enter are stored in their toString form, and only when present.
        if (user.getHead() != null) Preference.saveString(this, "key_shop_avatar", user.getHead().toString());
        if (user.getEnter() != null) Preference.saveString(this, "key_shop_enter", user.getEnter().toString());
        // Tags and levels shown with the user's messages and entries.
        Preference.saveString(this, "key_vip_tag", user.getVipType());
        Preference.saveLong(this, "key_vip_time", user.getVipEndTime());
        Preference.saveInt(this, "key_super_admin", user.getSuperAdmin());
        Preference.saveBoolean(this, "key_super_model", user.isSuperModel());
        Preference.saveBoolean(this, "key_trend_admin", user.isTrendAdmin());
        Preference.saveString(this, "key_head_tag", user.getHeadType());
        Preference.saveString(this, "key_guard_name", user.getGuardName());
        Preference.saveString(this, "key_lover_name", user.getLoverName());
        Preference.saveString(this, "key_angel_level", user.getAngelLevel());
        Preference.saveBoolean(this, "key_angel_room_open", user.isAngelRoomOpen());
        Preference.saveString(this, "key_bless_tag", user.getBlessLevel());
        Preference.saveString(this, "key_bless_level", user.getBlessLevel());
        Preference.saveLong(this, "key_bless_time", user.getBlessTime());
        Preference.saveInt(this, "key_spoof_level", user.getSpoofLevel());
        Preference.saveInt(this, "key_labor_level", user.getLaborLevel());
        Preference.saveInt(this, "key_level", user.getLevel());
        Preference.saveInt(this, "key_active_team", user.getActiveTeam());
        Preference.saveInt(this, "key_active_ally", user.getActiveAlly());
        Preference.saveInt(this, "key_active_hero", user.getActiveHero());
        Preference.saveInt(this, "key_host_time", user.getHostTime());
        Preference.saveString(this, "KEY_USER_TITLE_END", user.getRankTitle());
        Preference.saveString(this, "KEY_ACTIVITY_TAIL_INFO", user.getActivityTailWear());
        Preference.saveString(this, "KEY_QIXI_LOVER_NAME", user.getQixiLoverName());
        Preference.saveInt(this, "KEY_QIXI_LOVER_LEVEL", user.getQixiLoverLevel());
        Preference.saveLong(this, "KEY_QIXI_LOVER_END_TIME", user.getQixiLoverEndTime());
        Preference.saveBoolean(this, "KEY_QIXI_LOVER_WEAR", user.isQixiLoverWear());
        // Each angel level the user holds (1 to 7, as the room messages name them) until its end time.
        if (user.getAngelLevels() != null) {
            for (Map.Entry<String, Long> angel : user.getAngelLevels().entrySet()) {
                // Example: an entry "3" with end time T for uid U is saved as "key_angel3_timeU"
                // holding T.
                Preference.saveLong(this, "key_angel" + angel.getKey() + "_time" + uid, angel.getValue());
            }
        }
        // Forbid times, room cards, free speaker uses and the newcomer's times.
        Preference.saveLong(this, "key_forbid_time", user.getForbidTime());
        Preference.saveLong(this, "key_forbid_speaker_time", user.getForbidSpeakTime());
        Preference.saveInt(this, "key_user_forbid_id", user.getHostForbidId());
        Preference.saveLong(this, "key_three_time", user.getMmThree());
        Preference.saveLong(this, "key_seven_time", user.getMmSeven());
        Preference.saveLong(this, "KEY_KTV_TIME", user.getMmKtv());
        Preference.saveLong(this, "KEY_AUCTION_TIME", user.getMmAuction());
        Preference.saveBoolean(this, "key_fcwr", user.isFcwr());
        Preference.saveInt(this, "speakerShare", user.getSpeakerShare());
        Preference.saveInt(this, "key_speaker_share_count", user.getSpeakerShareCount());
        Preference.saveLong(this, "key_new_user_time", user.getNewUserTime());
        Preference.saveLong(this, "new_bie_time", user.getNewBieTime());
    }

    /** The hall's pushes: changes to the user, to the config, and private messages arriving on the main page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        JSONObject body = message.getBodyJson();
        // Pushes without a body or a route are ignored.
        if (body == null || message.getRoute() == null) {
            return;
        }
        switch (message.getRoute()) {
            case "onUpdate":
                // UserUpdateUtils receives both the parsed ActionUpdate and the raw body.
                UserUpdateUtils.updateUser(JsonUtil.fromJson(body.toString(), ActionUpdate.class), body);
                break;
            case "onConfigChange":
                OnConfigChangeBean change = JsonUtil.fromJson(body.toString(), OnConfigChangeBean.class);
                // A giftNew change goes to one parser; every other change type goes to the
                // gift-change parser.
                if (OnConfigChangeBean.CONFIG_CHANGE_TYPE_GIFT_NEW.equals(change.getType())) {
                    OnConfigChangeHelper.parseOnConfigGiftNewChange(this, change);
                } else {
                    OnConfigChangeHelper.parseOnConfigGiftChange(this, change);
                }
                break;
            case "onPrivate":
                // The message is only written to the store here while visiableToUser is true.
                if (visiableToUser) {
                    MessageDatabaseManager.INSTANCE.insertPushedMessage(JsonUtil.fromJson(body.toString(), Message.class));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        if (response.getType() == PomeloResponse.TYPE_CLOSE) {
            hallLost = true;
            // The earlier poll is removed first, so repeated close events never stack several
            // polls.
            handler.removeCallbacks(hallCheck);
            handler.postDelayed(hallCheck, 1000);
            // This activity handles that event too; it shows the reconnect dialog below.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECONNECT_FAILED));
        } else if (response.getType() == PomeloResponse.TYPE_KICK) {
            // Handled by this activity's own CustomEvent subscriber below.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK_OFF));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // If the screen is hidden the dialog is skipped here; onResume shows it later
                // while the connection is still down.
                if (visiableToUser && alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_KICK_OFF:
                // Logged in elsewhere: the login screen tells the user once it opens.
                if (!isFinishing()) {
                    // Stored before exitAndReLogin so the flag is already set when the next screen
                    // reads it.
                    Preference.saveBoolean(this, "key_show_kick_new", true);
                    QQSApplication.exitAndReLogin(this);
                }
                break;
            case CustomEvent.EVENT_UNREAD:
                // For this event type, getTime() carries the unread message count, which replaces
                // the previous one.
                unreadCount = event.getTime();
                updateUnread();
                break;
            case CustomEvent.EVENT_FRIEND_APPLY_SHOW_REFRESH:
                // A null apply list counts as zero.
                applyCount = event.getApplyList() == null ? 0 : event.getApplyList().size();
                updateUnread();
                break;
            case CustomEvent.EVENT_APP_VERSION_UPDATE_STATE:
                // The update check's result comes back in success() under
                // APP_VERSION_UPDATE_STATE.
                mBaseUserPresenter.checkUpdateApp(this);
                break;
            case CustomEvent.EVENT_LOCATION_GET2:
                // An object that is not a Location is ignored.
                if (event.object instanceof Location) {
                    updateLocation((Location) event.object);
                }
                break;
            case CustomEvent.EVENT_ACTIVITY:
                showActivityToast(event.getBundle());
                break;
            case CustomEvent.EVENT_RECOMMEND_LIST:
                // The home page's rooms with a guest: the button shows the first; its tap (20021) opens them all.
                ArrayList<XQList.RoomList> rooms = event.getRoomLists();
                boolean hasRooms = rooms != null && !rooms.isEmpty();
                recommendView.setVisibility(hasRooms ? View.VISIBLE : View.GONE);
                if (hasRooms) {
                    // The first room and the total count are passed, so the button can show both.
                    recommendView.setData(rooms.get(0), rooms.size());
                }
                break;
        }
    }

    /** Sends the new position to the hall; once it is stored the same-city page refreshes. */
    private void updateLocation(Location location) {
        try {
            JSONObject params = new JSONObject();
            // Latitude and longitude are sent as plain numbers under "lat" and "lng".
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
            QQSApplication.getClient().request(RequestRoute.UPDATE_LOCATION, params.toString(), message -> {
                JSONObject body = message.getBodyJson();
                // Only a reply with error 0 triggers the refresh; any other reply is dropped
                // silently.
                if (body != null && body.optInt("error") == 0) {
                    // Posted through handler, so subscribers listening on the posting thread
                    // receive it on the main thread.
                    handler.post(() -> EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_UPDATE)));
                }
            });
        } catch (Exception e) {
            // A failure is only printed, and no refresh event follows.
            e.printStackTrace();
        }
    }

    /** The home page's activity picture: shown once per launch (or every time when forced); a tap follows its link. */
    private void showActivityToast(Bundle bundle) {
        // With no image URL, or while finishing, nothing is shown and the flag is left unset, so a
        // later valid bundle can still show.
        if (bundle == null || FormatUtil.isEmpty(bundle.getString("toastImg")) || isFinishing()) {
            return;
        }
        // toastForce bypasses the once-per-launch rule; isForce is a separate flag that controls
        // cancelling.
        if (activityToastShown && !bundle.getBoolean("toastForce")) {
            return;
        }
        activityToastShown = true;
        Dialog dialog = new Dialog(this);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        dialog.setContentView(image);
        // With isForce true, neither back nor an outside touch closes it; tapping the image
        // dismisses it.
        dialog.setCancelable(!bundle.getBoolean("isForce"));
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the picture visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Glide.with(this).load(bundle.getString("toastImg")).into(image);
        String url = bundle.getString("toastUrl");
        int type;
        try {
            // A missing or non-numeric toastType becomes 0. Integer.parseInt(null) also throws
            // NumberFormatException, so null lands there too.
            type = Integer.parseInt(bundle.getString("toastType"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        final int jumpType = type;
        image.setOnClickListener(v -> {
            dialog.dismiss();
            // The same url is passed as both of jump's string arguments.
            BannerJumpUtils.jump(this, jumpType, url, url);
        });
        dialog.show();
    }

    @Override
    public void success(int requestCode, Object entity) {
        // Each branch also checks the entity's type, so a result of another type is ignored.
        if (requestCode == APP_VERSION_UPDATE_STATE && entity instanceof UpdateAppBean) {
            AppUpdateHelper.getInstance().checkAppUpdate((UpdateAppBean) entity, mBaseUserPresenter);
        } else if (requestCode == GET_CONFIG && entity instanceof ConfigResponse) {
            saveConfig((ConfigResponse) entity);
        }
    }

    /** Stores the server's app config and the cached lists the screens read from it. */
    private void saveConfig(ConfigResponse config) {
        // The message config goes to MemoryModel and the error codes to ErrorCodeHelper before the
        // Preference writes.
        MemoryModel.getInstance().saveMsgConfig(config);
        ErrorCodeHelper.INSTANCE.bindErrorData(config.getErrorcodeInfos());
        // The lists are written only when present, so a section missing from this reply keeps the
        // copy stored before.
        if (config.getDiamondCharge() != null) Preference.saveString(this, "key_diamond_charge", JsonUtil.toJson(config.getDiamondCharge()));
        if (config.getAgentCharge() != null) Preference.saveString(this, "key_agent_charge", JsonUtil.toJson(config.getAgentCharge()));
        if (config.getAgentPoint() != null) Preference.saveString(this, "key_agent_charge_point", JsonUtil.toJson(config.getAgentPoint()));
        if (config.getGoldCharge() != null) Preference.saveString(this, "key_gold_charge", JsonUtil.toJson(config.getGoldCharge()));
        if (config.getRoomCard() != null) Preference.saveString(this, "key_room_card", JsonUtil.toJson(config.getRoomCard()));
        if (config.getEffectShop() != null) Preference.saveString(this, "key_shop_content", JsonUtil.toJson(config.getEffectShop()));
        if (config.getGiftDown() != null) Preference.saveString(this, "key_gift_down", JsonUtil.toJson(config.getGiftDown()));
        if (config.getGiftHeart() != null) Preference.saveString(this, "key_gift_heart", JsonUtil.toJson(config.getGiftHeart()));
        if (config.getKtvBG() != null) Preference.saveString(this, "key_ktv_background", JsonUtil.toJson(config.getKtvBG()));
        if (config.getH5Page() != null) Preference.saveString(this, "key_html_page", JsonUtil.toJson(config.getH5Page()));
        if (config.getVideoResolution() != null) Preference.saveString(this, "KEY_VIDEO_RESOLUTION", JsonUtil.toJson(config.getVideoResolution()));
        if (config.getContentMap() != null) Preference.saveString(this, "KEY_CONFIG_MESSAGE_CONTENT_MAP", JsonUtil.toJson(config.getContentMap()));
        if (config.getFaceEffects() != null) Preference.saveString(this, "KEY_FACE_EFFECTS_DATA", JsonUtil.toJson(config.getFaceEffects()));
        // These two are stored with putObject, not as JSON strings like the lists above.
        if (config.getAngelCrown() != null) Preference.putObject(this, "key_angel_angelcrown", config.getAngelCrown());
        if (config.getPornInfo() != null) Preference.putObject(this, "KEY_LIVE_ROOM_IMAGE_UP_LOAD", config.getPornInfo());
        if (config.getMusic() != null) Preference.saveString(this, "key_music_lover", config.getMusic().getLoverBind());
        if (config.getAgora() != null) {
            Preference.saveString(this, "key_music_content_app_id", config.getAgora().getAppId());
            Preference.saveString(this, "key_music_content_token", config.getAgora().getRtmToken());
        }
        if (config.getOfficialInfo() != null) {
            Preference.saveString(this, "KEY_WX_SHARE_MINI_PIC", config.getOfficialInfo().getMiniPic());
            Preference.saveString(this, "KEY_WX_SHARE_MINI_PLUGID", config.getOfficialInfo().getMiniPlugid());
            Preference.saveString(this, "key_wx_share_withdraw_plugid", config.getOfficialInfo().getWithdrawPlugid());
        }
        // From here the plain values are written on every reply, present or not.
        Preference.saveString(this, "key_html_url", config.getH5Url());
        Preference.saveString(this, "key_img_invite", config.getInviteImg());
        Preference.saveString(this, "KEY_LOVER_BIND_ANIM", config.getLoverBindAnim());
        Preference.saveBoolean(this, "key_open_free", config.isOpenFree());
        Preference.saveBoolean(this, "key_invite_bind", config.isInviteBind());
        Preference.saveBoolean(this, "key_voice_open", config.isVoiceMsg());
        Preference.saveBoolean(this, "KEY_RED_PACKET_SEND_SHOW", config.getIsRedPacket());
        Preference.saveBoolean(this, "KEY_GIFT_MULT_ENABLE", config.isSendGiftMultEnable());
        Preference.saveBoolean(this, "KEY_WOMAN_USER_FREE_ROOM", config.isWomanFreeRoom());
        Preference.saveBoolean(this, "KEY_KTV_OPEN_QQS", config.isKtvOpen());
        // The create-room and card pages offer the auction type while this key is true.
        Preference.saveBoolean(this, "KEY_AUCTION_CLOSE_QQS", config.isAuctionOpen());
        Preference.saveInt(this, "KEY_RED_PACKET_QIANG", config.getRedPacketShow());
        Preference.saveInt(this, "KEY_ANGEL_UPDATE_RULE_TAG", config.getAngelBindRuleUpdate());
        Preference.saveInt(this, "KEY_SHOW_UPLOAD_LOG_BUTTON", config.getIsShowUploadLogButton());
        Preference.saveInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL", config.getInviteInterval());
        Preference.saveInt(this, "KEY_QQS_CLICK_CHEAT", config.getClickCheat());
        Preference.saveLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY", config.getVideoDelay());
        // Gift rows keep their animation under this prefix; the preheat gifts (which a giftNew push adds) are kept
        // in the same row form.
        Preference.saveString(this, "KEY_GIFT_SVGA_URL", config.getGiftAnimPath());
        // Neither gift store is updated without the main gift list; the preheat gifts are stored
        // first, under their own key.
        if (config.getGift() != null) {
            if (config.getPreheatGifts() != null) {
                OnConfigChangeHelper.updateGiftInfo(this, config.getPreheatGifts(), "KEY_PREHEAT_GIFTS_CONTENT");
            }
            OnConfigChangeHelper.updateGiftInfo(this, config.getGift());
        }
        if (config.getActivity() != null) {
            for (ConfigResponse.Active active : config.getActivity()) {
                // Only activities of type "national" set the two time keys; if there are several,
                // the last one wins.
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
        // Shows the reconnect dialog on return only while the connection is still marked lost and
        // the client is not open.
        if (hallLost && alertDialog != null && !alertDialog.isShowing() && !QQSApplication.getClient().isOpen()) {
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back sends the task to the background and this activity stays
        // alive with its connection state.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Drops every hallCheck and reply post still queued, so none of them runs on this
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Matches the registration in initView.
        EventBus.getDefault().unregister(this);
        mBaseUserPresenter.detachView();
        super.onDestroy();
    }
}
