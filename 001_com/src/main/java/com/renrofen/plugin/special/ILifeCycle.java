/*
 * Four callbacks named after activity resume, pause, stop and destroy.
 */
package com.renrofen.plugin.special;

/**
 * 生命周期接口
 */
public interface ILifeCycle {
    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityPause();
}
