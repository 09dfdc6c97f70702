/* Stand-in for Material Components 1.4 (com.google.android.material.imageview.ShapeableImageView, Google Maven only, not served here): an image view clipped to rounded corners. */
package com.google.android.material.imageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.shape.ShapeAppearanceModel;

public class ShapeableImageView extends AppCompatImageView {
    private ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder().build();

    public ShapeableImageView(Context context) {
        this(context, null);
    }

    public ShapeableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), shapeAppearanceModel.getCornerSize());
            }
        });
    }

    public ShapeAppearanceModel getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        shapeAppearanceModel = model;
        setClipToOutline(model.getCornerSize() > 0);
        invalidateOutline();
    }
}
