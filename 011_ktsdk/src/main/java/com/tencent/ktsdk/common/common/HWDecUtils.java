/*
 * Estimates whether the device can hardware-decode 4K HEVC video. checkIsSupport4KHw queues a task
 * on the shared common executor. The task scans the platform codec list by reflection and records
 * the largest pixel capacity of the first hardware HEVC decoder in the static maxHwVideoCap. It
 * maps that capacity to a player level and reports level 28 or higher as supported. The static
 * fields persist across calls and the capacity is never reset, so a later scan can only keep or
 * raise it. The listener is called on the executor thread, not on the caller's thread.
 */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HWDecUtils {

    private static final String TAG = "HWDecUtils";

    /**
     * Largest pixel capacity seen so far. It stays 0 until a scan finds a hardware HEVC decoder,
     * and 0 maps to PLAYER_LEVEL_1.
     */
    private static int maxHwVideoCap = 0;
    /**
     * MIME types gathered from non-software decoders during one scan; cleared at the start of each
     * scan.
     */
    private static final ArrayList<String> supportedHevcTypes = new ArrayList<String>();

    /**
     * getPlayerLevel only ever returns levels 1, 11, 16, 21, 28 and 33 from this set.
     */
    public static final int PLAYER_LEVEL_1 = 1;
    public static final int PLAYER_LEVEL_6 = 6;
    public static final int PLAYER_LEVEL_11 = 11;
    public static final int PLAYER_LEVEL_16 = 16;
    public static final int PLAYER_LEVEL_21 = 21;
    public static final int PLAYER_LEVEL_26 = 26;
    public static final int PLAYER_LEVEL_28 = 28;
    public static final int PLAYER_LEVEL_33 = 33;

    public interface HWSupport4KListener {
        public void onResult(boolean isSupport);
    }

    /**
     * A null listener is logged and nothing is queued. Otherwise the result arrives
     * asynchronously. A scan that throws still calls the listener, which is then judged on
     * whatever capacity is already stored.
     */
    public static void checkIsSupport4KHw(final HWSupport4KListener listener) {
        if (null == listener) {
            TVCommonLog.e(TAG, "error HWSupport4KListener is null");
            return;
        }

        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {

                queryHevcCodecCapability();

                int hevclv = getPlayerLevel();
                TVCommonLog.i(TAG, "hevclv: " + hevclv);

                // Example: a capacity of 2228224 is below 8294400, gives level 28 and reports
                // true; 983040 gives level 21 and reports false.
                if (hevclv >= PLAYER_LEVEL_28){
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * Checks the thresholds in ascending order and takes the first band the capacity falls under.
     * A capacity of 33177600 or more falls through and keeps the initial PLAYER_LEVEL_33. Example:
     * 8912896 is not below 8294400 but is below 33177600, so the level is 33.
     */
    private static int getPlayerLevel() {
        int level = PLAYER_LEVEL_33;
        if (maxHwVideoCap < 129600) {
            level = PLAYER_LEVEL_1;
        } else if (maxHwVideoCap < 407040) {
            level = PLAYER_LEVEL_11;
        } else if (maxHwVideoCap < 921600) {
            level = PLAYER_LEVEL_16;
        } else if (maxHwVideoCap < 2073600) {
            level = PLAYER_LEVEL_21;
        } else if (maxHwVideoCap < 8294400) {
            level = PLAYER_LEVEL_28;
        } else if (maxHwVideoCap < 33177600) {
            level = PLAYER_LEVEL_33;
        }

        return level;
    }

    /**
     * Every method and field is resolved before the scan starts, so a missing member throws early
     * and is only logged.
     */
    private static void queryHevcCodecCapability() {
        try {
            // Method for MediaCodecList.java
            Class MediaCodecListClass = Class.forName("android.media.MediaCodecList");
            Method getCodecCountMethod = MediaCodecListClass.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAtMethod = MediaCodecListClass.getDeclaredMethod("getCodecInfoAt", int.class);

            // Method for MediaCodecInfo.java
            Class MediaCodecInfoClass = Class.forName("android.media.MediaCodecInfo");
            Method getSupportedTypesMethod = MediaCodecInfoClass.getDeclaredMethod("getSupportedTypes");
            Method getCodecInfoNameMethod = MediaCodecInfoClass.getDeclaredMethod("getName");
            Method isEncoderMethod = MediaCodecInfoClass.getDeclaredMethod("isEncoder");
            Method getCapabilitiesForTypeMethod = MediaCodecInfoClass.getDeclaredMethod("getCapabilitiesForType", String.class);

            // Method for MediaCodecInfo$CodecCapabilities.java
            Class CodecCapabilitiesClass = Class.forName("android.media.MediaCodecInfo$CodecCapabilities");
            Field profileLevels = CodecCapabilitiesClass.getDeclaredField("profileLevels");

            // Method for MediaCodecInfo$CodecProfileLevel.java
            Class CodecProfileLevelClass = Class.forName("android.media.MediaCodecInfo$CodecProfileLevel");
            Field profileLevel = CodecProfileLevelClass.getDeclaredField("level");
            Field profileProfile = CodecProfileLevelClass.getDeclaredField("profile");

            // Extract capabilities from all MediaCodecInfos
            supportedHevcTypes.clear();
            // getCodecCount and getCodecInfoAt are static, so they are invoked with a null
            // receiver.
            int nCodecCount = (Integer) getCodecCountMethod.invoke(null);

            for (int nCodecIndex = 0; nCodecIndex < nCodecCount; nCodecIndex++) {
                Object MediaCodecInfoObj = getCodecInfoAtMethod.invoke(null, nCodecIndex);

                boolean isEncode = (boolean) isEncoderMethod.invoke(MediaCodecInfoObj);
                if (isEncode) {
                    continue;
                }

                // Skip software decoders.
                String codecName = ((String) getCodecInfoNameMethod.invoke(MediaCodecInfoObj)).toLowerCase();
                String[] supportedTypes = (String[]) getSupportedTypesMethod.invoke(MediaCodecInfoObj);
                for (String type : supportedTypes) {
                    if (!(codecName.contains(".google.")) && !(codecName.contains(".sw.")) && !(codecName.contains(".GOOGLE."))
                            && !(codecName.contains(".SW."))) {
                        supportedHevcTypes.add(type);
                        // The list holds types from every decoder scanned so far. The method
                        // returns as soon as video/hevc appears, so the capabilities read here
                        // belong to the current decoder: the first non-software decoder that lists
                        // HEVC.
                        if (supportedHevcTypes.contains("video/hevc")) {
                            Object codecCapabilitiesObj = getCapabilitiesForTypeMethod.invoke(MediaCodecInfoObj, "video/hevc");
                            Object[] nPointer = (Object[]) profileLevels.get(codecCapabilitiesObj);
                            // Each profile-level entry is turned into a pixel capacity, and the
                            // largest one is kept in maxHwVideoCap.
                            for (Object cstyle : nPointer) {
                                int level = profileLevel.getInt(cstyle);
                                int profile = profileProfile.getInt(cstyle);
                                int iTempPix = getMaxPixelsForProfile(profile, level);
                                if (iTempPix >= maxHwVideoCap) {
                                    maxHwVideoCap = iTempPix;
                                }
                            }

                            TVCommonLog.i(TAG, "mHWVideoMaxCap:" + maxHwVideoCap);
                            // Ends the scan, so no later decoder can change the capacity in this
                            // run.
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any reflection or cast failure ends the scan with only a log entry, and
            // maxHwVideoCap keeps its earlier value.
            TVCommonLog.e(TAG, e.getMessage());
        }
    }

    // Maps an HEVC level flag to the pixel capacity used for the player level.
    private static int getMaxPixelsForProfile(int profile, int level) {
        int iTempPix;
        // Level flags are single bits, grouped into runs that share one capacity. Example: level
        // 4096 gives 2228224, which getPlayerLevel turns into level 28.
        switch (level) {
            case 1:
            case 2:
                iTempPix = 36864;
                break;

            case 4:
            case 8:
                iTempPix = 122880;
                break;

            case 16:
            case 32:
                iTempPix = 245760;
                break;

            case 64:
            case 128:
                iTempPix = 552960;
                break;

            case 256:
            case 512:
                iTempPix = 983040;
                break;

            case 1024:
            case 2048:
            case 4096:
            case 8192:
                iTempPix = 2228224;
                break;

            case 16384:
            case 32768:
            case 65536:
            case 131072:
            case 262144:
            case 524288:
                iTempPix = 8912896;
                break;

            case 1048576:
            case 2097152:
            case 4194304:
            case 8388608:
            case 16777216:
            case 33554432:
                iTempPix = 35651584;
                break;

            // Any other value, including 0, gets 552960, which getPlayerLevel turns into level 16.
            default:
                iTempPix = 552960;
                break;
        }
        return iTempPix;
    }
}
