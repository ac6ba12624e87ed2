/*
 * Checks that ShapeLinearLayout builds its background GradientDrawable from XML attributes and
 * from setters. inflate() uses the bluetooth dialog layout, whose root is this view with 12 dp
 * corners and a white fill. Then the test changes every setter, builds a view in code, and saves
 * and restores state through a Parcel to show the shape survives recreation.
 */
package com.hw.h5sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.hw.h5sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;

/** The shape view as the dialog layouts use it. */
@RunWith(RobolectricTestRunner.class)
public class ShapeLinearLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ShapeLinearLayout inflate() {
        ShapeLinearLayout view = (ShapeLinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bluetooth, null);
        // Android saves hierarchy state only for views that have an id, so the restore test needs
        // one.
        view.setId(7);
        view.layout(0, 0, 200, 100);
        return view;
    }

    private static GradientDrawable background(ShapeLinearLayout view) {
        return (GradientDrawable) view.getBackground();
    }

    @Test
    public void theBackgroundFollowsTheAttributesAndEachSetter() {
        ShapeLinearLayout view = inflate();
        // Dimensions given in dp are compared in pixels: with density 2, 12 dp is 24 px.
        float dp = context.getResources().getDisplayMetrics().density;
        assertEquals(12 * dp, background(view).getCornerRadius(), 0.01);
        assertEquals(Color.WHITE, background(view).getColor().getDefaultColor());

        view.setSolidColor(Color.RED);
        view.setStrokeColor(Color.BLUE);
        view.setStrokeWidth(2);
        view.setDashWidth(6);
        view.setDashGap(3);
        ShadowGradientDrawable shadow = shadowOf(background(view));
        assertEquals(Color.RED, background(view).getColor().getDefaultColor());
        assertEquals(Color.BLUE, shadow.getStrokeColor());
        // The stroke width is taken in dp and truncated to whole pixels (2 dp at density 1.5 is
        // 3), while dash width and gap stay as raw values.
        assertEquals((int) (2 * dp), shadow.getStrokeWidth());
        assertEquals(6, shadow.getStrokeDashWidth(), 0);
        assertEquals(3, shadow.getStrokeDashGap(), 0);

        view.setCorner(1, 2, 3, 4);
        // Each of the four corner values fills both its x and y radius in GradientDrawable's
        // top-left, top-right, bottom-right, bottom-left order.
        assertArrayEquals(new float[]{1, 1, 2, 2, 3, 3, 4, 4}, background(view).getCornerRadii(), 0);
    }

    @Test
    public void aViewMadeInCodeLaysOutAndTakesSetters() {
        ShapeLinearLayout view = new ShapeLinearLayout(context);
        view.layout(0, 0, 100, 40);
        view.setSolidColor(Color.YELLOW);
        view.setCorner(1, 2, 3, 4);
        assertEquals(Color.YELLOW, background(view).getColor().getDefaultColor());
        assertArrayEquals(new float[]{1, 1, 2, 2, 3, 3, 4, 4}, background(view).getCornerRadii(), 0);
    }

    @Test
    public void theShapeSurvivesSavingAndRestoringState() {
        ShapeLinearLayout view = inflate();
        view.setSolidColor(Color.GREEN);
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        // The Parcel round trip mimics the system storing state; ShapeLinearLayout's class loader
        // is needed to read its saved state back.
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray(state);
        parcel.setDataPosition(0);
        SparseArray<Parcelable> restored = parcel.readSparseArray(ShapeLinearLayout.class.getClassLoader());
        parcel.recycle();

        ShapeLinearLayout recreated = inflate();
        recreated.restoreHierarchyState(restored);
        // The recreated view is laid out at a different width, and the restored fill and 12 dp
        // corners must still hold.
        recreated.layout(0, 0, 300, 100);
        assertEquals(Color.GREEN, background(recreated).getColor().getDefaultColor());
        assertEquals(12 * context.getResources().getDisplayMetrics().density, background(recreated).getCornerRadius(), 0.01);
    }
}
