/* Stand-in for the Tencent Shadow dynamic plugin host (not served by any registry): a plain host whose plugin loading always reports failure. */
package com.tencent.shadow.dynamic.host;

import java.io.File;
import java.util.concurrent.Future;

public interface PluginManagerUpdater {
    boolean wasUpdating();

    Future<File> update();

    File getLatest();

    Future<Boolean> isAvailable(File file);
}
