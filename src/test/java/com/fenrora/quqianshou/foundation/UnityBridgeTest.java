/*
 * Exercises CommandDispatcher in two ways. The first test runs three JSON commands directly at
 * levels 1, 2 and 7 and reads what was pushed to Unity from the UnitySharedClass log tag. The
 * second binds a real MainProHandleRemoteService so the launched MainUnityActivity connects to it.
 * It then checks that an EventBus event is relayed, that a level-3 exchange reaches the backend
 * and reports code 1, and that a kick finishes the Unity screen and stops the service.
 */
package com.fenrora.quqianshou.foundation;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.module.unity.CommandDispatcher;
import com.fenrora.quqianshou.module.unity.MainUnityActivity;
import com.fenrora.quqianshou.module.unity.aidl.MainProHandleRemoteService;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Unity bridge: commands by level run in process, and the main-process service relays events to the bound Unity side over AIDL. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @After
    public void tearDown() throws Exception {
        // The dispatcher is a singleton that keeps state across tests in the JVM, so it is
        // destroyed before the run ends.
        CommandDispatcher.getInstance().destroy();
        AppRun.end();
    }

    /** What the app pushed to the Unity side (UnitySharedClass.pushToUnity), oldest first. */
    private static List<String> pushedToUnity() {
        // Strips the log prefix so that each entry is the pushed JSON alone, in log order.
        return ShadowLog.getLogsForTag("UnitySharedClass").stream().map(l -> l.msg.replace("push info to unity: ", ""))
                .collect(Collectors.toList());
    }

    @Test
    public void accountCommandsRunInProcessByLevel() throws Exception {
        AppRun.enterMain("foundation-unity");
        Application app = RuntimeEnvironment.getApplication();
        // At level 1, getRose pushes the current count of 25.
        CommandDispatcher.getInstance().exec(app, 1, "{\"type\":\"getRose\"}");
        // At level 2, updateRose with 5 moves the count to 30, which is both pushed and saved as
        // the diamond preference.
        CommandDispatcher.getInstance().exec(app, 2, "{\"type\":\"updateRose\",\"rose\":\"5\"}");
        // Level 7 has no getRose handler, so the push carries code -1000.
        CommandDispatcher.getInstance().exec(app, 7, "{\"type\":\"getRose\"}");
        // The commands finish asynchronously, so the test waits for all three pushes before
        // comparing.
        AppRun.until(() -> pushedToUnity().size() == 3);
        assertEquals(30, Preference.getInt(app, "diamond"));
        assertEquals(List.of("{\"type\":\"getRose\",\"rose\":\"25\"}", "{\"rose\":\"30\"}",
                "{\"code\":-1000,\"msg\":\"方法找不到\"}"), pushedToUnity());
    }

    @Test
    public void theServiceRelaysEventsToTheBoundUnitySideByLevel() throws Exception {
        AppRun.enterMain("foundation-unity");
        BackendStandIn backend = AppRun.backend("foundation-unity");
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service, then registers its binder so that any bindService call for this
        // component receives it.
        MainProHandleRemoteService service = Robolectric.buildService(MainProHandleRemoteService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, MainProHandleRemoteService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProHandleRemoteService.class), binder);
        Object earlierBinder = CommandDispatcher.getInstance().getUnityAidlInterface();
        MainUnityActivity unity = AppRun.launch(MainUnityActivity.class, new Intent(app, MainUnityActivity.class));
        // The Unity side binds the service on a pool thread; the dispatcher keeps an earlier run's binder until then.
        AppRun.until(() -> CommandDispatcher.getInstance().getUnityAidlInterface() != null
                && CommandDispatcher.getInstance().getUnityAidlInterface() != earlierBinder);
        // Event 20076 must reach Unity as the current rose count of 25.
        EventBus.getDefault().post(new CustomEvent(20076));
        AppRun.until(() -> !pushedToUnity().isEmpty());
        assertEquals(List.of("{\"rose\":\"25\"}"), pushedToUnity());
        // the exchange dialog's socket command (level 3) runs in the main process through the service
        AtomicInteger result = new AtomicInteger(-1);
        CommandDispatcher.getInstance().execNonUIWithCallBack(3, "{\"type\":\"exchange\",\"exchangeId\":\"8\"}",
                (code, data) -> result.set(code));
        AppRun.until(() -> result.get() != -1);
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(
                r -> r.path.equals("hall.hallHandler.exchange") && r.body.contains("\"exchangeId\":\"8\"")));
        assertEquals(1, result.get());
        // The kick is posted on the same EventBus that the app listens to.
        EventBus.getDefault().post(new PomeloResponse(PomeloResponse.TYPE_KICK));
        AppRun.until(() -> unity.isFinishing() && shadowOf(service).isStoppedBySelf());
        // a kick brings the app to the front: the Unity screen closes and the service stops
        assertTrue(unity.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
