/*
 * Keeps one process-wide ITencentCp: registerInstance sets it, or else get builds this default,
 * whose prepare returns false and whose jump does nothing.
 */
package com.renrofen;

import android.app.Application;

/**
 * 如果省份使用腾讯的前端或者模板，使用该类
 */
public class TencentCP implements ITencentCp {

    private static ITencentCp mTencentCp;

    public static void registerInstance(ITencentCp tencentCp) {
        mTencentCp = tencentCp;
    }

    /**
     * The Application argument is ignored, and the default is created with a double-checked lock
     * on the class.
     */
    public static ITencentCp get(Application context) {
        if (mTencentCp == null) {
            synchronized (TencentCP.class) {
                if (mTencentCp == null) {
                    mTencentCp = new TencentCP();
                }
            }
        }
        return mTencentCp;
    }

    @Override
    public boolean prepare(String tabId, String modelId) {
        return false;
    }

    @Override
    public void jump(String type) {

    }
}
