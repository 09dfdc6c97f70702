/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): holds the app key set through QtConfigure. */
package com.quick.qt.commonsdk;

public class UMConfigure {
    public static String sAppkey;
}
