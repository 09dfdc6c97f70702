/*
 * Runs refresh repeatedly on the main thread. startRefresh posts one reusable runnable after the
 * interval, and each run calls refresh and then reposts itself until removeRefresh cancels it.
 */
package com.renrofen.libs.refresh;

import com.renrofen.MainThreadPoster;

public abstract class RefreshInterval {

    private Runnable refreshRunnable;
    private int refreshInterval; //in ms

    public RefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    private void createRefreshRunnable(){
        // The runnable is built once and reused, so removeRefresh can cancel it by identity.
        if(refreshRunnable != null)
            return;

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refresh();
                startRefresh();
            }
        };
    }

    public abstract void refresh();

    public void removeRefresh(){
        if(refreshRunnable != null)
            MainThreadPoster.getInstance().removeCallback(refreshRunnable);
    }

    public void startRefresh(){
        createRefreshRunnable();

        MainThreadPoster.getInstance().postDelayed(refreshRunnable, refreshInterval);
    }
}
