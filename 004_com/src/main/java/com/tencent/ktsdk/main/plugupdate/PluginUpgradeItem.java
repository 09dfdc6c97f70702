package com.tencent.ktsdk.main.plugupdate;

import android.text.TextUtils;

/**
 * A plugin's upgrade answer (the "result" and "data" of the upgrade query) and the outcome of its
 * update.
 */
public class PluginUpgradeItem {
    public int mRetCode = -1;
    public String mRetMsg;
    public String mNewVersionBuild;
    public int mNewVersionCode;
    public String mNewVersionDesc;
    public String mNewVersionUrl;
    public int mNewVersionForce;
    public String mNewVersionMD5;
    public int mNewVersionSize;
    public String mFileName;
    public int mLocalVersionCode;
    public boolean mUpdateResult;

    /** A new version is offered when the query succeeded and names a download. */
    public static boolean isHasNewVersion(PluginUpgradeItem item) {
        return item != null && item.mRetCode == 0 && !TextUtils.isEmpty(item.mNewVersionUrl);
    }
}
