/*
 * Declares the controls for an ad player: set a data source, play, pause, resume and stop it, move
 * it into another container view, release it, and set a placeholder image.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface AdPlayer {

    void setDataSource(Object data);

    void play();

    void stop();

    void pause();

    void resume();

    void change(View container);

    void release();

    boolean isPlaying();

    void setPlaceHolder(Bitmap bitmap);

    void setPlaceHolder(int resId);

    void setPlaceHolder(Drawable drawable);
}
