/*
 * Estimates whether the device's hardware decoders can handle 4K HEVC video. A background task
 * scans Android's codec list through reflection and keeps the largest sample figure derived from
 * the HEVC profile levels of the first non-software decoder that lists HEVC. It then buckets that
 * figure into a coarse level and tells a listener whether the level reaches 28. The scan results
 * live in static fields that every query reads and updates.
 */
package com.tencent.ktsdk.common.net;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HWDecUtils {

    /**
     * Largest value from toMaxLumaSamples seen so far; scans never reset it, so it only grows.
     */
    private static int maxCapability = 0;
    /**
     * Types of the hardware decoders collected during the current scan; cleared at the start of
     * each scan.
     */
    private static final ArrayList<String> supportedTypes = new ArrayList<>();

    public interface HWSupport4KListener {
        void onResult(boolean hw4KSupport);
    }

    /**
     * Buckets maxCapability by thresholds; for example 983040 lies between 921600 and 2073600 and
     * gives 21, while 0, the value before any successful scan, gives 1.
     */
    private static int getHevcLevel() {
        int hwhevclv;
        if (maxCapability < 129600) {
            hwhevclv = 1;
        } else if (maxCapability < 407040) {
            hwhevclv = 11;
        } else if (maxCapability < 921600) {
            hwhevclv = 16;
        } else if (maxCapability < 2073600) {
            hwhevclv = 21;
        } else if (maxCapability < 8294400) {
            hwhevclv = 28;
        } else {
            hwhevclv = 33;
        }
        return hwhevclv;
    }

    static void updateMaxHevcCapability() {
        HWDecUtils.scanCodecCapabilities();
    }

    private static void scanCodecCapabilities() {
        try {
            // The media classes are reached by reflection, so any missing class, method or field
            // throws here and ends the scan in the catch below.
            Class<?> clazz = Class.forName("android.media.MediaCodecList");
            Method getCount = clazz.getDeclaredMethod("getCodecCount");
            Method getInfo = clazz.getDeclaredMethod("getCodecInfoAt", int.class);

            Class<?> clazz2 = Class.forName("android.media.MediaCodecInfo");
            Method getTypes = clazz2.getDeclaredMethod("getSupportedTypes");
            Method getName = clazz2.getDeclaredMethod("getName");
            Method isEncoder = clazz2.getDeclaredMethod("isEncoder");
            Method getCapForType = clazz2.getDeclaredMethod("getCapabilitiesForType", String.class);

            Class<?> clazz3 = Class.forName("android.media.MediaCodecInfo$CodecCapabilities");
            Field profileLevels = clazz3.getDeclaredField("profileLevels");

            Class<?> clazz4 = Class.forName("android.media.MediaCodecInfo$CodecProfileLevel");
            Field level = clazz4.getDeclaredField("level");
            Field profile = clazz4.getDeclaredField("profile");

            supportedTypes.clear();

            int num = (Integer) getCount.invoke(null);
            for (int i = 0; i < num; i++) {
                Object codecInfo = getInfo.invoke(null, i);
                // Encoders are skipped; only decoders are counted.
                if (!(boolean) isEncoder.invoke(codecInfo)) {
                    String name = ((String) getName.invoke(codecInfo)).toLowerCase();
                    String[] types = (String[]) getTypes.invoke(codecInfo);

                    for (String type : types) {
                        // skip software decoders
                        if (!ShellUtils.isContainStringOrString(name, ".google.", ".GOOGLE.") && !ShellUtils.isContainStringOrString(name, ".sw.", ".SW.")) {
                            supportedTypes.add(type);
                            // The test is on the accumulated list, so the first hardware decoder
                            // that lists HEVC ends the scan and later decoders are never examined.
                            if (supportedTypes.contains("video/hevc")) {
                                // Capabilities are requested for HEVC on this codec, and every
                                // profile level it reports is converted and compared against the
                                // running maximum.
                                Object capFlags = getCapForType.invoke(codecInfo, "video/hevc");
                                Object[] tmpProcessing = (Object[]) profileLevels.get(capFlags);
                                for (Object profileLevel : tmpProcessing) {
                                    int levelValue = (int) level.get(profileLevel);
                                    int profileValue = (int) profile.get(profileLevel);
                                    int maxCap = toMaxLumaSamples(profileValue, levelValue);
                                    // Keeps the largest value, including any left over from
                                    // earlier scans.
                                    if (maxCap >= maxCapability) {
                                        maxCapability = maxCap;
                                    }
                                }
                                CommonLog.info("HWDecUtils", "mHWVideoMaxCap:" + maxCapability);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error("HWDecUtils", e.getMessage());
        }
    }

    /**
     * Returns at once; the result arrives on a thread of the shared executor. A null listener is
     * logged and ignored.
     */
    public static void queryHevc4KSupport(HWSupport4KListener listener) {
        if (listener == null) {
            CommonLog.error("HWDecUtils", "error HWSupport4KListener is null");
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                HWDecUtils.updateMaxHevcCapability();
                int hevcLevel = HWDecUtils.getHevcLevel();
                CommonLog.info("HWDecUtils", "hevclv: " + hevcLevel);
                // Example: a level value of 4096 maps to 2228224 samples, which is at least
                // 2073600, so it gives 28 and reports true; a level of 256 gives 983040, which
                // gives 21 and reports false.
                if (hevcLevel >= 28) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * The profile argument does not affect the result. Level values are matched in groups, and
     * each group maps to one sample count. A level that matches no group, such as 0 or 3, keeps
     * the default 552960, which getHevcLevel buckets as 16.
     */
    private static int toMaxLumaSamples(int profile, int level) {
        int max = 552960;
        if (level != 2 && level != 1) {
            if (level != 8 && level != 4) {
                if (level != 32 && level != 16) {
                    if (level != 128 && level != 64) {
                        if (level != 512 && level != 256) {
                            if (level != 2048 && level != 8192 && level != 1024 && level != 4096) {
                                if (level != 32768 && level != 131072 && level != 524288 && level != 16384 && level != 65536 && level != 262144) {
                                    if (level == 2097152 || level == 1048576 || level == 4194304 || level == 8388608
                                            || level == 16777216 || level == 33554432) {
                                        max = 35651584;
                                    }
                                } else {
                                    max = 8912896;
                                }
                            } else {
                                max = 2228224;
                            }
                        } else {
                            max = 983040;
                        }
                    }
                } else {
                    max = 245760;
                }
            } else {
                max = 122880;
            }
        } else {
            max = 36864;
        }

        return max;
    }
}
