/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): page tracker; page calls are accepted and dropped. */
package com.aliyun.atm.analytics;

import android.content.Context;

import java.util.Map;

public class ATMPageTracker {
    private static final ATMPageTracker INSTANCE = new ATMPageTracker();

    public static ATMPageTracker getInstance() {
        return INSTANCE;
    }

    public void pageAppear(Context context) {
    }

    public void pageDisAppear(Context context) {
    }

    public void updatePageName(Context context, String pageName) {
    }

    public void updateCurrentSpm(Context context, String spm) {
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
    }

    public void updateNextPageProperties(Map<String, String> properties) {
    }
}
