package com.fenrora.commonlibrary.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a plain bitmap into a NinePatchDrawable with stretchable regions chosen in code, in place
 * of the 1-pixel border of a .9.png.
 */
public class NinePatchBuilder {
    private static final int NO_COLOR = 0x00000001;
    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xRegions = new ArrayList<>();
    private final List<Integer> yRegions = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /**
     * A stretchable column width pixels wide in the horizontal middle of the bitmap.
     */
    public NinePatchBuilder addXCenteredRegion(int width) {
        if (bitmap != null) {
            int start = (bitmap.getWidth() - width) / 2;
            xRegions.add(start);
            xRegions.add(start + width);
        }
        return this;
    }

    public NinePatchBuilder addYCenteredRegion(int height) {
        if (bitmap != null) {
            int start = (bitmap.getHeight() - height) / 2;
            yRegions.add(start);
            yRegions.add(start + height);
        }
        return this;
    }

    /**
     * null when there is no bitmap.
     */
    public NinePatchDrawable build() {
        if (bitmap == null) {
            return null;
        }
        return new NinePatchDrawable(resources, bitmap, buildChunk(), new Rect(), null);
    }

    /**
     * The serialized Res_png_9patch: a header of 4 bytes and 7 ints, the x and y divs, then one
     * colour per patch (all NO_COLOR).
     */
    private byte[] buildChunk() {
        int colors = (xRegions.size() + 1) * (yRegions.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + (xRegions.size() + yRegions.size() + colors) * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xRegions.size());
        buffer.put((byte) yRegions.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : xRegions) buffer.putInt(x);
        for (int y : yRegions) buffer.putInt(y);
        for (int i = 0; i < colors; i++) buffer.putInt(NO_COLOR);
        return buffer.array();
    }
}
