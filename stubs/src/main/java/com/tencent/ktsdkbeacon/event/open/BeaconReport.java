/* Stand-in for the Tencent Beacon report SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.ktsdkbeacon.event.open;

public class BeaconReport {
    public static String getInstance() { return null; }
}
