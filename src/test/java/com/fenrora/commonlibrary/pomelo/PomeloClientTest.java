/*
 * Checks the PomeloMessage encoding helpers on their own, then drives a real PomeloClient over a
 * local socket. The test plays the server by hand: Server turns each binary frame into decoded
 * packages in a queue, expect takes them in the order the client sent them, and the test answers
 * with packages it encodes itself. The client's results come back two ways, EventBus posts into
 * events and request callbacks into answers; JUnit makes a new instance for each test, so both
 * queues start empty each time, while the server is shared.
 */
package com.fenrora.commonlibrary.pomelo;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.pomelo.websocket.PomeloClient;
import com.fenrora.commonlibrary.utils.WebSocketCloseEvent;
import com.fenrora.commonlibrary.utils.WebsocketConnectExceptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage.*;
import static org.junit.Assert.*;

/**
 * PomeloClient against a scripted server (Server: the test decides what it answers and when) and, for pushes, the
 * backend stand-in. One server for the class, so no test sees another test's connection closing.
 */
public class PomeloClientTest {
    /** How long, in seconds, a test waits for what it expects from the socket threads, however slow the machine. */
    private static final int DEADLINE = 30;
    /**
     * Filled by onEvent on whichever thread posts; next reads it within the deadline.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private static Server server;
    /**
     * Started only by the push test and closed after the class.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        server.start();
        // Waits for onStart so the port is bound before any test reads it.
        assertTrue(server.started.await(DEADLINE, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.stop(1000);
        if (backend != null) backend.close();
    }

    @Before
    public void register() {
        // Registered for each test so that events posted during it reach this instance's queue.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void packagesAndMessagesUseThePomeloWireFormat() {
        // 70000 is more than two bytes can count, so the length needs all three header bytes; the
        // last byte is set so that a truncated body would not compare equal.
        byte[] big = new byte[70000];
        big[69999] = 9;
        byte[] pkg = encodePackage(PKG_DATA, big);
        // After the type byte come 0x01, 0x11 and 0x70, which read big-endian give 65536 + 4352 +
        // 112 = 70000.
        assertArrayEquals(new byte[]{4, 0x01, 0x11, 0x70}, Arrays.copyOf(pkg, 4));
        List<Object[]> two = decodePackages(concat(encodePackage(PKG_HEARTBEAT, null), pkg));
        assertEquals(2, two.size());
        assertEquals(PKG_HEARTBEAT, two.get(0)[0]);
        // A heartbeat with a null body decodes to an empty body, not null.
        assertEquals(0, ((byte[]) two.get(0)[1]).length);
        assertArrayEquals(big, (byte[]) two.get(1)[1]);
        byte[] request = encodeMessage(300, TYPE_REQUEST, "a.b", "{}", null);
        // Id 300 is written base-128, low bits first: 300 & 0x7F = 0x2C plus the continue bit
        // gives 0xAC, then 300 >> 7 = 2. The route follows as its length, 3, and then its bytes.
        assertArrayEquals(new byte[]{0, (byte) 0xAC, 0x02, 3, 'a', '.', 'b', '{', '}'}, request);
        assertEquals("Message{id=300, type=0, route=a.b, body={}}", decodeMessage(request, null).toString());
        byte[] coded = encodeMessage(5, TYPE_REQUEST, "room.enter", "{}", Collections.singletonMap("room.enter", 0x0102));
        // With the route in the dictionary, the flag's low bit is set and the route becomes the
        // two bytes of 0x0102.
        assertArrayEquals(new byte[]{1, 5, 1, 2, '{', '}'}, coded);
        assertEquals("room.enter", decodeMessage(coded, Collections.singletonMap(0x0102, "room.enter")).getRoute());
        // A response carries no route, and its body comes back as given.
        assertEquals("Message{id=128, type=2, route=null, body={\"code\":200}}",
                decodeMessage(encodeMessage(128, TYPE_RESPONSE, null, "{\"code\":200}", null), null).toString());
    }

    @Test
    public void shortPackagesAreNotDecoded() {
        // Three bytes fall short of a header, so nothing is decoded.
        assertTrue(decodePackages(new byte[]{4, 0, 0}).isEmpty());
        // The second header claims 10 body bytes but only 2 follow; the package still comes back
        // with the 2 bytes it has.
        List<Object[]> cut = decodePackages(concat(encodePackage(PKG_KICK, null), new byte[]{4, 0, 0, 10, 1, 2}));
        assertEquals(2, cut.size());
        assertEquals(PKG_KICK, cut.get(0)[0]);
        assertArrayEquals(new byte[]{1, 2}, (byte[]) cut.get(1)[1]);
        assertEquals("not JSON gives an empty object", 0, decodeMessage(new byte[]{6, 1, 'r', 'x'}, null).getBodyJson().length());
    }

    @Test
    public void requestsBeforeTheHandshakeAreSentAfterItAndRepliesFindTheirRequest() throws Exception {
        PomeloClient client = open(server.getPort());
        // Both requests are sent before any connection is up, so the client must hold them until
        // the handshake completes.
        client.request("room.enter", "{\"room\":1}", m -> answers.add("enter " + m.getRoute() + " " + m.getBodyJson()));
        client.request("room.leave", null, m -> answers.add("leave " + m.getRoute() + " " + m.getBodyJson()));
        assertFalse(client.isOpen());
        WebSocket conn = handshake("{}");
        byte[] enter = expect(PKG_DATA), leave = expect(PKG_DATA);
        assertEquals(1, decodeMessage(enter, null).getBodyJson().optInt("room"));
        assertEquals("room.leave", decodeMessage(leave, null).getRoute());
        // Replies go back in reverse order, in one frame, so each callback must be found by its
        // id, not by order.
        conn.send(concat(reply(decodeMessage(leave, null).getId(), "{\"left\":2}"),
                reply(decodeMessage(enter, null).getId(), "{\"entered\":1}")));
        assertEquals("leave room.leave {\"left\":2}", answers.poll(DEADLINE, TimeUnit.SECONDS));
        assertEquals("enter room.enter {\"entered\":1}", answers.poll(DEADLINE, TimeUnit.SECONDS));
    }

    @Test
    public void aServerPushIsPostedAsAMessage() throws Exception {
        backend = BackendStandIn.start(new File("src/test/data/pomelo-client"));
        open(Integer.getInteger("qqs.socket.port"));
        // The first push arrives without any request from the test.
        Message push = (Message) next();
        assertEquals(TYPE_PUSH, push.getType());
        assertEquals("onRoomNotice", push.getRoute());
        assertEquals("welcome", push.getBodyJson().getString("text"));
        // A push sent on demand comes through the same way.
        backend.push("onChat", "{\"msg\":\"hi\"}");
        push = (Message) next();
        assertEquals("onChat", push.getRoute());
        assertEquals("hi", push.getBodyJson().getString("msg"));
    }

    @Test
    public void aKickClosesTheConnectionAndLaterRequestsFail() throws Exception {
        PomeloClient client = open(server.getPort());
        handshake("{}").send(encodePackage(PKG_KICK, null));
        assertEquals(PomeloResponse.TYPE_KICK, ((PomeloResponse) next()).getType());
        // In the reconnect test the server closes and the last argument is true; here it is false,
        // since after a kick the close is the client's.
        assertEquals(new WebSocketCloseEvent(1000, "", false), next());
        assertEquals(PomeloResponse.TYPE_CLOSE, ((PomeloResponse) next()).getType());
        try {
            // A request on the closed connection throws instead of being queued, and posts an
            // event carrying the same exception and the route.
            client.request("room.chat", "{}", m -> answers.add("answered"));
            fail("request on a closed connection");
        } catch (WebsocketNotConnectedException e) {
            WebsocketConnectExceptionEvent event = (WebsocketConnectExceptionEvent) next();
            assertSame(e, event.getException());
            assertEquals("room.chat", event.getRoute());
        }
    }

    @Test
    public void reconnectClientConnectsAgainAfterTheServerClosed() throws Exception {
        PomeloClient client = open(server.getPort());
        handshake("{}").close(4000, "bye");
        // On a server-side close, the code and reason arrive as sent.
        assertEquals(new WebSocketCloseEvent(4000, "bye", true), next());
        assertEquals(PomeloResponse.TYPE_CLOSE, ((PomeloResponse) next()).getType());
        // Reuses the same client object; reconnecting is what starts a new handshake.
        client.reconnectClient(0);
        // The dict maps room.enter to 7, so requests after this handshake send the code instead of
        // the name.
        WebSocket conn = handshake("{\"dict\":{\"room.enter\":7}}");
        client.request("room.enter", "{}", m -> answers.add(m.getRoute()));
        byte[] enter = expect(PKG_DATA);
        // Flag 1 marks a compressed route, then comes id 1, then code 7 as two bytes.
        assertArrayEquals("route sent as its dictionary code", new byte[]{1, 1, 0, 7}, Arrays.copyOf(enter, 4));
        conn.send(reply(decodeMessage(enter, null).getId(), "{}"));
        assertEquals("room.enter", answers.poll(DEADLINE, TimeUnit.SECONDS));
    }

    private static PomeloClient open(int port) {
        System.setProperty("qqs.socket.port", String.valueOf(port));
        PomeloClient client = new PomeloClient();
        // reconnectClient(0) also opens the first connection.
        client.reconnectClient(0);
        return client;
    }

    private WebSocket handshake(String sys) throws InterruptedException {
        expect(PKG_HANDSHAKE);
        // conn is the latest connection the server opened, so this takes the one just made.
        WebSocket conn = server.conn;
        // Replies with code 200 and the given sys object; the client answers with a handshake ack.
        conn.send(encodePackage(PKG_HANDSHAKE, ("{\"code\":200,\"sys\":" + sys + "}").getBytes(StandardCharsets.UTF_8)));
        expect(PKG_HANDSHAKE_ACK);
        return conn;
    }

    private byte[] expect(int type) throws InterruptedException {
        // Every package the client sends lands in this queue in order, so a test must take them in
        // that order.
        Object[] pkg = server.received.poll(DEADLINE, TimeUnit.SECONDS);
        assertNotNull("no package of type " + type, pkg);
        assertEquals(type, pkg[0]);
        return (byte[]) pkg[1];
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(DEADLINE, TimeUnit.SECONDS);
        assertNotNull("no event", event);
        return event;
    }

    private static byte[] reply(int id, String body) {
        return encodePackage(PKG_DATA, encodeMessage(id, TYPE_RESPONSE, null, body, null));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // Joins two packages so that they arrive in one frame.
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }

    /** Records the packages it gets; answers nothing by itself. */
    private static class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        volatile WebSocket conn;

        Server() {
            // Port 0 lets the system choose a free port, which getPort reads back.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override public void onStart() { started.countDown(); }
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { this.conn = conn; }

        @Override public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] buf = new byte[message.remaining()];
            message.get(buf);
            // One frame may carry several packages, and each goes into the queue on its own.
            received.addAll(decodePackages(buf));
        }

        @Override public void onMessage(WebSocket conn, String message) {}
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
        @Override public void onError(WebSocket conn, Exception ex) {}
    }
}
