/*
 * Keeps one websocket and the request bookkeeping around it. request numbers each call, stores its
 * handler and route by that id, and hands the encoded package to send, which writes it at once
 * after the handshake or queues it in pending while the socket is still connecting. The socket
 * thread drives the rest: onHandshake flushes the queue and starts the heartbeat, and onClosed
 * clears all per-connection state and may schedule a retry. Connection state changes under the
 * instance lock, and callbacks from a socket that is no longer current are ignored.
 */
package com.fenrora.commonlibrary.pomelo.websocket;

import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.pomelo.utils.StringUtils;
import com.fenrora.commonlibrary.utils.WebSocketCloseEvent;
import com.fenrora.commonlibrary.utils.WebsocketConnectExceptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The long connection to the Pomelo game server, over a websocket. The server address comes from
 * the system properties qqs.socket.host and qqs.socket.port (default: the backend stand-in on this
 * machine). The first getInstance() opens the connection and does the Pomelo handshake; requests
 * made before the handshake ends are sent after it. Replies go to the request's OnDataHandler,
 * server pushes are posted on EventBus as PomeloMessage.Message, a kick as PomeloResponse
 * TYPE_KICK, and the loss of an open connection as WebSocketCloseEvent plus PomeloResponse
 * TYPE_CLOSE.
 */
public class PomeloClient {
    /**
     * This is the pause before a retry that onClosed schedules on the timer after a failed
     * attempt.
     */
    private static final long RETRY_DELAY_MS = 3000;
    private static PomeloClient instance;

    private final URI uri = URI.create("ws://" + System.getProperty("qqs.socket.host", "127.0.0.1") + ":"
            + System.getProperty("qqs.socket.port", "18081") + "/");
    /**
     * One daemon thread runs both the heartbeats and the delayed reconnects, and doesn't keep the
     * process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pomelo-timer");
        t.setDaemon(true);
        return t;
    });
    /**
     * Holds the handler and route per request id; the maps are concurrent because callers add
     * entries while the socket thread removes them.
     */
    private final Map<Integer, OnDataHandler> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, String> routes = new ConcurrentHashMap<>();
    private final List<byte[]> pending = new ArrayList<>();
    /**
     * Route-to-code tables from the last handshake, replaced whole; they are null before the first
     * handshake, so earlier requests spell out their route.
     */
    private Map<String, Integer> dict;
    private Map<Integer, String> abbrs;
    private WebSocketClient socket;
    private ScheduledFuture<?> heartbeat;
    private volatile boolean handshaken;
    /**
     * Incremented under the lock, so the first request gets id 1 and ids keep growing across
     * reconnects.
     */
    private int reqId;
    /**
     * Connection attempts still allowed after a failed one; negative means no limit.
     */
    private int retries;

    public static synchronized PomeloClient getInstance() {
        if (instance == null) {
            instance = new PomeloClient();
            instance.connect();
        }
        return instance;
    }

    public void request(String route, String msg, OnDataHandler handler) throws PomeloException, org.json.JSONException {
        if (StringUtils.isEmpty(route)) {
            throw new PomeloException("route can not be empty");
        }
        // A null or empty msg becomes {}; text that isn't a JSON object throws JSONException
        // before an id is taken.
        String body = new JSONObject(StringUtils.isEmpty(msg) ? "{}" : msg).toString();
        int id;
        synchronized (this) {
            id = ++reqId;
        }
        // Stored before sending so a quick reply finds them; the route is kept even without a
        // handler so the reply still carries it.
        if (handler != null) {
            handlers.put(id, handler);
        }
        routes.put(id, route);
        try {
            send(PomeloMessage.encodePackage(PomeloMessage.PKG_DATA,
                    PomeloMessage.encodeMessage(id, PomeloMessage.TYPE_REQUEST, route, body, dict)));
        } catch (WebsocketNotConnectedException e) {
            // Undoes the bookkeeping for a request that was not sent, then posts and rethrows.
            handlers.remove(id);
            routes.remove(id);
            EventBus.getDefault().post(new WebsocketConnectExceptionEvent(e, route));
            throw e;
        }
    }

    /**
     * With latestOnly, earlier requests on the same route still waiting for their reply lose their
     * handler, so only the newest reply is handled.
     */
    public void request(String route, String msg, boolean latestOnly, OnDataHandler handler) throws PomeloException, org.json.JSONException {
        // Matching requests keep their route entry, so their replies are still taken off the maps,
        // just without a handler to call.
        if (latestOnly) {
            for (Map.Entry<Integer, String> e : routes.entrySet()) {
                if (e.getValue().equals(route)) {
                    handlers.remove(e.getKey());
                }
            }
        }
        request(route, msg, handler);
    }

    public boolean isOpen() {
        WebSocketClient s = socket;
        return handshaken && s != null && s.isOpen();
    }

    /**
     * Runs on the timer at the handshake interval. With a null body the package is four bytes:
     * type 3 and a zero length.
     */
    public void sendHeartBeat() {
        if (isOpen()) {
            socket.send(PomeloMessage.encodePackage(PomeloMessage.PKG_HEARTBEAT, null));
        }
    }

    /**
     * Drops the current connection and connects again. When an attempt fails, up to count more
     * attempts follow, RETRY_DELAY_MS apart; a negative count retries until one succeeds.
     */
    public synchronized void reconnectClient(int count) {
        // Example: count 2 allows three attempts in all, the first plus two retries; a finished
        // handshake resets retries to 0.
        retries = count;
        WebSocketClient old = socket;
        // Clearing socket first makes the old socket's later callbacks fail the client != socket
        // checks, so its close posts nothing and schedules no retry.
        socket = null;
        // Before a handshake, queued requests stay in pending with their handlers and go out on
        // the new connection.
        if (handshaken) {
            handlers.clear();
            routes.clear();
        }
        handshaken = false;
        if (heartbeat != null) {
            heartbeat.cancel(false);
            heartbeat = null;
        }
        if (old != null) {
            old.close();
        }
        connect();
    }

