/* Stand-in for the Tencent ktsdk shell (not served by any registry): the shell's calls into the SDK for its own reports; the plugin upgrade report is dropped (only logged). */
package com.tencent.ktsdk.main.shellmodule;

import java.util.Properties;

public class ShellInnerAPI {

    public static void reportPluginUpgrade(Properties properties) {
        ShellLog.i("ShellInnerAPI", "reportPluginUpgrade dropped: " + properties);
    }
}
