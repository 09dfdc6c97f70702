/*
 * Gives access to one INavigation. A registered implementation wins; otherwise get() lazily makes
 * this no-op default.
 */
package com.renrofen.invoker;

import com.renrofen.INavigation;
import com.renrofen.libs.callback.NavigationChange;

public final class Navigation implements INavigation {
    public static final int VERSION = 3;

    private static INavigation mInstance;
    /**
     * Private, so a default instance can only come from get().
     */
    private Navigation() {
    }
    public static void registerInstance(INavigation navigation) {
        mInstance = navigation;
    }
    public static INavigation get() {
        if (mInstance == null) {
            synchronized(Navigation.class) {
                if(mInstance == null) {
                   mInstance = new Navigation();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void setScrollState(int state) {
    }

    @Override
    public void setCurrentUUID(String currentUUID) {

    }

    /**
     * Always false in this default, so no page is ever treated as current.
     */
    @Override
    public boolean isCurrentPage(String currentUUID) {
        return false;
    }

    /**
     * Listeners are not stored, so with this default they are never notified of changes.
     */
    @Override
    public void attach(NavigationChange change) {

    }

    @Override
    public void detach(NavigationChange change) {

    }

    @Override
    public String getCurrentNavTitle() {
        // Returns an empty title rather than null.
        return "";
    }

    @Override
    public void setCurrentNavTitle(String currentNavTitle) {

    }
}
