/*
 * A ShapeableImageView whose dispose clears its drawable and passes the view to ImageLoader.clear.
 * setUseTo and setIsPlaying accept values but have empty bodies, so calling them changes nothing.
 */
package tv.newtv.cboxtv.views.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.renrofen.pub.imageloader.ImageLoader;

public class RecycleImageView extends ShapeableImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    /**
     * The drawable is set to null before ImageLoader.clear is called with this view and its
     * context.
     */
    public void dispose() {
        setImageDrawable(null);
        ImageLoader.clear(getContext(), this);
    }

    public RecycleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseTo(int type){

    }

    public void setIsPlaying(boolean isPlaying) {
    }
}
