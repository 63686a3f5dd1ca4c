// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp, not served): Glide's handle on a
// decoded WebpDrawable.
package com.bumptech.glide.integration.webp.decoder;

import com.bumptech.glide.load.resource.drawable.DrawableResource;

class WebpResource extends DrawableResource<WebpDrawable> {
    WebpResource(WebpDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class<WebpDrawable> getResourceClass() {
        return WebpDrawable.class;
    }

    @Override
    public int getSize() {
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
        drawable.stop();
    }
}
