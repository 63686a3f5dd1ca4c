package com.fenrora.quqianshou;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.util.MemoryModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc2.IRtcEngineEventHandler;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host would under Robolectric: one backend stand-in for the JVM, fed a data folder per run. */
public final class AppRun {
    private static BackendStandIn backend;

    private AppRun() {
    }

    /** The backend stand-in, answering from data/NAME under src/test/data (or an absolute folder). */
    public static synchronized BackendStandIn backend(String data) throws IOException {
        File dir = new File(data).isAbsolute() ? new File(data) : new File("src/test/data", data);
        if (backend == null) {
            backend = BackendStandIn.start(dir);
        }
        backend.reset(dir);
        return backend;
    }

    /**
     * The app's main-thread crash guard (ExceptionHandler.install) posts a nested Looper.loop(), which the test
     * host's paused main looper cannot run: its posted loop is taken off the queue before the run goes on.
     */
    public static void withoutCrashGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
        java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (android.os.Message m = (android.os.Message) head.get(Looper.getMainLooper().getQueue()); m != null;
                m = (android.os.Message) next.get(m)) {
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(
                    "com.fenrora.quqianshou.excp.ExceptionHandler")) {
                m.getTarget().removeCallbacks(m.getCallback());
                return;
            }
        }
    }

    /**
     * Ends a run as the process would end: the app's EventBus subscribers, voice channel, message database, last
     * toast, update listeners, gift table and tap throttles (a tap within 500 ms of the last one is dropped) go with
     * it, and so do its RxJava timers (a room's red packet shake ticks every 5 s).
     */
    public static void end() throws ReflectiveOperationException {
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        MemoryModel.getInstance().setGifts(null);
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        com.fenrora.commonlibrary.agora.AgoraRtcEngine.INSTANCE.rtcEngine().leaveChannel();
        com.fenrora.quqianshou.helper.MessageDatabaseManager.INSTANCE.release();
        field = com.fenrora.commonlibrary.utils.ToastUtil.class.getDeclaredField("toastMessage");
        field.setAccessible(true);
        field.set(null, null);
        field = com.fenrora.quqianshou.util.helper.EventUtil.class.getDeclaredField("timeMap");
        field.setAccessible(true);
        field.set(null, null);
        for (Class<?> screen : new Class<?>[]{com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity.class,
                com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity.class,
                com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity.class,
                com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity.class,
                com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity.class}) {
            field = screen.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.set(null, 0L);
        }
        for (String listeners : new String[]{"downloadListeners", "infoListeners", "md5Listeners"}) {
            field = com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils.class.getDeclaredField(listeners);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils.getInstance())).clear();
        }
    }

    /** Lets the main looper (its clock too) and the app's background work run for about ms milliseconds. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper (its clock too) and the app's background work run until holds is true, or for at most
     * 30 s, however slow the machine; returns whether it holds. What a test asserts to arrive is waited for so.
     */
    public static boolean until(java.util.function.BooleanSupplier holds) {
        long end = System.currentTimeMillis() + 30000;
        while (!holds.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** A screen's own field: what it keeps without showing it (a WeChat order's id, once the order's reply is handled). */
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the app sent the backend a request on this route or path whose body holds part (null: any body). */
    public static boolean sent(BackendStandIn backend, String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && (part == null || r.body.contains(part)));
    }

    /**
     * Starts the app signed in as user 3001 on the data folder and returns the main page once the hall's user has
     * arrived. Frames stay paused: the rooms' endless wave animations run per frame, not in one idle.
     */
    public static Activity enterMain(String data) throws Exception {
        backend(data);
        withoutCrashGuard();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Object before = MemoryModel.getInstance().getUser();
        launch(SplashActivity.class, null);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = next();
        org.junit.Assert.assertEquals(MainActivity.class, main.getClass());
        // the hall's user of this run: an earlier run's stays in memory
        until(() -> MemoryModel.getInstance().getUser() != before);
        return main;
    }

    /** The activity the app started last, run as the system runs it; the controller destroys it after finish(). */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** What the voice engine does from now on: "join CHANNEL UID" and "leave", in order. */
    public static List<String> voiceChannel() {
        List<String> events = new CopyOnWriteArrayList<>();
        AgoraRtcEngine.INSTANCE.rtcEngine().addHandler(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                events.add("join " + channel + " " + uid);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                events.add("leave");
            }
        });
        return events;
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app started last, launched, or null. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** What a person sees: the screen's texts and controls, and the dialog over it. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("screen " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("dialog ").append(dialog.getClass().getSimpleName()).append("\n");
            describe(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof EditText ? "field" : v instanceof Button || v.hasOnClickListeners() ? "button" : "text";
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                sb.append("  ").append(kind).append(": ").append(text.toString().replace('\n', ' ')).append("\n");
            }
        } else if (v.hasOnClickListeners() && v.getId() != View.NO_ID && (v.getId() >>> 24 == 0x7f || v.getId() >>> 24 == 1)) {
            sb.append("  control: ").append(v.getResources().getResourceEntryName(v.getId())).append("\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb);
            }
        }
    }
}
