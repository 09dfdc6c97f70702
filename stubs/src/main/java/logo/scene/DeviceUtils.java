/* Stand-in for a missing part of the Tencent TVK player SDK's logo code (not served by any registry): whether the logo surface is drawn on a hardware canvas, which Android offers from API 23. */
package logo.scene;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static boolean useHardwareCanvas(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
