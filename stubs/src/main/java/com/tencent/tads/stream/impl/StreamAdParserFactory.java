/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream.impl;

import com.tencent.tads.stream.interfaces.IStreamAdParser;

public class StreamAdParserFactory {
    public static IStreamAdParser createParser(String type) {
        return "head_banner".equals(type) ? new HeadBannerAdParser() : null;
    }
}
