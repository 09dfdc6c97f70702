/*
 * Five no-argument lifecycle hooks that a sub player must implement.
 */
package com.renrofen.plugin.special.subplayer;

public interface PlayerLifecycle {

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();
}
