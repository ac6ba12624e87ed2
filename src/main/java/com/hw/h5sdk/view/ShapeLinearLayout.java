/*
 * A LinearLayout whose background is drawn by a ShapeManager that each constructor creates. Size
 * changes rebuild the background, shape settings travel through instance-state save and restore,
 * and the public setters forward to the manager.
 */
package com.hw.h5sdk.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hw.h5sdk.utils.shape.ShapeManager;

public class ShapeLinearLayout extends LinearLayout {

    /**
     * Set in every constructor, so it is non-null once construction ends.
     */
    private ShapeManager shapeManager;

    public ShapeManager getSuperManager() {
        return shapeManager;
    }

    public ShapeLinearLayout(Context context) {
        super(context);
        // With null attrs, every config value falls back to 0.
        initSuperShapeView(null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSuperShapeView(attrs);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSuperShapeView(attrs);
    }

    private void initSuperShapeView(AttributeSet attrs) {
        shapeManager = new ShapeManager(attrs, this);
        // The renderer is created right away so that onSizeChanged and the forwarding setters find
        // it ready.
        shapeManager.createRenderer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the background on every size change, including the first layout.
        shapeManager.draw(null);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the LinearLayout state so the shape config travels with it.
        return shapeManager.saveState(super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // restoreState unwraps first, so the superclass receives the state object it saved itself.
        super.onRestoreInstanceState(shapeManager.restoreState(state));
    }

    public void setSolidColor(int solidColor) {
        shapeManager.setSolidColor(solidColor);
    }

    public void setStrokeColor(int strokeColor) {
        shapeManager.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        shapeManager.setStrokeWidth(strokeWidth);
    }

    public void setDashWidth(float dashWidth) {
        shapeManager.setDashWidth(dashWidth);
    }

    public void setDashGap(float dashGap) {
        shapeManager.setDashGap(dashGap);
    }

    public void setCorner(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        shapeManager.setCorner(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Forwards to the manager's checked-state image setter, which stores the resource id and
     * refreshes the background.
     */
    public void setState_checked_img(int stateCheckedImg) {
        shapeManager.setStateCheckedImg(stateCheckedImg);
    }

    public void setState_default_img(int stateDefaultImg) {
        shapeManager.setStateDefaultImg(stateDefaultImg);
    }
}
