/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, String> sCustomOptions = new HashMap<>();
    private static final Map<String, Class<?>> sModules = new HashMap<>();
    private static final Map<String, Class<?>> sComponents = new HashMap<>();
    private static volatile boolean sInitialized;

    public static void addCustomOptions(String key, String value) {
        synchronized (sCustomOptions) {
            sCustomOptions.put(key, value);
        }
    }

    public static void initialize(Application application, InitConfig config) {
        sInitialized = true;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        synchronized (sModules) {
            sModules.put(name, moduleClass);
        }
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        synchronized (sComponents) {
            sComponents.put(type, componentClass);
        }
        return true;
    }

    public static void reload() {
    }
}
