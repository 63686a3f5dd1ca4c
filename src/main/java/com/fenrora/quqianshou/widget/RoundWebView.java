/*
 * WebView that clips its drawing to a rounded rectangle with per-corner radii. Radii come from the
 * RoundWebView XML attributes at construction or from the setRoundRadius setters. They are stored
 * as x/y pairs in mRadiusArray and applied in onDraw by clipping the canvas before the WebView
 * paints.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenrora.quqianshou.R;

public class RoundWebView extends WebView {
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Eight values, an x and a y radius per corner, in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float mRadiusArray[]  = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        // Resolves the platform's webViewStyle attribute id by name to use as the default style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);

    }
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundWebView);
        float topLeftRadius = typedArray.getDimension(3, 0f);
        float topRightRadius = typedArray.getDimension(4, 0f);
        float bottomLeftRadius = typedArray.getDimension(1, 0f);
        float bottomRightRadius = typedArray.getDimension(0, 0f);
        float allRadius = typedArray.getDimension(2, 0f);
        typedArray.recycle();
        // A positive all-corners radius overrides each single-corner value.
        if (allRadius > 0) {
            bottomLeftRadius = topLeftRadius = topRightRadius = bottomRightRadius = allRadius;
        }
        setRoundRadius(topLeftRadius,topRightRadius,bottomLeftRadius,bottomRightRadius);
    }

    /**
     * 设置圆角大小
     */
    public void setRoundRadius(float radius) {
        // Written as !(radius > 0) so that NaN, as well as negatives, becomes 0.
        if (!(radius > 0)) {
            radius = 0;
        }
        setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * 设置四个角圆角大小
     */
    public void setRoundRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        // Each corner sets both its x and y entry. Non-positive or NaN values become 0, which
        // gives a square corner.
        mRadiusArray[0] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[1] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[2] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[3] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[4] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[5] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[6] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        mRadiusArray[7] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // The WebView canvas is translated by its scroll offset, so the rectangle is offset by
        // scrollY to keep the rounded clip on the visible area.
        mRectF.set(0, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // Clipping before super.onDraw keeps the page content inside the rounded path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
