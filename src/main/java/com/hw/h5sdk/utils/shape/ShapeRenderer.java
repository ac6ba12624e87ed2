package com.hw.h5sdk.utils.shape;

import android.graphics.Canvas;

/**
 * Draws a view's shape from a ShapeConfig.
 */
public interface ShapeRenderer {
    void draw(Canvas canvas);

    void setConfig(ShapeConfig config);

    /** Draws again from the current config. */
    void refresh();
}
