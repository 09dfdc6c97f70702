/*
 * Forwards the string to the "logRemote" plugin service under code 88; any exception raised on the
 * way is caught and handed to a_2.a.
 */
package com.renrofen.libs.router;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.libs.ExportResolver;
import com.renrofen.plugin.publib.UpLogRemote2;

public final class ActionLauncher {

    public static void reportLog(String s) {
        try {
            ((UpLogRemote2) ExportResolver.getInstance().plugin.getService("logRemote")).logMessage(88,s);
        } catch (Exception e) {
            a_2.a(e);
        }
    }
}
