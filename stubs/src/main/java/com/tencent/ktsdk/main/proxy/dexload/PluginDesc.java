/* Stand-in for the Tencent ktsdk shell (not served by any registry): the description of a plugin, parsed from its xml. */
package com.tencent.ktsdk.main.proxy.dexload;

import java.util.List;
import java.util.Map;

public class PluginDesc {
    public List<HostInfo> hostInfos;
    /** File name to md5. */
    public Map<String, String> files;
    public String patchVer;
    public String versionName;
    public String patchName;
    public String type;
}
