/*
 * Looks up base URLs by key through an IBootGuide registered at run time, and answers an empty
 * string while none is registered.
 */
package com.renrofen.libs;

import com.renrofen.IBootGuide;

public class BootGuide implements IBootGuide {

    private static IBootGuide mInstance;

    public static void registerInstance(IBootGuide instance) {
        mInstance = instance;
    }

    public static String getBaseUrl(String key){
        // The empty string applies only with no registration; a null from a registered
        // implementation is returned unchanged.
        return mInstance != null ? mInstance.getValue(key) : "";
    }

    public static String getBaseUrl(String key,String subKey){
        return mInstance != null ? mInstance.getValue(key,subKey) : "";
    }

    /**
     * This class's own lookups always return null.
     */
    @Override
    public String getValue(String key) {
        return null;
    }

    @Override
    public String getValue(String key, String subKey) {
        return null;
    }
}
