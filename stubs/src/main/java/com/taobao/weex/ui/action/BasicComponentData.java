/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public String mRef;
    public String mComponentType;

    public BasicComponentData(String ref, String componentType) {
        this.mRef = ref;
        this.mComponentType = componentType;
    }
}
