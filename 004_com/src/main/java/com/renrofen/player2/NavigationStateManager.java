/*
 * Holds a process-wide NavigationManager: getInstance lazily creates a do-nothing default whose
 * getters return empty strings or false and whose setters and observer methods ignore their input,
 * while setInstance swaps in another implementation.
 */
package com.renrofen.player2;

import com.renrofen.NavigationManager;
import com.renrofen.libs.callback.NavigationChange;

public final class NavigationStateManager implements NavigationManager {

    private NavigationStateManager() {
    }

    private static NavigationManager instance;

    public synchronized static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationStateManager();
        }
        return instance;
    }

    /**
     * Not synchronized with getInstance; passing null makes the next getInstance call create a
     * fresh default.
     */
    public static void setInstance(NavigationManager iNavigationController) {
        NavigationStateManager.instance = iNavigationController;
    }

    public static final int DEFAULT_SCROLL_STATE = 3;

    @Override
    public String getCurrentUUID() {
        return "";
    }

    @Override
    public void setCurrentUUID(String uuid) {
    }

    @Override
    public void setCurrentNavTitle(String currentNavTitle) {
    }

    @Override
    public String getCurrentNavTitle() {
        return "";
    }

    @Override
    public boolean isCurrentPage(String uuid) {
        // No uuid matches, including the empty one from getCurrentUUID.
        return false;
    }

    @Override
    public void setScrollState(int state) {
    }

    @Override
    public void attach(NavigationChange observer) {
    }

    @Override
    public void detach(NavigationChange observer) {
    }
}
