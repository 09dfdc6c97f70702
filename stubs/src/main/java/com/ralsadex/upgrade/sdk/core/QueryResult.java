/* Stand-in for the TCL self-upgrade SDK's query result (com.ralsadex.upgrade.sdk, not served by any
 * registry): only the update info with its version name. */
package com.ralsadex.upgrade.sdk.core;

public class QueryResult {
    public static class UpdateInfo {
        public String versionName;

        @Override
        public String toString() {
            return "UpdateInfo{versionName='" + versionName + "'}";
        }
    }
}
