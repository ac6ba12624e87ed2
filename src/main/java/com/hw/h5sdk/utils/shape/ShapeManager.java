/*
 * Loads the ShapeView XML attributes into one ShapeConfig and passes that same object to a
 * DrawableShapeRenderer. Its setters change one field and then make the renderer rebuild the view
 * background. Because the manager and renderer share the object, a write here is seen by the
 * renderer without passing it again. createRenderer must run before any setter, draw or setConfig,
 * since they all call renderer without a null check. saveState and restoreState carry the config
 * through instance-state saving inside a Parcelable that serializes it.
 */
package com.hw.h5sdk.utils.shape;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.hw.h5sdk.R;

import java.lang.ref.WeakReference;

public class ShapeManager {
    /**
     * Dereferenced directly for the context in loadAttributes and dpToPx, and handed to the
     * renderer in createRenderer.
     */
    WeakReference<View> viewRef;
    ShapeRenderer renderer;
    private ShapeConfig config;

    public ShapeManager(AttributeSet attrs, View view) {
        viewRef = new WeakReference<>(view);
        loadAttributes(attrs);
    }

    public void createRenderer() {
        renderer = new DrawableShapeRenderer(viewRef.get());
        // Gives the renderer the config read in the constructor, which starts the sharing that the
        // setters rely on.
        setConfig(config);
    }

    private void loadAttributes(AttributeSet attrs) {
        // getDimension returns pixels, and any attribute absent from attrs falls back to 0. A 0
        // colour is fully transparent, and a 0 cornerRadius makes the renderer use the per-corner
        // radii.
        TypedArray typedArray = viewRef.get().getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        config = new ShapeConfig();
        config.setCornerRadius(typedArray.getDimension(R.styleable.ShapeView_shape_cornerRadius, 0.0F));
        config.setStrokeWidth(typedArray.getDimension(R.styleable.ShapeView_shape_strokeWidth, 0.0F));
        config.setBottomLeftRadius(typedArray.getDimension(R.styleable.ShapeView_shape_bottomLeftRadius, 0.0F));
        config.setBottomRightRadius(typedArray.getDimension(R.styleable.ShapeView_shape_bottomRightRadius, 0.0F));
        config.setTopLeftRadius(typedArray.getDimension(R.styleable.ShapeView_shape_topLeftRadius, 0.0F));
        config.setTopRightRadius(typedArray.getDimension(R.styleable.ShapeView_shape_topRightRadius, 0.0F));
        config.setSolidColor(typedArray.getColor(R.styleable.ShapeView_shape_solidColor, 0));
        config.setStrokeColor(typedArray.getColor(R.styleable.ShapeView_shape_strokeColor, 0));
        config.setDashGap(typedArray.getDimension(R.styleable.ShapeView_shape_dashGap, 0.0F));
        config.setDashWidth(typedArray.getDimension(R.styleable.ShapeView_shape_dashWidth, 0.0F));
        config.setStateCheckedImg(typedArray.getResourceId(R.styleable.ShapeView_shape_state_checked_img, 0));
        config.setStateDefaultImg(typedArray.getResourceId(R.styleable.ShapeView_shape_state_default_img, 0));

        // Returns the TypedArray for reuse, so nothing may read it after this line.
        typedArray.recycle();
    }

    private int dpToPx(float dpValue) {
        // Truncates toward zero: 3dp at density 1.5 is 4.5, stored as 4, while 3.5dp at density
        // 2.0 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, viewRef.get().getContext().getResources().getDisplayMetrics());
    }

    public void setSolidColor(int solidColor) {
        config.setSolidColor(solidColor);
        renderer.refresh();
    }

    public void setStrokeColor(int strokeColor) {
        config.setStrokeColor(strokeColor);
        renderer.refresh();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The argument is taken as dp, so 1dp at density 3.0 stores 3.0. The other setters store
        // their values as given.
        config.setStrokeWidth(dpToPx(strokeWidth));
        renderer.refresh();
    }

    public void setDashWidth(float dashWidth) {
        config.setDashWidth(dashWidth);
        renderer.refresh();
    }

    public void setDashGap(float dashGap) {
        config.setDashGap(dashGap);
        renderer.refresh();
    }

    public void setCorner(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Any per-corner radius disables the uniform corner radius
        if (topLeft != 0.0F || topRight != 0.0F || bottomRight != 0.0F || bottomLeft != 0.0F) {
            // setCorner(0, 8, 0, 0) clears the uniform radius so that per-corner radii take
            // effect. setCorner(0, 0, 0, 0) leaves any uniform radius in place.
            config.setCornerRadius(0.0F);
        }
        config.setTopLeftRadius(topLeft);
        config.setTopRightRadius(topRight);
        config.setBottomLeftRadius(bottomLeft);
        config.setBottomRightRadius(bottomRight);
        renderer.refresh();
    }

    public void setStateCheckedImg(int stateCheckedImg) {
        config.setStateCheckedImg(stateCheckedImg);
        renderer.refresh();
    }

    public void setStateDefaultImg(int stateDefaultImg) {
        config.setStateDefaultImg(stateDefaultImg);
        renderer.refresh();
    }

    /**
     * Rebuilds the background, then passes the current config object to the renderer again.
     */
    public void draw(Canvas canvas) {
        renderer.draw(canvas);
        setConfig(config);
    }

    public void setConfig(ShapeConfig config) {
        renderer.setConfig(config);
    }

    /**
     * The restored object replaces the field, so it must also go to the renderer. Otherwise the
     * renderer would keep drawing the old object while setters edit the new one.
     */
    private void updateConfig(ShapeConfig config) {
        this.config = config;
        setConfig(config);
    }

    public Parcelable saveState(Parcelable superState) {
        ShapeSavedState ss = new ShapeSavedState(superState);
        ss.config = config;
        return ss;
    }

    public Parcelable restoreState(Parcelable state) {
        // The cast expects state built by saveState. The super state inside is returned for the
        // view's own superclass.
        ShapeSavedState ss = (ShapeSavedState) state;
        updateConfig(ss.config);
        return ss.getSuperState();
    }

    /**
     * Writes the config after the superclass fields, and the Parcel constructor reads them back in
     * the same order. writeSerializable only accepts a ShapeConfig if it is Serializable.
     */
    static class ShapeSavedState extends View.BaseSavedState {
        ShapeConfig config;

        ShapeSavedState(Parcelable superState) {
            super(superState);
        }

        private ShapeSavedState(Parcel in) {
            super(in);
            config = (ShapeConfig) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(config);
        }

        /**
         * Android finds this static field by name to rebuild the state from a Parcel.
         */
        public static final Creator<ShapeSavedState> CREATOR = new Creator<ShapeSavedState>() {
            @Override
            public ShapeSavedState createFromParcel(Parcel source) {
                return new ShapeSavedState(source);
            }

            @Override
            public ShapeSavedState[] newArray(int size) {
                return new ShapeSavedState[size];
            }
        };
    }
}
