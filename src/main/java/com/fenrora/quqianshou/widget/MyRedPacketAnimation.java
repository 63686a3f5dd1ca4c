/*
 * Turns the view twice about its vertical axis in one second, at a steady rate, pivoting on its
 * centre.
 */
package com.fenrora.quqianshou.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/** The red packet's "open" button spinning about its vertical axis, like a coin, before the packet opens. */
public class MyRedPacketAnimation extends Animation {
    private final Camera camera = new Camera();
    private float centerX, centerY;

    public MyRedPacketAnimation() {
        setDuration(1000);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // 720 degrees as interpolatedTime goes from 0 to 1: at 0.25 the view has turned 180
        // degrees and shows its back.
        camera.rotateY(720 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin; moving the centre to the origin first and back
        // afterwards makes the view spin in place.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
