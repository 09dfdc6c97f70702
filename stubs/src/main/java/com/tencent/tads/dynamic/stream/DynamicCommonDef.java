/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.stream;

final class DynamicCommonDef {
    static final String MODULE = "ott-stream";

    private DynamicCommonDef() {
    }
}
