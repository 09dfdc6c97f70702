/* Stand-in for the pelbevex ad SDK's native-library extractor (an ad service's library, not served by any registry): the app's native libraries are absent here, so nothing is copied and the SDK's load fails, leaving it without ads. */
package tv.pelbevex.adsdk.utils;

import android.content.Context;

public class SoLibManager {
    public boolean copyPluginSoLib(Context context, String apkPath, String libDir, String libName) {
        return false;
    }
}
