package com.renrofen.pub.ad;

/**
 * Entry of the ad calls for the user centre pages: new requests, and the helper that reads a
 * result and reports the shown ad.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private static final AdHelper HELPER = new AdHelper();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static AdManager getLoader() {
        return INSTANCE;
    }

    public AdManager getAdClient() {
        return this;
    }

    public AdRequestCreator newRequest() {
        return AdDispatcher.createRequest();
    }

    public static AdHelper getAdHelper() {
        return HELPER;
    }

    public static AdHelper getHelper() {
        return HELPER;
    }
}