    /**
     * After the handshake it writes at once, and while the current socket still connects it
     * queues. Otherwise, as in the gap before a retry runs, it throws.
     */
    private synchronized void send(byte[] data) {
        if (handshaken && socket != null) {
            socket.send(data);
        } else if (socket != null && !socket.isClosing() && !socket.isClosed()) {
            pending.add(data);
        } else {
            throw new WebsocketNotConnectedException();
        }
    }

    /**
     * Each call makes a fresh socket current before connecting, which the identity checks in
     * onPackage and onClosed rely on.
     */
    private synchronized void connect() {
        final WebSocketClient client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                JSONObject sys = new JSONObject();
                try {
                    sys.put("sys", new JSONObject().put("type", "java-websocket").put("version", "0.0.1"));
                    sys.put("user", new JSONObject());
                } catch (org.json.JSONException ignored) {
                }
                // send here is the socket's own method, so the handshake goes straight out rather
                // than into pending, which only empties after a handshake.
                send(PomeloMessage.encodePackage(PomeloMessage.PKG_HANDSHAKE, sys.toString().getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] buf = new byte[bytes.remaining()];
                bytes.get(buf);
                for (Object[] pkg : PomeloMessage.decodePackages(buf)) {
                    onPackage(this, (Integer) pkg[0], (byte[]) pkg[1]);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                onClosed(this, code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        socket = client;
        client.connect();
    }

    private void onPackage(WebSocketClient client, int type, byte[] body) {
        if (client != socket) {
            return;
        }
        switch (type) {
            case PomeloMessage.PKG_HANDSHAKE:
                onHandshake(client, body);
                break;
            case PomeloMessage.PKG_DATA:
                PomeloMessage.Message message = PomeloMessage.decodeMessage(body, abbrs);
                // Route and handler are removed by id, so a reply is delivered at most once, and
                // one without a handler is dropped.
                if (message.getType() == PomeloMessage.TYPE_RESPONSE) {
                    message.setRoute(routes.remove(message.getId()));
                    OnDataHandler handler = handlers.remove(message.getId());
                    if (handler != null) {
                        handler.onData(message);
                    }
                } else {
                    EventBus.getDefault().post(message);
                }
                break;
            case PomeloMessage.PKG_KICK:
                EventBus.getDefault().post(new PomeloResponse(PomeloResponse.TYPE_KICK));
                client.close();
                break;
            default:
                break;
        }
    }

    private void onHandshake(WebSocketClient client, byte[] body) {
        try {
            JSONObject res = new JSONObject(new String(body, StandardCharsets.UTF_8));
            // A code other than 200, or no code, closes the socket, and onClosed treats that as a
            // failed attempt.
            if (res.optInt("code") != 200) {
                client.close();
                return;
            }
            JSONObject sys = res.optJSONObject("sys");
            JSONObject dictJson = sys == null ? null : sys.optJSONObject("dict");
            Map<String, Integer> d = new HashMap<>();
            Map<Integer, String> a = new HashMap<>();
            // Example: dict {"a.b.c":7} maps a.b.c to 7 and back. Requests on a.b.c then set the
            // flag's low bit and send bytes 0 and 7 instead of the route text.
            if (dictJson != null) {
                for (Iterator<String> it = dictJson.keys(); it.hasNext(); ) {
                    String route = it.next();
                    d.put(route, dictJson.getInt(route));
                    a.put(dictJson.getInt(route), route);
                }
            }
            dict = d;
            abbrs = a;
            // The interval is in seconds, and a missing value or 0 means no heartbeat. Example: 20
            // sends a beat after 20 s, then every 20 s.
            int interval = sys == null ? 0 : sys.optInt("heartbeat");
            // Held under the lock so no send slips between the ack, the flag and the flush: a
            // request either joins pending before the flush or goes out after it.
            synchronized (this) {
                client.send(PomeloMessage.encodePackage(PomeloMessage.PKG_HANDSHAKE_ACK, null));
                handshaken = true;
                retries = 0;
                for (byte[] data : pending) {
                    client.send(data);
                }
                pending.clear();
                if (interval > 0) {
                    heartbeat = timer.scheduleAtFixedRate(this::sendHeartBeat, interval, interval, TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
            // Any parse failure closes the socket, just like a refused handshake.
            e.printStackTrace();
            client.close();
        }
    }

    private void onClosed(WebSocketClient client, int code, String reason, boolean remote) {
        boolean wasOpen;
        synchronized (this) {
            if (client != socket) {
                return;
            }
            wasOpen = handshaken;
            handshaken = false;
            pending.clear();
            handlers.clear();
            routes.clear();
            if (heartbeat != null) {
                heartbeat.cancel(false);
                heartbeat = null;
            }
            // Retries only when the handshake never finished: 0 stops, a positive count drops by
            // one per try, and a negative one keeps retrying.
            if (!wasOpen && retries != 0) {
                retries--;
                timer.schedule(this::connect, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
        // Posted outside the lock so subscribers don't run while it is held.
        if (wasOpen) {
            EventBus.getDefault().post(new WebSocketCloseEvent(code, reason == null ? "" : reason, remote));
            EventBus.getDefault().post(new PomeloResponse(PomeloResponse.TYPE_CLOSE));
        }
    }
}
