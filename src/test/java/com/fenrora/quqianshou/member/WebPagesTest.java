/*
 * Tests the H5 screens, and also provides reachMain, which the other member tests use to reach the
 * main page logged in. Each test opens a page through its static start method. It then plays the
 * page's JavaScript by calling a method on the object registered as "android" through reflection
 * in js, and waits with AppRun.until for that call's effect. Effects are checked on the loaded
 * URL, on dialogs, on finishing pages, on started intents, on preferences or on events posted to
 * the app's EventBus.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.CustomerServiceWebViewActivity;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages: full and half screen load their URL with the login, and the page's "android" bridge calls reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * The login preferences are saved before the splash launches, so the app starts with them;
     * token t7 and userId 3001 are what the web tests later find in page URLs as token=t7 and
     * uid=3001.
     */
    static Activity reachMain() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t7");
        Preference.saveString(app, "userId", "3001");
        EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
        AppRun.launch(SplashActivity.class, null);
        // The splash must have started its next screen before AppRun.next can take it.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // the hall's reply handled: the user it brings is the app's
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    /** The page's JS call: the method of the bridge object the page sees as "android"; the caller waits for its effect. */
    private static void js(WebView web, String name, Object... args) throws Exception {
        // The shadow returns the object the WebView registered under the name "android".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Only methods declared on the bridge's own class are searched, matched by name and
        // argument count; the first such match is the one called.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        // An unknown call name, or a wrong argument count, fails the test here instead of passing
        // silently.
        throw new AssertionError("no bridge call " + name);
    }

    private static WebView web(Activity page) {
        // The page's WebView must be the first child of layout_web.
        return (WebView) ((FrameLayout) page.findViewById(R.id.layout_web)).getChildAt(0);
    }

    @Test
    public void fullScreenPageLoadsAndItsBridgeCallsReachTheirScreens() throws Exception {
        BackendStandIn backend = AppRun.backend("member-web");
        Activity main = reachMain();
        // Two charge packs are stored for the dialog to list; c2's price of 30 is the amount the
        // pay text below must show.
        Preference.saveString(main, "key_diamond_charge", "[{\"id\":\"c1\",\"price\":6,\"diamond\":60},{\"id\":\"c2\",\"price\":30,\"diamond\":300}]");
        // Room card id 1, priced 30, is the card that cardBuy(1) asks for; its price appears as "¥
        // 30元".
        Preference.saveString(main, "key_room_card", "[{\"id\":1,\"name\":\"开房卡\",\"price\":30}]");
        WebActivity.startActivity(main, "https://h5.webhost.example/act/card?x=1", "1");
        Activity page = AppRun.next();
        assertEquals(WebActivity.class, page.getClass());
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page's own query x=1 is kept, and the login is appended after it: &token=t7& right
        // after it, and uid=3001 somewhere in the URL.
        assertTrue(url, url.startsWith("https://h5.webhost.example/act/card?x=1&token=t7&") && url.contains("uid=3001"));

        js(web, "openChargeToast");
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof UserPreferInCJDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserPreferInCJDialog);
        assertTrue(AppRun.describe(page).contains("立即支付（30元）"));
        // The charge dialog is closed first, so the next wait sees the card-buy dialog showing,
        // not this one.
        ShadowDialog.getLatestDialog().dismiss();
        js(web, "cardBuy", 1);
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TypeCardBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog cardBuy = ShadowDialog.getLatestDialog();
        assertTrue(cardBuy instanceof TypeCardBuyDialog && cardBuy.isShowing());
        assertTrue(AppRun.describe(page).contains("¥ 30元"));
        cardBuy.dismiss();

        js(web, "jumpRoomAction");
        // the recommended room's reply handled: the page closes as the room opens
        AppRun.until(page::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.recommendRoom")));
        // getNextStartedActivity takes the room intent; rid 1001 is the room from the
        // recommendRoom answer.
        android.content.Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XQArgoRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("rid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void webBackAppClosesThePageAndHalfScreenSendsGifts() throws Exception {
        AppRun.backend("member-web");
        Activity main = reachMain();
        WebActivity.startActivity(main, "https://h5.webhost.example/sign", "1");
        Activity page = AppRun.next();
        js(web(page), "webBackApp", "done");
        AppRun.until(page::isFinishing);
        assertTrue(page.isFinishing());

        HalfWebActivity.startActivity(main, "https://h5.webhost.example/gift?a=b", "2");
        Activity half = AppRun.next();
        assertEquals(HalfWebActivity.class, half.getClass());
        String url = shadowOf(web(half)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.webhost.example/gift?a=b"));
        // The listener is registered before the bridge call, so the event that sendGiftFromH5
        // posts is recorded.
        Events events = new Events();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        js(web(half), "sendGiftFromH5", "{\"giftId\":7}");
        AppRun.until(half::isFinishing);
        // 1000002 is the event type and the gift JSON is its content, in the form that Events.on
        // records.
        assertTrue(events.seen.toString(), events.seen.contains("1000002 {\"giftId\":7}"));
        assertTrue(half.isFinishing());
    }

    @Test
    public void theDuanwuAwardShowsAndAddsItsRosesForAUserWithNone() throws Exception {
        AppRun.backend("member-web");
        Activity main = reachMain();
        WebActivity.startActivity(main, "https://h5.webhost.example/act/duanwu", "1");
        Activity page = AppRun.next();
        // the hall's user has no roses; the page's award call answers 20 roses for rank 3
        js(web(page), "receiveAward", 1, "duanwu", "6");
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ActiveDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.describe(page), AppRun.describe(page).contains("平台玫瑰x20"));
        // The user had no roses before, so 0 plus the 20 awarded leaves a stored balance of 20.
        assertEquals(20, Preference.getInt(main, "diamond"));
    }

    @Test
    public void customerServicePageLoadsWithTheLoginAndClosesFromThePage() throws Exception {
        AppRun.backend("member-web");
        Activity main = reachMain();
        CustomerServiceWebViewActivity.start(main);
        Activity service = AppRun.next();
        assertTrue(AppRun.describe(service).contains("在线客服"));
        WebView web = (WebView) ((FrameLayout) service.findViewById(R.id.fl_customerService_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The customer service URL must carry the token t7 and a version= parameter.
        assertTrue(url, url.contains("t7") && url.contains("version="));
        js(web, "onBack");
        AppRun.until(service::isFinishing);
        assertTrue(service.isFinishing());
    }

    /** What the screens listening on the app's event bus receive. */
    public static class Events {
        /**
         * Filled on whichever thread EventBus delivers on; each entry holds the type and the
         * content separated by one space.
         */
        final java.util.List<String> seen = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.fenrora.quqianshou.util.CustomEvent e) {
            seen.add(e.getType() + " " + e.getContent());
        }
    }
}
