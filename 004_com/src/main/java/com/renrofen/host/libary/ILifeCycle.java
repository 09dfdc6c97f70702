package com.renrofen.host.libary;

/**
 * Lifecycle events of the activity it was registered with (XBaseActivity.lifeCycle(...)).
 */
public interface ILifeCycle {

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
