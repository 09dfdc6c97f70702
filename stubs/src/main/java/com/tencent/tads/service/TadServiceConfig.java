/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.service;

import java.util.ArrayList;
import java.util.HashMap;

public class TadServiceConfig {
    private static final TadServiceConfig INSTANCE = new TadServiceConfig();

    public static TadServiceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isThirdPartyMonitorEnabled() {
        return false;
    }

    public HashMap<String, ArrayList<String>> getOidAdTypeMap() {
        return new HashMap<String, ArrayList<String>>();
    }

    public String getDp3ReportUrl() {
        return "";
    }
}
