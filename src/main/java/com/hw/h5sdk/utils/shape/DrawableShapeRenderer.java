/*
 * Builds a GradientDrawable from the current ShapeConfig and sets it as the background of the view
 * passed to the constructor. It never reads the Canvas passed to draw, so refresh can pass null.
 * draw reads the config field with no null check, so setConfig must run before draw or refresh.
 */
package com.hw.h5sdk.utils.shape;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class DrawableShapeRenderer implements ShapeRenderer {
    private ShapeConfig config;
    private View view;

    public DrawableShapeRenderer(View view) {
        this.view = view;
    }


    @Override
    public void draw(Canvas canvas) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(config.getSolidColor());
        // The int cast truncates the stroke width to whole pixels, so 2.7 becomes 2, while dash
        // width and gap stay floats.
        gd.setStroke(
                (int) config.getStrokeWidth(),
                config.getStrokeColor(),
                config.getDashWidth(),
                config.getDashGap()
        );
        // Corner order: top-left, top-right, bottom-right, bottom-left (x and y each)
        float[] radius = {
                config.getTopLeftRadius(),
                config.getTopLeftRadius(),
                config.getTopRightRadius(),
                config.getTopRightRadius(),
                config.getBottomRightRadius(),
                config.getBottomRightRadius(),
                config.getBottomLeftRadius(),
                config.getBottomLeftRadius()
        };
        // A zero uniform radius means the per-corner radii apply
        if (config.getCornerRadius() == 0.0F) {
            gd.setCornerRadii(radius);
        } else {
            // A non-zero uniform radius wins over the corners, so cornerRadius 8 with topLeft 20
            // gives four corners of 8.
            gd.setCornerRadius(config.getCornerRadius());
        }
        // Each draw builds a new drawable and replaces the background instead of changing the
        // previous one.
        view.setBackground(gd);
    }

    @Override
    public void setConfig(ShapeConfig config) {
        this.config = config;
    }

    @Override
    public void refresh() {
        // Rebuilds from the config object held now, so field changes made through its setters show
        // up without calling setConfig again.
        draw(null);
    }
}
