// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp, not served): puts the WebP decoders in
// front of Glide's own, so animated WebP loads as WebpDrawable. Glide finds it through the manifest meta-data
// <meta-data android:name="com.bumptech.glide.integration.webp.WebpGlideModule" android:value="GlideModule"/>.
package com.bumptech.glide.integration.webp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(InputStream.class, WebpDrawable.class,
                new WebpDecoder<>(AnimatedImageDecoder.streamDecoder(registry.getImageHeaderParsers(), glide.getArrayPool())));
        registry.prepend(ByteBuffer.class, WebpDrawable.class,
                new WebpDecoder<>(AnimatedImageDecoder.byteBufferDecoder(registry.getImageHeaderParsers(), glide.getArrayPool())));
    }
}
