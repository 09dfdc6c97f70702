/*
 * Looks up the remote registered as "cmsRemote" through the shared BridgeHolder provider and casts
 * it; any exception, including a failed cast, is printed and yields null.
 */
package com.renrofen.libs.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.BridgeHolder;
import com.renrofen.plugin.cms.CmsRemote3;

public final class CmsServiceHelper {
    public static CmsRemote3 getCmsService() {
        CmsRemote3 service = null;
        try {
            service = (CmsRemote3) BridgeHolder.getInstance().remoteProvider.getRemote("cmsRemote");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return service;
    }
}
