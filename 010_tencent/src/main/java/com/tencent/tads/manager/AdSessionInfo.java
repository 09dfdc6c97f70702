/*
 * Lazily creates one shared instance and, on that first creation only, initializes
 * AdCoreInitializer with Md5Util.getInitParams(). The getters then read session, device, channel
 * and version values from AdCoreService and TadService.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.service.AdCoreInitializer;
import com.tencent.adcore.service.AdCoreService;
import com.tencent.tads.service.TadService;
import com.tencent.tads.utility.Md5Util;

public class AdSessionInfo {

    private static AdSessionInfo instance = null;

    private AdSessionInfo() {
        super();
    }

    public static synchronized AdSessionInfo getInstance() {
        if (instance == null) {
            instance = new AdSessionInfo();
            // Init runs inside the synchronized method before the instance is returned, so
            // concurrent first callers cannot see the instance before init has run.
            AdCoreInitializer.getInstance().init(Md5Util.getInitParams());
        }
        return instance;
    }

    public String getSessionId() {
        return AdCoreService.getInstance().getSessionId();
    }

    public String getChannel() {
        return TadService.getInstance().getChannel();
    }

    public String getDeviceId() {
        return AdCoreService.getInstance().getDeviceId();
    }

    public String getVersion() {
        return TadService.getInstance().getVersion();
    }

    /**
     * Always returns true.
     */
    public boolean isSupported() {
        boolean ret = true;
        return ret;
    }

}
