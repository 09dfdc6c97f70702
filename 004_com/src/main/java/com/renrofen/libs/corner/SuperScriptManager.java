/*
 * Lazily created process-wide SuperscriptProcessor whose own methods return null or do nothing. A
 * real processor can be registered to replace it for all later getInstance callers.
 */
package com.renrofen.libs.corner;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.SuperscriptProcessor;
import com.renrofen.pub.bean.CornerItem;

public class SuperScriptManager implements SuperscriptProcessor {

    private SuperScriptManager() {
    }

    private static SuperscriptProcessor mCorner;

    /**
     * Synchronized so that concurrent first calls create only one default instance.
     */
    public static synchronized SuperscriptProcessor getInstance(){
        if(mCorner== null){
            mCorner=new SuperScriptManager();
        }
        return mCorner;
    }

    /**
     * Unsynchronized assignment; passing null makes the next getInstance create a fresh default.
     */
    public static void registerInstance(SuperscriptProcessor corner) {
        mCorner = corner;
    }

    @Override
    public CornerItem getSuperscriptInfoById(String id) {
        return null;
    }

    @Override
    public void processSuperScript(SuperscriptBuilder builder) {
    }

    @Override
    public void processVipSuperScript(Context context, String libName, String recommendType, int defaultLeft, ViewGroup viewGroup) {
    }

    @Override
    public void processAdCorner(ViewGroup viewGroup, int recommend) {
    }
}
