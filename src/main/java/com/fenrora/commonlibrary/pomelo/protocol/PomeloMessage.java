package com.fenrora.commonlibrary.pomelo.protocol;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Pomelo wire format. A package is a type byte, a 3-byte big-endian body length and the body.
 * A data package carries a message: a flag byte (message type << 1, low bit set when the route is
 * a 2-byte dictionary code), the request id as a base-128 varint (low group first; request and
 * response only), the route as a length byte and UTF-8 text (not for responses), then the JSON
 * body.
 */
public class PomeloMessage {
    public static final int PKG_HANDSHAKE = 1;
    public static final int PKG_HANDSHAKE_ACK = 2;
    public static final int PKG_HEARTBEAT = 3;
    public static final int PKG_DATA = 4;
    public static final int PKG_KICK = 5;

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;

    public static byte[] encodePackage(int type, byte[] body) {
        int length = body == null ? 0 : body.length;
        byte[] buf = new byte[4 + length];
        buf[0] = (byte) type;
        buf[1] = (byte) (length >> 16);
        buf[2] = (byte) (length >> 8);
        buf[3] = (byte) length;
        if (length > 0) System.arraycopy(body, 0, buf, 4, length);
        return buf;
    }

    /**
     * Splits a frame into packages; each element is {type, body}.
     */
    public static List<Object[]> decodePackages(byte[] buf) {
        List<Object[]> packages = new ArrayList<>();
        int offset = 0;
        while (offset + 4 <= buf.length) {
            int type = buf[offset] & 0xff;
            int length = ((buf[offset + 1] & 0xff) << 16) | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
            byte[] body = new byte[Math.min(length, buf.length - offset - 4)];
            System.arraycopy(buf, offset + 4, body, 0, body.length);
            packages.add(new Object[]{type, body});
            offset += 4 + length;
        }
        return packages;
    }

    public static byte[] encodeMessage(int id, int type, String route, String body, Map<String, Integer> dict) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Integer code = route == null || dict == null ? null : dict.get(route);
        out.write((type << 1) | (code != null ? 1 : 0));
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int rest = id;
            do {
                int b = rest & 0x7f;
                rest >>>= 7;
                out.write(rest != 0 ? b | 0x80 : b);
            } while (rest != 0);
        }
        if (type != TYPE_RESPONSE) {
            if (code != null) {
                out.write(code >> 8);
                out.write(code);
            } else {
                byte[] r = route.getBytes(StandardCharsets.UTF_8);
                out.write(r.length);
                out.write(r, 0, r.length);
            }
        }
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    public static Message decodeMessage(byte[] buf, Map<Integer, String> abbrs) {
        Message message = new Message();
        int offset = 0;
        int flag = buf[offset++] & 0xff;
        message.type = (flag >> 1) & 0x7;
        if (message.type == TYPE_REQUEST || message.type == TYPE_RESPONSE) {
            int shift = 0;
            int b;
            do {
                b = buf[offset++] & 0xff;
                message.id |= (b & 0x7f) << shift;
                shift += 7;
            } while (b >= 0x80);
        }
        if (message.type != TYPE_RESPONSE) {
            if ((flag & 1) == 1) {
                int code = ((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff);
                offset += 2;
                message.route = abbrs == null ? null : abbrs.get(code);
            } else {
                int length = buf[offset++] & 0xff;
                message.route = new String(buf, offset, length, StandardCharsets.UTF_8);
                offset += length;
            }
        }
        message.body = new String(buf, offset, buf.length - offset, StandardCharsets.UTF_8);
        return message;
    }

    /**
     * One request reply or server push. A reply carries the route of its request.
     */
    public static class Message {
        private int id;
        private int type;
        private String route;
        private String body;
        private JSONObject bodyJson;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        /**
         * The body parsed as a JSON object; a body that is not one gives an empty object, which prints as a list
         * body does (callers read a list reply through toString).
         */
        public JSONObject getBodyJson() {
            if (bodyJson == null) {
                try {
                    bodyJson = new JSONObject(body);
                } catch (Exception e) {
                    bodyJson = body != null && body.trim().startsWith("[") ? new JSONObject() {
                        @Override
                        public String toString() {
                            return body;
                        }
                    } : new JSONObject();
                }
            }
            return bodyJson;
        }

        @Override
        public String toString() {
            return "Message{id=" + id + ", type=" + type + ", route=" + route + ", body=" + body + "}";
        }
    }
}
