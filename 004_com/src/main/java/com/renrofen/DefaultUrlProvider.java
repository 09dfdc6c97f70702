/*
 * Holds one shared BaseUrlProvider, created lazily unless setInstance replaced it first. Its own
 * getBaseUrl overloads ignore their arguments and return an empty string.
 */
package com.renrofen;

public class DefaultUrlProvider implements BaseUrlProvider {

    private static BaseUrlProvider instance;

    /**
     * Builds the default provider on the first call only; after setInstance(null), the next call
     * builds a new default.
     */
    public synchronized static BaseUrlProvider getInstance() {
        if (instance == null) {
            instance = new DefaultUrlProvider();
        }
        return instance;
    }

    public static void setInstance(BaseUrlProvider instance) {
        DefaultUrlProvider.instance = instance;
    }


    @Override
    public String getBaseUrl(String flag) {
        return "";
    }

    @Override
    public String getBaseUrl(String channel, String type) {
        return "";
    }
}
