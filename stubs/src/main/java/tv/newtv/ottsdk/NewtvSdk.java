/* Stand-in for the Newtv OTT SDK (tv.newtv.ottsdk.NewtvSdk, a vendor SDK with native code, not served by any registry): there is no ad server, so every ad request answers "no ad" (null) and reports are not delivered. */
package tv.newtv.ottsdk;

import java.util.HashMap;
import java.util.Map;

public class NewtvSdk {

    /** The native layer: it keeps the data set on it; the device login is a licence check, which no
        licence server here grants, so it always answers with a refusal. */
    public static NativeApiInterface nativeApiInterface = new NativeApiInterface() {
        private final Map<String, String> data = new HashMap<>();

        @Override
        public void setData(String key, String value) {
            data.put(key, value);
        }

        @Override
        public String loginDeviceLogin(int appType) {
            return "{\"status\":\"-1\"}";
        }
    };

    private static final NewtvSdk INSTANCE = new NewtvSdk();

    private final Map<String, String> serverAddress = new HashMap<>();
    private final Ad adObj = new Ad();

    public static NewtvSdk getInstance() {
        return INSTANCE;
    }

    /** Server addresses by name ("AD" → ad server domain). */
    public void setServerAddress(Map<String, String> map) {
        if (map != null) {
            serverAddress.putAll(map);
        }
    }

    public Ad getAdObj() {
        return adObj;
    }

    /** The SDK's ad module. */
    public static class Ad {

        /** The ad for the request parameters; null: no ad. */
        public StringBuffer getAD(HashMap<String, String> params) {
            return null;
        }

        /** The locally cached ad; null: none. */
        public StringBuffer getLocalAd(String ext) {
            return null;
        }

        /** Sends an exposure report; the SDK result code, -1: not sent. */
        public int report(HashMap<String, String> params) {
            return -1;
        }
    }
}
