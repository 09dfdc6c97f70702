/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import com.tencent.tads.main.ITadWrapper;

public class LaunchCanvasAdLoader implements ITadWrapper {
    private String id;
    private TadOrder order;

    public String getId() {
        return id;
    }

    public TadOrder getTadOrder() {
        return order;
    }
}
