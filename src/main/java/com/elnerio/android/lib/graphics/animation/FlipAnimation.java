/*
 * Turns a view through a shrinking angle about a vertical axis at (centerX, centerY) and hides it
 * while it faces away. Each frame, applyTransformation rebuilds the matrix from the one reused
 * Camera.
 */
package com.elnerio.android.lib.graphics.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from the given angle back to
 * flat. While the view faces away (past 90 degrees) it is not drawn, so the new screen turns in.
 */
public final class FlipAnimation extends Animation {

    private final float degrees;
    private final float centerX;
    private final float centerY;
    private final Camera camera = new Camera();

    public FlipAnimation(float degrees, float centerX, float centerY) {
        this.degrees = degrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 0 the angle is degrees and at 1 it is 0. With degrees 180, time 0.4
        // gives 108, so the frame is hidden, and time 0.6 gives 72, so the view shows.
        float angle = degrees * (1 - interpolatedTime);
        if (Math.abs(angle) > 90)
            t.setAlpha(0);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin, so the center is moved to the origin first and back
        // afterwards, which turns the view about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

}
