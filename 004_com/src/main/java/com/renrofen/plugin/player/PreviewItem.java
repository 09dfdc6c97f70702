package com.renrofen.plugin.player;

/**
 * The activity lifecycle stages a player item follows. The host forwards each of its own stages to
 * the item (PlayerCenter to its PlayerController), so the item can build, pause, resume and
 * release its player view in step with the screen.
 */
public interface PreviewItem {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
