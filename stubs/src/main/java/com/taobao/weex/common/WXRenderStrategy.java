/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
