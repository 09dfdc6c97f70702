/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.strategy;

public class AdStrategyManager {
    private static final AdStrategyManager INSTANCE = new AdStrategyManager();

    public static AdStrategyManager getInstance() {
        return INSTANCE;
    }

    /** No strategy is ever downloaded, so the given default holds. */
    public boolean checkSwitch(int id, boolean defaultValue) {
        return defaultValue;
    }
}
