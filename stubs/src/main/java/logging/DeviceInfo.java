/* Stand-in for the Tencent TVK player SDK's device info (not served by any registry): the device model. */
package logging;

public class DeviceInfo {
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
}
