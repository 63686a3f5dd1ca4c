/*
 * Holds one shared Paint whose color filter is a zero-saturation color matrix, and applies it to
 * views so they render in grayscale. getInstance creates the instance lazily under a class lock
 * with a double null check, though the public constructor also allows separate instances.
 */
package com.fenrora.commonlibrary.helper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayManager {
    private static GrayManager mGrayManager = null;
    private ColorMatrix mGrayMatrix;
    private Paint mGrayPaint;

    public static GrayManager getInstance() {
        if (mGrayManager == null) {
            synchronized (GrayManager.class) {
                if (mGrayManager == null) {
                    mGrayManager = new GrayManager();
                }
            }
        }

        return mGrayManager;
    }

    public GrayManager() {
        init();
    }

    private void init() {
        mGrayMatrix = new ColorMatrix(); //颜色矩阵，灰度值
        mGrayPaint = new Paint(); //画笔
        //设置饱和度为0，即转为灰度
        mGrayMatrix.setSaturation(0);
        //并对画笔设置颜色过滤器
        mGrayPaint.setColorFilter(new ColorMatrixColorFilter(mGrayMatrix));
    }

    /**
     * Puts the view on a hardware layer that is drawn through the gray paint, so the whole view
     * composites without color.
     */
    public void setLayerGrayType(View view) {
        if (mGrayMatrix == null || mGrayPaint == null) {
            init();
        }
        view.setLayerType(View.LAYER_TYPE_HARDWARE, mGrayPaint);
    }
}
