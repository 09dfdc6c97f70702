package com.renrofen.plugin.filter;

import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;
import com.renrofen.plugin.cms.CmsRemote3;

/**
 * Plugin entry for "filter". The latest constructed instance is kept in a static so presenters can
 * reach the CMS service through getInstance.
 */
public final class FilterPlugin extends PluginBase {

    private static FilterPlugin instance;
    private Long cacheId;
    private CmsRemote3 cmsService;

    FilterPlugin(AbstractPluginApplication application) {
        super(application);
        this.cacheId = 0l;
        instance = this;
    }

    public static FilterPlugin getInstance() {
        return instance;
    }

    @Override
    public final String getPluginName() {
        return "filter";
    }

    /**
     * Returns the cached state id and asks the CMS service only while it is still 0. A missing
     * service leaves 0, so the next call retries.
     */
    public final Long getAppInfo2() {
        if (this.cacheId == 0l) {
            if (this.cmsService == null) getCmsService();
            if (this.cmsService != null) {
                this.cacheId = this.cmsService.getState();
            }
        }
        return this.cacheId;
    }

    /**
     * Drops a cached binder whose remote side has died and looks up "cmsRemote" again. Returns
     * null when that lookup fails.
     */
    public final CmsRemote3 getCmsService() {
        if (this.cmsService != null) {
            if (!this.cmsService.asBinder().isBinderAlive()) {
                this.cmsService = null;
            }
        }
        if (this.cmsService == null) {
            this.cmsService = instance.getPluginInterface("cmsRemote");
        }
        return this.cmsService;
    }
}
