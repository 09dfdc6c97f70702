/* Stand-in for the Tencent Beacon report SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.ktsdkbeacon.event.open;

public class BeaconConfig {
    public static void builder() { }

    public static class Builder {
    }
}
