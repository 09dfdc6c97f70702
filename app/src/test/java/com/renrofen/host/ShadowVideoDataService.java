package com.renrofen.host;

import java.util.LinkedHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import tv.pelbevex.vds.VideoDataService;

/**
 * The host's part for the NewTV player SDK's VDS under Robolectric: VideoDataService resolves a play
 * address through native libraries built for Android devices only, which the JVM cannot load (its
 * player then never prepares). This shadow loads none and hands the address on as the one definition.
 */
@Implements(VideoDataService.class)
public class ShadowVideoDataService {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean start(String appVersion, String appKey, String deviceNumber, String userIdentifier,
                            String productId, String deliveryChannel, String cellularNumber) {
        return true;
    }

    @Implementation
    protected int addProgram(String key, String url, int type, StringBuffer handle) {
        handle.setLength(0);
        handle.append(url);
        return 0;
    }

    @Implementation
    protected int startPlay(String handle, LinkedHashMap<String, String> parms) {
        parms.put("HD*", handle);
        return 0;
    }
}
