/* Stand-in for the Tencent ktsdk KTLocalConfigUtils (not served by any registry): the older name of the server-config reader; the project's LocalConfigUtils does the work. */
package com.tencent.ktsdk.common.config;

public class KTLocalConfigUtils extends LocalConfigUtils {
}
