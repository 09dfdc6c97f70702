/* Stand-in for the Tencent ktsdk CommonDeviceUtils (not served by any registry): the older name of the SDK's device info helper; answers from the project's common.net.DeviceUtils. */
package com.tencent.ktsdk.common.common;

import android.content.Context;

import com.tencent.ktsdk.common.net.DeviceUtils;

public class CommonDeviceUtils {

    public static String getAndroidID(Context context) {
        return DeviceUtils.getAndroidId();
    }

    public static String getBoard(Context context) {
        return DeviceUtils.getBoard(context);
    }

    public static int getCPUNumCores() {
        return DeviceUtils.getCpuCoreCount();
    }

    public static String getDevice() {
        return DeviceUtils.getDevice();
    }

    public static String getEthMac(Context context) {
        return DeviceUtils.getEthernetMacAddress(context);
    }

    public static String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }

    /** URL-encoded model (ROM build name where the ROM gives one), as the QUA needs it. */
    public static String getModel(Context context) {
        return DeviceUtils.getVRomModel(context);
    }

    /** Total memory in KB. */
    public static int getTotalMemory() {
        return DeviceUtils.getTotalMemory();
    }

    public static String getWifiMacAddr(Context context) {
        return DeviceUtils.getWifiMacAddress(context);
    }
}
