/* Stand-in for the Newtv OTT SDK's native interface (tv.newtv.ottsdk; the calls the device login makes). */
package tv.newtv.ottsdk;

public interface NativeApiInterface {
    /** Hands a value (e.g. "DEVICE_LICENSE") to the native layer. */
    void setData(String key, String value);

    /** Logs the device in; the server's answer as JSON. */
    String loginDeviceLogin(int appType);
}
