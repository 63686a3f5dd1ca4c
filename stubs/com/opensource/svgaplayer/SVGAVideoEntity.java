// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer, not served): a parsed SVGA movie, reduced to what
// the placeholder playback needs: view box, frame rate and frame count. Reads both SVGA 2.x files (zlib-deflated
// protobuf MovieEntity, params = field 2: viewBoxWidth 1, viewBoxHeight 2, fps 3, frames 4) and 1.x files (zip with
// movie.spec JSON).
package com.opensource.svgaplayer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAVideoEntity {
    final float width, height;
    final int fps, frames;

    private SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 1);
    }

    long durationMillis() {
        return frames * 1000L / fps;
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) return parseSpec(data);
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new IOException("not an SVGA file");
            out.write(buffer, 0, n);
        }
        inflater.end();
        ByteBuffer movie = ByteBuffer.wrap(out.toByteArray());
        // The library decodes the whole MovieEntity with its generated protobuf classes; this loop
        // only reads top-level keys (field number = key >>> 3, wire type = key & 7) until field 2
        // with wire type 2, the length-delimited params, skipping every other field by its wire
        // type.
        while (movie.hasRemaining()) {
            long key = varint(movie);
            if (key >>> 3 == 2 && (key & 7) == 2) return parseParams(slice(movie, (int) varint(movie)));
            skip(movie, (int) (key & 7));
        }
        throw new IOException("SVGA file without movie params");
    }

    private static SVGAVideoEntity parseParams(ByteBuffer params) throws IOException {
        float width = 0, height = 0;
        int fps = 0, frames = 0;
        params.order(ByteOrder.LITTLE_ENDIAN);
        while (params.hasRemaining()) {
            long key = varint(params);
            int field = (int) (key >>> 3), wire = (int) (key & 7);
            if (field == 1 && wire == 5) width = params.getFloat();
            else if (field == 2 && wire == 5) height = params.getFloat();
            else if (field == 3 && wire == 0) fps = (int) varint(params);
            else if (field == 4 && wire == 0) frames = (int) varint(params);
            else skip(params, wire);
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    /**
     * The library unzips a 1.x file and also loads its images; here only the movie.spec entry is
     * read, for view box, fps and frames.
     */
    private static SVGAVideoEntity parseSpec(byte[] data) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.getName().endsWith("movie.spec")) continue;
                JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                JSONObject box = movie.optJSONObject("viewBox");
                return new SVGAVideoEntity(box == null ? 0 : (float) box.optDouble("width"), box == null ? 0 : (float) box.optDouble("height"),
                        movie.optInt("fps"), movie.optInt("frames"));
            }
        }
        throw new IOException("SVGA 1.x file without movie.spec");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static long varint(ByteBuffer in) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (!in.hasRemaining()) throw new IOException("truncated SVGA file");
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("bad varint in SVGA file");
    }

    private static ByteBuffer slice(ByteBuffer in, int length) {
        ByteBuffer part = in.slice();
        part.limit(length);
        in.position(in.position() + length);
        return part;
    }

    private static void skip(ByteBuffer in, int wire) throws IOException {
        switch (wire) {
            case 0: varint(in); break;
            case 1: in.position(in.position() + 8); break;
            case 2:
                int length = (int) varint(in);
                in.position(in.position() + length);
                break;
            case 5: in.position(in.position() + 4); break;
            default: throw new IOException("bad wire type in SVGA file");
        }
    }
}
