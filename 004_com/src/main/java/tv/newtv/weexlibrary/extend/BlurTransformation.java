/*
 * Blurs images loaded by Picasso with BlurTool at a fixed radius, and falls back to the unblurred
 * bitmap if blurring throws.
 */
package tv.newtv.weexlibrary.extend;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    private int mRadius;

    public BlurTransformation(int radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A zero or negative radius skips blurring and returns the input unchanged.
        if (mRadius <= 0) {
            return source;
        }
        Bitmap output = null;
        try {
            output = BlurTool.blur(source,mRadius);
        }catch (Exception e){
            output = source;
        }

        // Picasso expects the source to be recycled when a new bitmap is returned; on fallback the
        // source is the output and must stay alive.
        if (output != source) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Including the radius keeps cached results for different radii apart, so radius 10 and
        // radius 25 get distinct keys.
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
