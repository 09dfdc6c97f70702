/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import com.tencent.tads.main.IChannelAdLoader;

public class ChannelAdLoader implements IChannelAdLoader {
    private String channel;

    @Override
    public String getChannel() {
        return channel;
    }
}
