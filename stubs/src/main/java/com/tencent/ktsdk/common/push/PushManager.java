/* Stand-in for the Tencent ktsdk PushManager (not served by any registry): the push entry point; startPush opens the config push channel through the project's PushUtils. */
package com.tencent.ktsdk.common.push;

public class PushManager {
    public static void startPush() {
        PushUtils.startConfigWssChannel();
    }
}
