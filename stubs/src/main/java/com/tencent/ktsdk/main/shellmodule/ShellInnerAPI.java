/* Stand-in for the Tencent ktsdk shell (not served by any registry): the shell's calls into the SDK for its own reports; the plugin upgrade report is dropped (only logged). */
package com.tencent.ktsdk.main.shellmodule;

import java.util.Properties;

public class ShellInnerAPI {
    /** The SDK's common API that ShellExternalAPI calls by name (the body's CommonShellAPI). */
    public static final String COMMON_API_CLASS = "com.tencent.ktsdk.common.common.CommonShellAPI";

    public static void reportPluginUpgrade(Properties properties) {
        ShellLog.i("ShellInnerAPI", "reportPluginUpgrade dropped: " + properties);
    }
}
