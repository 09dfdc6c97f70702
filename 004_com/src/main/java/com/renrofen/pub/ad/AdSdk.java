package com.renrofen.pub.ad;

/**
 * Entry of the ad calls for the pages: requests (AdRequestCreator), the popup remote and the
 * result parser.
 */
public final class AdSdk {

    private static final AdRemote REMOTE = new AdRemote();
    private static final AdHelper PARSER = new AdHelper();

    private AdSdk() {
    }

    public static AdRemote getAdRemote() {
        return REMOTE;
    }

    public static AdRequestCreator newRequest() {
        return AdDispatcher.createRequest();
    }

    public static AdHelper getParser() {
        return PARSER;
    }
}
