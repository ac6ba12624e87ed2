/*
 * A Dialog assembled by a fluent Builder. The builder collects the context, theme, content view,
 * outside-touch cancelling and an optional width resource. build then hands the builder to the
 * private constructor, which applies them in that order. Click listeners are attached by the
 * builder straight onto the content view, before the dialog exists.
 */
package com.hw.h5sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog around one content view, built by CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        // A width of 0 means no resource, so the window keeps its theme's layout; otherwise the
        // width is fixed and the height wraps the content.
        if (builder.widthDimenRes != 0) {
            getWindow().setLayout(builder.context.getResources().getDimensionPixelSize(builder.widthDimenRes),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static final class Builder {
        private final Context context;
        private boolean cancelTouchout;
        private View view;
        private int widthDimenRes;
        /**
         * Left at 0, Dialog falls back to the context's default dialog theme.
         */
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder widthDimenRes(int widthDimenRes) {
            this.widthDimenRes = widthDimenRes;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /** The click listener of the content view's child with this id. */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // view must be set before this call, because the listener goes onto its child at once.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
