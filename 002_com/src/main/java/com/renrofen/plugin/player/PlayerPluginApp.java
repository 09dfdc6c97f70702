/*
 * Entry object for the player plugin. The constructor stores the instance in a static field so
 * other classes can reach it through getAppInfo(), which returns null until the plugin framework
 * builds this object. It also resolves the exported "cmsRemote" interface on first use, caches it,
 * and caches one value read from it.
 */
package com.renrofen.plugin.player;

import android.os.RemoteException;

import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.PluginBase.PluginNotFoundException;
import com.renrofen.plugin.cms.CmsRemote2;

public final class PlayerPluginApp extends PluginBase {
    private Long duration = 0L;
    private CmsRemote2 cmsRemote;
    private static PlayerPluginApp instance;

    PlayerPluginApp(AbstractPluginApplication application) {
        super(application);
        instance = this;
    }

    public static PlayerPluginApp getAppInfo() {
        return instance;
    }

    @Override
    protected final String getPluginName() {
        return "player";
    }


    /**
     * Caches the remote's getVersion() result. A 0 result, a missing remote or a RemoteException
     * leaves the value at 0, so the remote is asked again on the next call.
     */
    public final Long getAppInfo2() {
        if (duration == 0) {
            if (null == cmsRemote) {
                getCmsRemote();
            }
            if (cmsRemote != null) {
                try {
                    duration = cmsRemote.getVersion();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    public final CmsRemote2 getCmsRemote() {
        if (cmsRemote == null) {
            try {
                cmsRemote = (CmsRemote2) instance.resolveExport("cmsRemote");
            } catch (PluginNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cmsRemote;
    }
}
