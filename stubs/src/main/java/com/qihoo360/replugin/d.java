/* Stand-in for RePlugin's obfuscated com.qihoo360.replugin.d (not served by any registry):
 * a() tells whether the host framework is initialized, always true with built-in plugins. */
package com.qihoo360.replugin;

public class d {
    public static boolean a() {
        return RePlugin.isHostInitialized();
    }
}
