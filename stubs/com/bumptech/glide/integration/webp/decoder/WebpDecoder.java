// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp, not served): decodes animated WebP
// streams or buffers (recognised by Glide's own animated-image decoder) with the platform ImageDecoder and hands them out as WebpDrawable.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public class WebpDecoder<T> implements ResourceDecoder<T, WebpDrawable> {
    private final ResourceDecoder<T, Drawable> glideDecoder;

    public WebpDecoder(ResourceDecoder<T, Drawable> glideDecoder) {
        this.glideDecoder = glideDecoder;
    }

    @Override
    public boolean handles(T source, Options options) throws IOException {
        return glideDecoder.handles(source, options);
    }

    @Override
    public Resource<WebpDrawable> decode(T source, int width, int height, Options options) throws IOException {
        // Glide's animated decoder refuses frames the platform decodes as a still image; those play as one frame.
        byte[] bytes = source instanceof java.io.InputStream ? ((java.io.InputStream) source).readAllBytes()
                : com.bumptech.glide.util.ByteBufferUtil.toBytes((java.nio.ByteBuffer) source);
        return new WebpResource(new WebpDrawable(android.graphics.ImageDecoder.decodeDrawable(
                android.graphics.ImageDecoder.createSource(java.nio.ByteBuffer.wrap(bytes)))));
    }
}
