package tv.pelbevex.icntvplayersdk;

import android.graphics.Bitmap;

/**
 * Result of BasePlayer.takeScreenShot: the captured frame, or a failure.
 */
public interface OnTakeShotListener {

    void onTakeShotSuccess(Bitmap bitmap);

    void onTakeShotFailed();
}
