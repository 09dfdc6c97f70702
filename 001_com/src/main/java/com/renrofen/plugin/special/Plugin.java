/*
 * Plugin entry named "special" that keeps the most recently constructed instance in a static field
 * and lazily fetches a CMS remote and its token. getToken obtains the remote on demand and then
 * asks it for the token. The constructor must run first, because getCmsRemote looks the remote up
 * through the static instance.
 */
package com.renrofen.plugin.special;

import android.os.RemoteException;

import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.BasePlugin;
import com.renrofen.plugin.cms.CmsRemote;

public class Plugin extends BasePlugin {

    private static Plugin plugin;
    private Long mToken = 0l;
    private CmsRemote mCmsRemote;

    Plugin(AbstractPluginApplication application) {
        super(application);
        plugin = this;
    }

    @Override
    protected String getPluginName() {
        return "special";
    }

    @Override
    protected void bindBinders() {
    }

    public Long getToken() {
        // Zero means no token yet. If the remote is missing or throws, the value stays 0 and the
        // next call tries again.
        if (mToken == 0l) {
            if (mCmsRemote == null) {
                getCmsRemote();
            }
            if (mCmsRemote != null) {
                try {
                    mToken = mCmsRemote.getToken();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return mToken;
    }

    public CmsRemote getCmsRemote() {
        if (mCmsRemote == null) {
            try {
                // When the lookup fails, the exception is printed and null is returned, so callers
                // must handle null.
                mCmsRemote = (CmsRemote) plugin.getRemote("cmsRemote");
            } catch (PluginNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mCmsRemote;
    }

    public static Plugin getPlugin() {
        return plugin;
    }
}
