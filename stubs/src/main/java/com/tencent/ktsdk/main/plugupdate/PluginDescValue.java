/* Stand-in for the Tencent ktsdk shell (not served by any registry): a plugin's description as parsed from its desc xml (version, name, type, the hosts it depends on, file md5s). */
package com.tencent.ktsdk.main.plugupdate;

import java.util.List;
import java.util.Map;

public class PluginDescValue {
    public String mVersion;
    public String mVersionName;
    public String mPluginName;
    public String mType;
    public List<PluginDepend> mDepends;
    /** File name to md5. */
    public Map<String, String> mFilesMD5;

    /** mVersion as a number; -1 when the description names none or no number. */
    public int getVersionCode() {
        try {
            return Integer.parseInt(mVersion.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
