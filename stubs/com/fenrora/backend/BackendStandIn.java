/*
 * Stands in for the app's backend on this machine (127.0.0.1): the HTTP API of the Retrofit
 * services in com.fenrora.quqianshou.net.service (served by the JDK's HttpServer) and the Pomelo
 * game server (a Java-WebSocket server speaking the Pomelo package and message format).
 *
 * Answers come from JSON files in a data folder:
 *   <dir>/http/<url path>.json        e.g. http/center-api-qqs/user/loginAppNew.json
 *   <dir>/http/<url path>             a file served as it is (downloads, CDN files)
 *   <dir>/pomelo/<route>.json         e.g. pomelo/connector.entryHandler.enterRoom.json
 *   <dir>/pomelo/push/<route>.json    pushed once to each client after its handshake, by name order
 * A path or route without a file gets an empty success: {"error":0}, or [] where the service
 * method returns a JSON array or a list. push(route, json) sends a push at any time. Every HTTP
 * request and Pomelo request or notify is recorded (requests()).
 *
 * start() sets the system properties the app reads: qqs.backend.url (HTTP base URL, also the base
 * of qqs.cdn.url and qqs.h5.url) and qqs.socket.host / qqs.socket.port (the Pomelo server).
 */
package com.fenrora.backend;

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendStandIn implements Closeable {
    private static final String EMPTY = "{\"error\":0}";
    private static final String[] SERVICES = {"com.fenrora.quqianshou.net.service.UserService",
            "com.fenrora.quqianshou.net.service.NoLogUserService", "com.fenrora.quqianshou.net.service.RoomService",
            "com.fenrora.quqianshou.net.service.KtvService"};

    /**
     * One thing the app sent: kind "http" (path without the leading "/", body) or "pomelo" (route,
     * JSON body).
     */
    public static class Request {
        public final String kind;
        public final String path;
        public final String body;

        Request(String kind, String path, String body) {
            this.kind = kind;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return kind + " " + path + " " + body;
        }
    }

    private File dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Boolean> arrayPaths = new HashMap<>();
    private HttpServer http;
    private final PomeloServer socket = new PomeloServer();

    private BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    public static BackendStandIn start(File dataDir) throws IOException {
        BackendStandIn backend = new BackendStandIn(dataDir);
        backend.scanServices();
        backend.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        backend.http.createContext("/", backend::answerHttp);
        backend.http.setExecutor(Executors.newCachedThreadPool());
        backend.http.start();
        backend.socket.start();
        try {
            if (!backend.socket.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("Pomelo stand-in did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("qqs.backend.url", "http://127.0.0.1:" + backend.http.getAddress().getPort() + "/");
        System.setProperty("qqs.socket.host", "127.0.0.1");
        System.setProperty("qqs.socket.port", String.valueOf(backend.socket.getPort()));
        return backend;
    }

    /** Answers from another data folder from now on, and forgets what was recorded. */
    public void reset(File dataDir) {
        this.dataDir = dataDir;
        requests.clear();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Sends a server push to every connected client.
     */
    public void push(String route, String json) {
        byte[] data = PomeloMessage.encodePackage(PomeloMessage.PKG_DATA,
                PomeloMessage.encodeMessage(0, PomeloMessage.TYPE_PUSH, route, json, null));
        for (WebSocket conn : socket.getConnections()) {
            if (conn.getAttachment() != null) {
                conn.send(data);
            }
        }
    }

    /** Kicks every client (a Pomelo kick package), as the server does when the account logs in elsewhere. */
    public void kick() {
        for (WebSocket conn : socket.getConnections()) {
            conn.send(PomeloMessage.encodePackage(PomeloMessage.PKG_KICK, null));
        }
    }

    /** Closes every client connection from the server's side, as a server restart or network loss would; stays up. */
    public void dropClients() {
        for (WebSocket conn : socket.getConnections()) {
            conn.close(1001, "server going away");
        }
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Which paths the app parses as a JSON array, from the service interfaces' return types.
     */
    private void scanServices() {
        for (String name : SERVICES) {
            try {
                for (Method method : Class.forName(name).getMethods()) {
                    String path = servicePath(method);
                    if (path != null) {
                        arrayPaths.put(path.trim(), isArray(answerType(method)));
                    }
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
    }

    private static String servicePath(Method method) {
        retrofit2.http.POST post = method.getAnnotation(retrofit2.http.POST.class);
        if (post != null) return post.value();
        retrofit2.http.GET get = method.getAnnotation(retrofit2.http.GET.class);
        return get == null ? null : get.value();
    }

    /**
     * The body type: the argument of Observable<T>, or of the Continuation of a suspend function.
     */
    private static Type answerType(Method method) {
        Type[] params = method.getGenericParameterTypes();
        Type type = method.getGenericReturnType();
        if (params.length > 0 && params[params.length - 1].getTypeName().startsWith("kotlin.coroutines.Continuation")) {
            type = params[params.length - 1];
        }
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (type instanceof WildcardType) type = ((WildcardType) type).getLowerBounds().length > 0
                    ? ((WildcardType) type).getLowerBounds()[0] : ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }

    private static boolean isArray(Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return raw instanceof Class && (List.class.isAssignableFrom((Class<?>) raw)
                || ((Class<?>) raw).getName().equals("com.google.gson.JsonArray"));
    }

    private void answerHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = readAll(in);
        }
        requests.add(new Request("http", path, new String(body, StandardCharsets.UTF_8)));
        File raw = new File(dataDir, "http/" + path);
        File json = new File(dataDir, "http/" + path + ".json");
        Boolean array = arrayPaths.get(path);
        if (raw.isFile()) {
            respond(exchange, 200, null, Files.readAllBytes(raw.toPath()));
        } else if (json.isFile()) {
            respond(exchange, 200, "application/json;charset=UTF-8", Files.readAllBytes(json.toPath()));
        } else if (array == null && !path.startsWith("center-api")) {
            respond(exchange, 404, null, new byte[0]);
        } else {
            respond(exchange, 200, "application/json;charset=UTF-8",
                    (Boolean.TRUE.equals(array) ? "[]" : EMPTY).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String pomeloAnswer(String route) {
        File file = new File(dataDir, "pomelo/" + route + ".json");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : EMPTY;
        } catch (IOException e) {
            return EMPTY;
        }
    }

    private class PomeloServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        PomeloServer() {
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] buf = new byte[message.remaining()];
            message.get(buf);
            for (Object[] pkg : PomeloMessage.decodePackages(buf)) {
                int type = (Integer) pkg[0];
                byte[] body = (byte[]) pkg[1];
                if (type == PomeloMessage.PKG_HANDSHAKE) {
                    conn.send(PomeloMessage.encodePackage(PomeloMessage.PKG_HANDSHAKE,
                            "{\"code\":200,\"sys\":{\"heartbeat\":10,\"dict\":{},\"protos\":{}}}".getBytes(StandardCharsets.UTF_8)));
                } else if (type == PomeloMessage.PKG_HANDSHAKE_ACK) {
                    conn.setAttachment(Boolean.TRUE);
                    sendPushFiles(conn);
                } else if (type == PomeloMessage.PKG_HEARTBEAT) {
                    conn.send(PomeloMessage.encodePackage(PomeloMessage.PKG_HEARTBEAT, null));
                } else if (type == PomeloMessage.PKG_DATA) {
                    PomeloMessage.Message request = PomeloMessage.decodeMessage(body, null);
                    requests.add(new Request("pomelo", request.getRoute(), request.getBodyJson().toString()));
                    if (request.getType() == PomeloMessage.TYPE_REQUEST) {
                        conn.send(PomeloMessage.encodePackage(PomeloMessage.PKG_DATA, PomeloMessage.encodeMessage(
                                request.getId(), PomeloMessage.TYPE_RESPONSE, null, pomeloAnswer(request.getRoute()), null)));
                    }
                }
            }
        }

        private void sendPushFiles(WebSocket conn) {
            File[] files = new File(dataDir, "pomelo/push").listFiles((dir, name) -> name.endsWith(".json"));
            if (files == null) return;
            Arrays.sort(files);
            for (File file : files) {
                try {
                    String route = file.getName().substring(0, file.getName().length() - 5);
                    conn.send(PomeloMessage.encodePackage(PomeloMessage.PKG_DATA, PomeloMessage.encodeMessage(0,
                            PomeloMessage.TYPE_PUSH, route, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), null)));
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs the stand-in until the process is stopped: java ... com.fenrora.backend.BackendStandIn DIR
     */
    public static void main(String[] args) throws Exception {
        BackendStandIn backend = start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("qqs.backend.url=" + System.getProperty("qqs.backend.url"));
        System.out.println("qqs.socket.host=127.0.0.1");
        System.out.println("qqs.socket.port=" + System.getProperty("qqs.socket.port"));
        Thread.currentThread().join();
    }
}
