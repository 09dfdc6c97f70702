/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex;

public class InitConfig {
    private final Object imgAdapter;

    private InitConfig(Object imgAdapter) {
        this.imgAdapter = imgAdapter;
    }

    public static class Builder {
        private Object imgAdapter;

        public Builder setImgAdapter(Object imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(imgAdapter);
        }
    }
}
