/*
 * Robolectric tests for the lobby, room search, recommended rooms and the nearby-users list, each
 * driving the real screens against a named backend data set. Most tests go through startMain,
 * which stores a signed-in session and launches the splash screen, then take the main activity it
 * opens. The static helpers are shared with FriendsTest: fragment finds a fragment anywhere in a
 * fragment tree, clickItem lays a list out so its rows exist, and lastToast reads the custom toast
 * text. Launched screens are checked through the Intents that Robolectric records, and backend
 * traffic through AppRun.sent.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_NearBy;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_TC;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.module.part2.activity.RecommendActivity;
import com.fenrora.quqianshou.module.part2.activity.SearchActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.CustomEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lobby and discovery (area H): open a room from the lobby, search, recommended rooms, nearby users. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @After
    public void tearDown() throws Exception {
        // Runs after every test in this class, including ones that fail midway.
        AppRun.end();
    }

    /**
     * Stores a prompt-seen flag, a token and the given user id before launch, so the splash screen
     * finds a signed-in session and moves on to the next activity; the data argument is not read
     * here.
     */
    static Activity startMain(String data, String userId) throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", userId);
        AppRun.launch(SplashActivity.class, null);
        // The splash screen opens the next screen on its own schedule, so the test waits for a
        // recorded start before taking it with AppRun.next().
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // The main page has laid out its pages, down to the lobby's room list.
        AppRun.until(() -> main.findViewById(R.id.rv_room_normal) != null);
        return main;
    }

    /**
     * Pops the oldest recorded activity start, or returns null when none is queued; each call
     * consumes one Intent.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A RecyclerView that is never measured has no view holders, so the list is laid out at a
     * fixed 1080x1920 before any row is looked up. A negative position only lays the list out,
     * which lets its header views (the room header list, the banner) be created and then found by
     * id.
     */
    static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (position >= 0) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /**
     * Returns null when no toast has been shown; otherwise reads R.id.tv_toast from the toast's
     * custom view, so a toast without that view would fail here.
     */
    static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void aLobbyRoomAndABannerOpenTheirScreens() throws Exception {
        AppRun.backend("social-lobby");
        Activity main = startMain("social-lobby", "3001");
        RecyclerView rooms = main.findViewById(R.id.rv_room_normal);
        // Only lays out the room list; the header list and banner are inside it and do not exist
        // until it has been laid out.
        clickItem(rooms, -1);
        RecyclerView header = rooms.findViewById(R.id.rv_listRoom_header);
        com.youth.banner.Banner<?, ?> banner = rooms.findViewById(R.id.banner_roomList);
        // Waits for both the two header rooms and the single banner page, because they arrive
        // independently.
        AppRun.until(() -> ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().size() == 2 && banner.getRealCount() == 1);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().size());
        // Drains every start queued during launch, so the next started() returns only the start
        // caused by the click below.
        while (started() != null) {
        }
        clickItem(header, 0);
        Intent room = started();
        assertEquals(XQArgoRoomAngelActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getExtras().toString().contains("2001"));

        // A ViewPager2 keeps its pages in an internal RecyclerView as its first child; clicking
        // the current page's holder clicks the banner image being shown.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        clickItem(pages, banner.getViewPager2().getCurrentItem());
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("http://127.0.0.1/h5/event31"));
    }

    @Test
    public void theLobbysSecondTabListsRoomsAndOpensOneByType() throws Exception {
        AppRun.backend("social-lobby");
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) startMain("social-lobby", "3001");
        View home = fragment(main.getSupportFragmentManager(), com.fenrora.quqianshou.module.part2.Fragment_XQ.class).getView();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(com.push.R.id.pager)).setCurrentItem(1);
        View seven = fragment(main.getSupportFragmentManager(), com.fenrora.quqianshou.module.part2.fragment.Fragment_XQ_7.class).getView();
        RecyclerView rooms = seven.findViewById(R.id.rv_room_angel);
        AppRun.until(() -> ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getData().size() == 2);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getData().size());
        while (started() != null) {
        }
        // Adapter positions count the adapter's header views, so headerLayoutCount + 1 is the
        // second data room; the assertions expect that room to be 2002 and to open an activity
        // whose class name contains "Auction".
        clickItem(rooms, ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getHeaderLayoutCount() + 1);
        Intent room = started();
        assertTrue(room.getComponent().getClassName(), room.getComponent().getClassName().contains("Auction"));
        assertTrue(room.getExtras().toString().contains("2002"));
    }

    @Test
    public void searchingAUserIdShowsTheUserAndGoesToTheirRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("social-search");
        // Clears the crash guard, which this test needs because it skips startMain and launches
        // SearchActivity directly.
        AppRun.withoutCrashGuard();
        Preference.saveString(RuntimeEnvironment.getApplication(), "userId", "3001");
        // PARAMS_SEARCH_TYPE 0 opens the search page for users, the mode in which a typed id is
        // looked up through user/mainPage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("PARAMS_SEARCH_TYPE", 0);
        Activity search = AppRun.launch(SearchActivity.class, intent);
        EditText field = search.findViewById(R.id.edit_search);
        field.setText("5005");
        // Pressing the search action on the keyboard, rather than a button, is what starts the
        // lookup.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView name = search.findViewById(R.id.tv_searchPerson_name);
        AppRun.until(() -> "Bella".contentEquals(name.getText()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "5005"));
        assertEquals("Bella", name.getText().toString());
        search.findViewById(R.id.tv_searchPerson_goLive).performClick();
        Intent room = started();
        assertEquals(XQArgoRoomActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getExtras().toString().contains("5005"));
        // Going to the found user's room also closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aRecommendedExclusiveRoomIsAppliedFor() throws Exception {
        BackendStandIn backend = AppRun.backend("social-recommend");
        Application app = RuntimeEnvironment.getApplication();
        AppRun.enterMain("social-recommend");
        // The hall's reply makes the user a woman, who applies without a rose check.
        AppRun.until(() -> Preference.getInt(app, "userGender") == 2);
        // The room list is built from JSON with Gson, just as the screen's data would be; roomType
        // "2" is the exclusive-party kind that triggers the apply dialog.
        ArrayList<XQList.RoomList> rooms = new Gson().fromJson(
                "[{\"rid\":\"7001\",\"name\":\"r1\",\"roomType\":\"2\",\"guestNickName\":\"g\",\"guestAvatar\":\"g.png\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<XQList.RoomList>>() {}.getType());
        Intent intent = new Intent(app, RecommendActivity.class).putExtra("data", rooms);
        Activity recommend = AppRun.launch(RecommendActivity.class, intent);
        RecyclerView list = recommend.findViewById(R.id.recyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickItem(list, -1);
        // The apply tap goes to the row's item_icon2 child, not the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon2).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("专属聚会房只允许申请后上麦", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog sends speakerExclusiveApply for rid 7001; the success toast is the
        // signal that the reply came.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> "申请成功".equals(lastToast()));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speakerExclusiveApply", "\"rid\":\"7001\""));
        assertEquals("申请成功", lastToast());
    }

    /**
     * Depth-first search: every fragment in the manager is checked before its own child fragments,
     * and only added fragments are searched inside. Returns the first instance of cls found, or
     * null when there is none.
     */
    static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> cls) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void nearbyUsersAreListedAndFilteredByProvince() throws Exception {
        BackendStandIn backend = AppRun.backend("social-nearby");
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) startMain("social-nearby", "3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        View city = fragment(main.getSupportFragmentManager(), Fragment_TC.class).getView();
        // Tapping btn_room_special and then btn_room_normal leaves Fragment_TC on its normal page,
        // the one that holds Fragment_NearBy, which the next line looks up.
        city.findViewById(R.id.btn_room_special).performClick();
        city.findViewById(R.id.btn_room_normal).performClick();
        View nearby = fragment(main.getSupportFragmentManager(), Fragment_NearBy.class).getView();
        RecyclerView list = nearby.findViewById(com.push.R.id.recyclerView);
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppRun.until(() -> users.getData().size() == 2);
        // The first nearby request asks for up to 150 users.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.getNearby", "\"limit\":150"));
        assertEquals(2, users.getData().size());
        assertEquals("602", ((NearBy.User) users.getData().get(0)).getUid());

        // layout_fun1 opens the filter dialog; its location row leads to the province wheel.
        city.findViewById(R.id.layout_fun1).performClick();
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        TextView location = filter.findViewById(R.id.item_location);
        // The first tap starts reading the provinces in the background; the wheel opens once they are read.
        location.performClick();
        AppRun.until(() -> com.fenrora.quqianshou.util.CityDataManager.INSTANCE.getCityListByCode("北京市") != null);
        location.performClick();
        // The wheel is a new dialog, so the wait is for a latest dialog that is no longer the
        // filter and is showing.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != filter && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the wheel's first selection, which the next wait
        // expects to be 北京市.
        wheel.findViewById(R.id.tv_condition_wheel_confirm).performClick();
        AppRun.until(() -> "北京市".equals(location.getText().toString().trim()));
        assertEquals("北京市", location.getText().toString().trim());
        // Confirming the filter sends a new getNearby request carrying the chosen province as its
        // location.
        filter.findViewById(R.id.item_confirm).performClick();
        AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.getNearby", "\"location\":\"北京市\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.getNearby", "\"location\":\"北京市\""));
    }

    @Test
    public void aPullToRefreshWhileTheNextPageLoadsStillAppendsThatPage() throws Exception {
        AppRun.backend("social-nearby-pages");
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) startMain("social-nearby-pages", "3001");
        // Waits for the memory model's new-setting flag before opening the city tab; the page
        // tested here runs only after that flag is set.
        AppRun.until(() -> com.fenrora.quqianshou.util.MemoryModel.getInstance().isUseNewSetting());
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        View city = fragment(main.getSupportFragmentManager(), Fragment_TC.class).getView();
        city.findViewById(R.id.btn_room_special).performClick();
        city.findViewById(R.id.btn_room_normal).performClick();
        View nearby = fragment(main.getSupportFragmentManager(), Fragment_NearBy.class).getView();
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) ((RecyclerView) nearby.findViewById(com.push.R.id.recyclerView)).getAdapter();
        // The first page of social-nearby-pages holds 50 users, which leaves room for a further
        // page.
        AppRun.until(() -> users.getData().size() == 50);
        assertEquals(50, users.getData().size());

        // The next page (two users) is asked for, and the list is pulled down before that page arrives.
        AppRun.backend("social-nearby");
        // Neither the adapter's load-more listener nor the refresh layout's listener is public, so
        // both are read by reflection and called directly, in that order, to put the refresh in
        // the middle of the page load.
        java.lang.reflect.Field loadMore = BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
        loadMore.setAccessible(true);
        ((BaseQuickAdapter.RequestLoadMoreListener) loadMore.get(users)).onLoadMoreRequested();
        View pull = nearby.findViewById(R.id.refreshLayout);
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) AppRun.field(pull, "mRefreshListener"))
                .onRefresh((com.scwang.smart.refresh.layout.api.RefreshLayout) pull);
        AppRun.until(() -> users.getData().size() != 50);
        // 52 = the first 50 plus the 2-user page that was requested before the refresh began.
        assertEquals(52, users.getData().size());
    }

    /** The city tab shown again before any nearby list came starts the location lookup again: it keeps one listener, not two. */
    @Test
    public void aNearbyLookupStartedAgainKeepsOneLocationListener() throws Exception {
        AppRun.backend("social-nearby");
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are needed before the city tab will
        // register a location listener.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = startMain("social-nearby", "3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        // Opening the city tab registers exactly one GPS listener.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // 30 s on, still without a fix or a list
        Preference.saveLong(app, "near_by_refresh_time", 0L);
        // This event starts the nearby lookup again; the count below must stay at 1, not rise to
        // 2.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY));
        assertEquals(1, shadowOf(location).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    /** Hears the replies to the nearby list's requests, whether the page hears them or not. */
    public static class NearbyReplies {
        /**
         * Set from the event thread and read by the waiting test, so it is an AtomicBoolean.
         */
        final java.util.concurrent.atomic.AtomicBoolean came = new java.util.concurrent.atomic.AtomicBoolean();

        @Subscribe
        public void onEvent(CustomEvent event) {
            // Only EVENT_NEARBY_NOTIFY_OLD counts; other CustomEvent types pass through unheeded.
            if (event.getType() == CustomEvent.EVENT_NEARBY_NOTIFY_OLD) came.set(true);
        }
    }

    /** The nearby page's view goes while its list is asked for and comes again: the new view still loads its list. */
    @Test
    public void aNearbyViewMadeAgainWhileItsListWasAskedForLoadsItsList() throws Exception {
        AppRun.backend("social-nearby");
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) startMain("social-nearby", "3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        Fragment_NearBy nearby = fragment(main.getSupportFragmentManager(), Fragment_NearBy.class);
        AppRun.until(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) nearby.getView().findViewById(com.push.R.id.recyclerView)).getAdapter()).getData().size() == 2);
        // The reply is caught here because the page's view will be gone when it arrives.
        NearbyReplies replies = new NearbyReplies();
        EventBus.getDefault().register(replies);
        // EVENT_GET_NEARBY2 asks for the list again.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY2));
        androidx.fragment.app.FragmentManager pages = nearby.getParentFragmentManager();
        // Capping the fragment at CREATED destroys its view while the fragment itself stays.
        pages.beginTransaction().setMaxLifecycle(nearby, androidx.lifecycle.Lifecycle.State.CREATED).commitNow();
        // Waits for the reply to land while the view is absent, then stops listening before the
        // view returns.
        AppRun.until(replies.came::get);
        EventBus.getDefault().unregister(replies);
        // Raising the cap back to RESUMED creates a new view, which must load its list again on
        // the next request.
        pages.beginTransaction().setMaxLifecycle(nearby, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow();
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY2));
        assertTrue(AppRun.until(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) nearby.getView().findViewById(com.push.R.id.recyclerView)).getAdapter()).getData().size() == 2));
    }
}
