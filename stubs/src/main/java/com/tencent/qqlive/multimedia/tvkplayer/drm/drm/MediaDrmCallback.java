/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.drm.drm;

public interface MediaDrmCallback {
    byte[] executeKeyRequest(java.util.UUID p0, com.tencent.qqlive.multimedia.tvkplayer.drm.drm.ExoMediaDrm.KeyRequest p1, String p2) throws Exception;
    byte[] executeProvisionRequest(java.util.UUID p0, com.tencent.qqlive.multimedia.tvkplayer.drm.drm.ExoMediaDrm.ProvisionRequest p1) throws java.io.IOException;
}
