/* Stand-in for the Tencent TVK player SDK's file helper (not served by any registry): a file of the given name in a folder of the app's cache. */
package com.tencent.qqlive.tvkplayer.thirdparties;

public class FileSystem {
    public static java.io.File getProperFile(android.content.Context context, String dir, String name) {
        if (context == null) {
            return null;
        }
        return new java.io.File(new java.io.File(context.getCacheDir(), dir), name);
    }
}
