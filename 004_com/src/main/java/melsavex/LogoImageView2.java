/*
 * Image view carrying an extra bitmap reference; setBitmap only stores it and getBitmap returns
 * it, without changing what the view draws.
 */
package melsavex;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

public class LogoImageView2 extends AppCompatImageView {

    private Bitmap logoBitmap;

    public LogoImageView2(Context context) {
        super(context);
    }

    public Bitmap getBitmap() {
        return logoBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        logoBitmap = bitmap;
    }

}
