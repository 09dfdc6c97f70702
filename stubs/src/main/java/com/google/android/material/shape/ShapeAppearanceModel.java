/* Stand-in for Material Components 1.4 (com.google.android.material.shape.ShapeAppearanceModel, Google Maven only, not served here): only the corner size the callers set. */
package com.google.android.material.shape;

public class ShapeAppearanceModel {
    private final float cornerSize;

    private ShapeAppearanceModel(float cornerSize) {
        this.cornerSize = cornerSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Corner radius in pixels, the same for all four corners. */
    public float getCornerSize() {
        return cornerSize;
    }

    public static final class Builder {
        private float cornerSize;

        public Builder setAllCornerSizes(float cornerSize) {
            this.cornerSize = cornerSize;
            return this;
        }

        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(cornerSize);
        }
    }
}
