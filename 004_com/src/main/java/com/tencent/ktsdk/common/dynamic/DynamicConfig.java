/*
 * Settings and logger passed into the dynamically loaded service's constructor.
 */
package com.tencent.ktsdk.common.dynamic;

import com.tencent.ktsdk.main.shellmodule.UniSdkCommonLog;

public interface DynamicConfig {

    boolean isDebugMode();

    boolean isTestChannel();

    UniSdkCommonLog getCommonLog();

}
