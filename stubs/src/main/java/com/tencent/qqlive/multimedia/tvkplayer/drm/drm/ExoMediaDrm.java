/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.drm.drm;

public class ExoMediaDrm {

    public static class KeyRequest {
    }

    /** A provisioning request of the DRM: its data. */
    public static class ProvisionRequest {
        private final byte[] data;

        public ProvisionRequest(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
