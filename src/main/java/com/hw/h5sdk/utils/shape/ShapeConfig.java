/*
 * A serializable set of drawing settings for one shape: corner radii, fill and outline colors,
 * outline width, dash pattern and two image values. A ShapeRenderer receives it through setConfig
 * and draws from it. Every field starts at 0. An unset color is therefore fully transparent ARGB
 * 0x00000000, and every radius starts flat.
 */
package com.hw.h5sdk.utils.shape;

import java.io.Serializable;

/**
 * A view's shape: sizes in pixels, colors as ARGB. A cornerRadius of 0 lets the four corner radii
 * apply.
 */
public class ShapeConfig implements Serializable {
    private float cornerRadius;
    /**
     * Outline thickness in pixels.
     */
    private float strokeWidth;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * ARGB fill, for example 0xFFFF0000 for opaque red; the default 0 is transparent.
     */
    private int solidColor;
    /**
     * ARGB outline color; like solidColor, it is transparent while left at 0.
     */
    private int strokeColor;
    /**
     * Length of each gap in a dashed outline, in pixels like dashWidth.
     */
    private float dashGap;
    private float dashWidth;
    private int stateCheckedImg;
    private int stateDefaultImg;

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getDashGap() {
        return dashGap;
    }

    public void setDashGap(float dashGap) {
        this.dashGap = dashGap;
    }

    public float getDashWidth() {
        return dashWidth;
    }

    public void setDashWidth(float dashWidth) {
        this.dashWidth = dashWidth;
    }

    public void setStateCheckedImg(int stateCheckedImg) {
        this.stateCheckedImg = stateCheckedImg;
    }

    public void setStateDefaultImg(int stateDefaultImg) {
        this.stateDefaultImg = stateDefaultImg;
    }
}
