package com.renrofen.sdkapi;

import android.app.Activity;

/**
 * The app's side of the message windows: the activity on screen, over which they show.
 */
public interface WindowHandel {

    Activity getCurWindow();
}
