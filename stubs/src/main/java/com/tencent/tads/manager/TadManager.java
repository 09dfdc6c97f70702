/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.manager;

import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.ITadOrder;

import java.util.ArrayList;

/** Holds no orders: every lookup finds nothing and every request is a no-op. */
public class TadManager {
    private static final TadManager INSTANCE = new TadManager();

    public static class OrderResult {
        public TadOrder order;
        public TadOrder pojo;
    }

    public static TadManager getInstance() {
        return INSTANCE;
    }

    public static ITadOrder getStreamOrder(String id) {
        return null;
    }

    public static FullScreenFocusAdLoader getFullScreenFocusAdLoader(boolean consume) {
        return null;
    }

    public static LaunchCanvasAdLoader getLaunchCanvasAdLoader() {
        return null;
    }

    public static ExitAdLoader getExitAdLoader() {
        return null;
    }

    public static void recordChannelExposure(String channel) {
    }

    public ITadOrder findOrder(String oid) {
        return null;
    }

    public void start(boolean flag) {
    }

    public void stop(boolean flag) {
    }

    public void addChannelAdLoader(ChannelAdLoader loader) {
    }

    public void requestChannelAd(ChannelAdLoader loader, Object listener) {
    }

    public void updateChannelAds(ArrayList<String> ids) {
    }

    public void updateSplashCache() {
    }

    public void preloadExitAd(Object config) {
    }

    public void addLaunchCanvasPlayRound() {
    }
}
