/* Stand-in for the Tencent ktsdk DailyLogUtils (not served by any registry): the older name of the log directory helper; the project's DailyLogUtil does the work. */
package com.tencent.ktsdk.common.log;

public class DailyLogUtils extends DailyLogUtil {
}
