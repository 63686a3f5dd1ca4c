// Stand-in for libpag org.libpag.PAGFile (plain stand-in: the native PAG decoder is not available, so a file that
// can be read loads as an empty composition: no size, no duration, no replaceable layers; an unreadable one gives null).
package org.libpag;

import android.content.res.AssetManager;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PAGFile {
    private final String path;
    private final Map<Integer, PAGText> texts = new HashMap<>();
    private final Map<Integer, PAGImage> images = new HashMap<>();
    private Matrix matrix = new Matrix();

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(String path) {
        return path != null && new File(path).isFile() ? new PAGFile(path) : null;
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream ignored = manager.open(fileName)) {
            return new PAGFile("assets://" + fileName);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static PAGFile Load(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new PAGFile("");
    }

    public String path() { return path; }
    public int width() { return 0; }
    public int height() { return 0; }
    public long duration() { return 0; }
    public int numTexts() { return 0; }
    public int numImages() { return 0; }

    public PAGText getTextData(int index) {
        PAGText t = texts.get(index);
        return t != null ? t : new PAGText();
    }

    public void replaceText(int index, PAGText text) { texts.put(index, text); }
    public void replaceImage(int index, PAGImage image) { images.put(index, image); }
    public void setMatrix(Matrix matrix) { this.matrix = matrix; }
}
