/*
 * Keeps the user-center plugin as a static instance and fetches, on demand, the cms plugin
 * interface registered under "cmsRemote" and its state value. The constructor must run before
 * either getter, because both getters read through instance.
 */
package com.renrofen.plugin.usercenter;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;
import com.renrofen.plugin.cms.CmsRemote3;

/**
 * User center plugin, gives access to the cms plugin's remote interface.
 */

public class UserCenterPlugin extends PluginBase {

    private static UserCenterPlugin instance;
    private CmsRemote3 cmsRemote;
    /**
     * 0 means not yet fetched. getCmsId tries again on every call while the value stays 0,
     * including after a failed lookup, which is only printed.
     */
    private Long cmsId = 0L;

    UserCenterPlugin(AbstractPluginApplication application) {
        super(application);
        instance = this;
        Log.d(UserCenterPlugin.class.getCanonicalName(), "instance()");
    }

    public static UserCenterPlugin getAppInfo2() {
        return instance;
    }

    public final Long getCmsId() {
        if (cmsId == 0) {

            try {
                cmsId = ((CmsRemote3) instance.getPluginInterface("cmsRemote")).getState();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return cmsId;
    }

    @Override
    public String getPluginName() {
        return "usercenter";
    }

    public final CmsRemote3 getCmsRemote() {
        // Once a non-null interface is cached, it is never looked up again.
        if (cmsRemote == null) {

            try {
                cmsRemote = ((CmsRemote3) instance.getPluginInterface("cmsRemote"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        return cmsRemote;
    }

}
