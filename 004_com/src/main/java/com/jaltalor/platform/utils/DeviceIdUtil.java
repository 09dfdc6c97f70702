/*
 * Produces one persistent device identity per app install and hands it to callers, waiting up to
 * five seconds for an OAID before creating one. get returns the cached identity, or else asks a
 * DeviceIdProvider (a configured class or DefaultDeviceIdProvider) to read the stored record and
 * check it. If the check fails, the provider creates an identity from the legacy install files,
 * the OAID, the Android ID or a random UUID, and writes it back. Listeners added before
 * initialization are queued, and setOAID, called by the host or by the main-thread timeout, ends
 * the OAID wait and posts notifyDeviceId, which resolves the identity and calls each queued
 * listener. The synchronized static methods share the cached identity, the OAID state and the
 * listener list under the class lock.
 */
package com.jaltalor.platform.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.f.b.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtil {
    public static final String TAG = "JaltalorTAG";
    /**
     * Milliseconds to wait for an OAID, used both by the main-thread timeout and by isOAIDOutTime.
     */
    public static final int OAID_OUT_TIME = 5 * 1000;
    /**
     * Shortest string isValidDeviceID accepts; validDeviceId separately requires at least 10
     * characters for every type.
     */
    public static final int MINIMUM_DEVICE_ID_LENGTH = 12;

    /**
     * Fixed values that mark a failed lookup; DeviceIdentity.isError compares against both.
     */
    private static final String ERROR_ID = "00000000-0000-0000-0000-0000003652ee";
    private static final String ERROR_TYPE_ID = "00000000-0000-0000-0000-0000003652ef";
    private static final String TYPE_UUID = "UUID";
    private static final String TYPE_ANDROID_ID = "Android_ID";
    private static final String TYPE_OAID = "OAID";
    private static final String TYPE_EMPTY = "";
    /**
     * Returned by get when creation is deferred and no legacy identity exists; it is not cached,
     * so the next get tries again.
     */
    private static final DeviceIdentity ERROR_DEVICE = new DeviceIdentity(ERROR_ID, TYPE_UUID, ERROR_ID);
    /**
     * Listeners waiting for initialization; touched only inside synchronized methods and emptied
     * after each notification.
     */
    private static final List<DeviceIdListener> sDeviceIdListenerList = new ArrayList<>();
    /**
     * 兼容旧方案的设备id判断
     */
    public static transient boolean compatOldDeviceId = true;
    /**
     * Once set, get returns it directly and isInitialized is true.
     */
    private static transient DeviceIdentity sDeviceIdentity;
    /**
     * Set by setOAID, including the timeout call with null, so sOAID may stay null after
     * initialization.
     */
    private static transient boolean sOAIDInitialized = false;
    private static transient String sOAID;
    /**
     * Created by the first registration that finds the id uninitialized; setOAID posts a
     * notification only when it exists.
     */
    private static Handler sHandler = null;
    /**
     * Optional provider type from setDeviceIdProviderClass; when it is unset or building it gives
     * null, DefaultDeviceIdProvider is used.
     */
    private static Class<? extends DeviceIdProvider> deviceIdProviderClass;
    /**
     * Kept so the notification posted by setOAID can call get without a caller's context.
     */
    private static Context sContext;

    /**
     * 添加设备ID回调，如有缓存将返回缓存的设备ID。 否则OAID获取成功(或获取超时)后执行回调。
     *
     * @param deviceIdListener 回调
     */
    public static synchronized void addDeviceIdListener(Context context, DeviceIdListener deviceIdListener) {
        // Stored for the later notifyDeviceId call posted by setOAID.
        sContext = context.getApplicationContext();
        // 如果读取失败或没有设备id，会触发创建
        DeviceIdentity deviceIdentity = get(context);
        // Initialized means a cached identity or a finished OAID wait; the listener then runs at
        // once on the caller's thread with the identity just read, which can still be an error
        // identity if get failed.
        if (isInitialized()) {
            deviceIdListener.onDeviceIdCallback(deviceIdentity);
            return;
        }
        // OAID 获取超时后以空值完成初始化
        if (sHandler == null) {
            // Only the first pending registration arms the timeout: after five seconds
            // setOAID(null) ends the wait without an OAID, and an earlier real setOAID removes
            // this callback.
            sHandler = new Handler(Looper.getMainLooper());
            sHandler.postDelayed(() -> setOAID(null), OAID_OUT_TIME);
        }
        // Registrations equal to one already queued are ignored, so each listener is called once
        // per notification.
        if (!sDeviceIdListenerList.contains(deviceIdListener)) {
            sDeviceIdListenerList.add(deviceIdListener);
            Logger.i(TAG, "addDeviceIdListener() listener " + deviceIdListener);
        }
    }

    /**
     * 返回设备ID。
     * 如已存在文件，将读取文件返回。如有异常，则返回固定错误ID。
     *
     * @param context Context
     * @return 设备ID
     */
    public static synchronized DeviceIdentity get(Context context) {
        // Everything below runs again on each call until an identity is cached.
        if (sDeviceIdentity != null) return sDeviceIdentity;
        try {
            DeviceIdProvider deviceIdProvider = null;
            if (deviceIdProviderClass != null) {
                deviceIdProvider = (DeviceIdProvider) a.b(deviceIdProviderClass, new Class[]{Context.class}, new Object[]{context});
                Logger.i(TAG, "get() DeviceIdProvider create " + deviceIdProvider);
            }
            // A null result from the configured class falls back to the default provider.
            if (deviceIdProvider == null) {
                deviceIdProvider = new DefaultDeviceIdProvider(context);
            }
            DeviceIdentity deviceIdentity = deviceIdProvider.readDeviceId();
            // A stored record that passes the provider's check is cached without being rewritten.
            if (deviceIdProvider.validDeviceId(deviceIdentity)) {
                Logger.i(TAG, "get() valid " + (sDeviceIdentity = deviceIdentity));
                return deviceIdentity;
            }
            // Legacy identity from the older install files, or null when they are missing or
            // invalid.
            deviceIdentity = OldDeviceId.get(context);
            sDeviceIdentity = deviceIdProvider.createDeviceId(deviceIdentity);
            // Null means the provider deferred creation (the default does so while the OAID is
            // pending); the legacy identity or ERROR_DEVICE is returned uncached, so a later call
            // retries.
            if (sDeviceIdentity == null) {
                return deviceIdentity != null ? deviceIdentity : ERROR_DEVICE;
            }
            Logger.i(TAG, "get() created " + sDeviceIdentity);
            // Written so the next launch reads this identity back instead of creating a new one.
            deviceIdProvider.writeDeviceId(sDeviceIdentity);
            return sDeviceIdentity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception gives a fresh identity built on ERROR_TYPE_ID; it is not cached, isError
        // reports it, and later calls retry.
        return new DeviceIdentity(ERROR_TYPE_ID, TYPE_UUID, ERROR_TYPE_ID);
    }

    /**
     * @return boolean true表示已完成初始化，可以获取设备ID。false表示未完成初始化，请稍后再试。
     */
    public static boolean isInitialized() {
        // Either condition is enough: a cached identity, or a finished OAID wait (real or timed
        // out) after which the default provider no longer defers creation.
        return sDeviceIdentity != null || sOAIDInitialized;
    }

    /**
     * @param deviceId 需要校验的设备号
     * @return boolean 返回false表示{@param deviceId}不合法，true表示合法
     */
    public static boolean isValidDeviceID(String deviceId) {
        // Separators '-', '_' and space are skipped, and the id is valid only if at least two
        // different other characters appear; "0000-0000-0000" has only '0' and fails, while
        // "000000000001" passes at the '1'. Null or fewer than 12 characters fails first.
        if (deviceId == null || deviceId.length() < MINIMUM_DEVICE_ID_LENGTH) {
            return false;
        }
        final char[] content = deviceId.toCharArray();
        char ch0 = 0;
        for (char ch : content) {
            if (ch == '-' || ch == '_' || ch == ' ') {
                continue;
            }
            if (ch0 == 0) {
                ch0 = ch;
                continue;
            }
            if (ch == ch0) continue;
            return true;
        }
        return false;
    }

    /**
     * 通知设备ID，此时设备ID必定已经获取。
     */
    private static synchronized void notifyDeviceId(Context context) {
        // With no one waiting, get is not called either.
        if (sDeviceIdListenerList.isEmpty()) return;
        // Runs after the OAID wait ended, so the default provider creates an identity instead of
        // deferring.
        DeviceIdentity deviceIdentity = get(context);
        for (DeviceIdListener deviceIdListener : sDeviceIdListenerList) {
            deviceIdListener.onDeviceIdCallback(deviceIdentity);
            Logger.i(TAG, "onDeviceIdCallback() listener " + deviceIdListener);
        }
        // Later registrations find isInitialized true and are called directly instead of queued.
        sDeviceIdListenerList.clear();
    }

    /**
     * Text already in UUID form comes back normalized; any other text becomes a name-based UUID of
     * its UTF-8 bytes, so the same input always gives the same UUID. A null parseKey fails both
     * steps and returns defaultKey.
     */
    public static String parseUUID(String parseKey, String defaultKey) {
        try {
            return UUID.fromString(parseKey).toString();
        } catch (Exception e) {
            try {
                return UUID.nameUUIDFromBytes(parseKey.getBytes("UTF-8")).toString();
            } catch (Exception e1) {
                e1.printStackTrace();
                return defaultKey;
            }
        }
    }

    /**
     * 设置设备号，注意根据设备id和deviceIdentity是否为null来判断当前id是否已经设置。
     * Deprecated: 请一定使用addDeviceIdListener来初始化deviceId，不要直接设置。
     *
     * @param context  Context
     * @param deviceId 设备id
     */
    @Deprecated
    public static void setDeviceId(Context context, String deviceId) {
        // Replaces the cached identity, keeping the current uuid with an empty type; nothing is
        // written to the file.
        DeviceIdentity deviceIdentity = get(context);
        sDeviceIdentity = new DeviceIdentity(deviceId, "", deviceIdentity.uuid);
    }

    public static void setDeviceIdProviderClass(Class<? extends DeviceIdProvider> deviceIdProviderClass) {
        DeviceIdUtil.deviceIdProviderClass = deviceIdProviderClass;
    }

    /**
     * 设置OAID
     *
     * @param OAID 设备oaid
     */
    public static void setOAID(String OAID) {
        // Reached from the host with an OAID or from the timeout with null; either way creation
        // stops waiting.
        sOAID = OAID;
        sOAIDInitialized = true;
        if (sHandler == null) return;
        // Removes the pending timeout and any notification queued by an earlier call, so one
        // notification follows the latest call.
        sHandler.removeCallbacksAndMessages(null);
        // The notification runs later on the main looper, not inside this call.
        sHandler.post(() -> notifyDeviceId(sContext));
    }

    /**
     * Immutable result: the chosen id, its source type (UUID, Android_ID, OAID, or empty for
     * legacy), and a UUID kept alongside it.
     */
    public static class DeviceIdentity {
        private final String deviceId;
        private final String uuid;
        private final String deviceIdType;

        public DeviceIdentity(String deviceId, String deviceIdType, String uuid) {
            this.deviceId = deviceId;
            this.deviceIdType = deviceIdType;
            this.uuid = uuid;
        }

        public String deviceId() {
            return deviceId;
        }

        public String deviceIdType() {
            return deviceIdType;
        }

        /**
         * Only a null id or one of the two fixed error values counts as failure; other values are
         * not checked further.
         */
        public boolean isError() {
            return deviceId == null || TextUtils.equals(deviceId, ERROR_ID)
                    || TextUtils.equals(deviceId, ERROR_TYPE_ID);
        }

        @Override
        public String toString() {
            return "DeviceIdentity{" +
                    "deviceId='" + deviceId + '\'' +
                    ", deviceIdType='" + deviceIdType + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }

        public String uuid() {
            return uuid;
        }
    }

    /**
     * Keeps the identity in a dot-prefixed file in the app's files directory; get builds a new
     * instance on each call.
     */
    public static class DefaultDeviceIdProvider implements DeviceIdProvider {
        private final File internalIdFile;
        private final Context context;
        /**
         * Static so the OAID wait clock survives the new provider instance get creates on each
         * call.
         */
        private static transient long startGetOAIDTime = 0;

        public DefaultDeviceIdProvider(Context context) {
            this.context = context;
            internalIdFile = new File(context.getFilesDir(), ".fAndroidDeviceID.dat");
        }

        /**
         * Accepts only a record of exactly seven '##' fields starting with "2"; the stored Android
         * ID field is skipped and is not part of the check code. A code that fails to parse gives
         * 0 and is rejected, as is one differing from the code recomputed over id, type, uuid and
         * time.
         */
        private DeviceIdentity decipherText2(String text) {
            if (text == null || text.isEmpty()) return null;
            String[] split = text.split("##");
            if (split.length < 2) {
                return null;
            }
            if (!"2".equals(split[0])) {
                return null;
            }
            if (split.length != 7) {
                return null;
            }
            String deviceId = split[1];
            String deviceIdType = unpackEmpty(split[2]);
            String uuid = split[4];
            int validCode = parseInt(split[5]);
            if (validCode == 0) {
                return null;
            }
            String serviceTime = split[6];
            int geneValidCode = geneValidCode(deviceId, deviceIdType, uuid, serviceTime);
            if (geneValidCode != validCode) {
                return null;
            }
            return new DeviceIdentity(deviceId, deviceIdType, uuid);
        }

        /**
         * Builds the record read by decipherText2; an empty or null type and Android ID are
         * written as NULL_NULL so no field is empty, and the current time goes into both the check
         * code and the last field.
         */
        private String encryptText2(DeviceIdentity deviceIdentity) {
            if (deviceIdentity == null || deviceIdentity.deviceId == null) {
                return null;
            }
            long serviceTime = System.currentTimeMillis();
            return "2##" +
                    deviceIdentity.deviceId + "##" +
                    packEmpty(deviceIdentity.deviceIdType) + "##" +
                    packEmpty(getAndroidId()) + "##" +
                    deviceIdentity.uuid + "##" +
                    geneValidCode(deviceIdentity.deviceId, deviceIdentity.deviceIdType, deviceIdentity.uuid, serviceTime) + "##" +
                    serviceTime;
        }

        /**
         * Concatenates the values' string forms and folds them like String.hashCode, code*31 +
         * char with int wraparound; ("a", "b") gives "ab", 0*31+97 = 97, then 97*31+98 = 3105. A
         * long time and its decimal text give the same string, so writer and reader agree.
         */
        private int geneValidCode(Object... values) {
            StringBuilder temp = new StringBuilder();
            for (Object i : values) temp.append(i);
            int validCode = 0;
            final char[] bytes = temp.toString().toCharArray();
            if (bytes.length > 0) {
                for (char b : bytes) {
                    validCode = validCode * 31 + b;
                }
            }
            return validCode;
        }

        /**
         * 获取AndroidId
         *
         * @return android Id
         */
        @SuppressLint("HardwareIds")
        private String getAndroidId() {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        /**
         * unpackEmpty maps the placeholder back to an empty string when reading.
         */
        private String packEmpty(String string) {
            if (string == null || string.isEmpty()) return "NULL_NULL";
            return string;
        }

        /**
         * Non-numeric or null text gives 0, which decipherText2 treats as an invalid record.
         */
        private int parseInt(String valueString) {
            try {
                return Integer.parseInt(valueString);
            } catch (Exception ignore) {
            }
            return 0;
        }

        private String readFromInternalFile() {
            return FileUtil.readFile(internalIdFile);
        }

        private String unpackEmpty(String string) {
            if ("NULL_NULL".equals(string)) return TYPE_EMPTY;
            return string;
        }

        private void writeToInternalFile(String text) {
            FileUtil.writeFile(internalIdFile, text);
        }


        @Override
        public DeviceIdentity createDeviceId(DeviceIdentity deviceIdentity) {
            //OAID 未就绪且未超时则暂不创建 ID
            if (!sOAIDInitialized) {
                // While the OAID is pending creation is deferred; the first deferred call only
                // starts the five-second clock.
                if (!isOAIDOutTime()) {
                    return null;
                }
            }
            String deviceId;
            String deviceIdType;
            String uuid;
            // 先读取AndroidId
            String androidId = getAndroidId();
            // Empty ids, ids failing isValidDeviceID and the listed fixed values fall back to a
            // random UUID used as both id and uuid.
            if (TextUtils.isEmpty(androidId) || !isValidDeviceID(androidId)
                    || "9774d56d682e549c".equals(androidId)
                    || "a5f5faddde9e9f02".equals(androidId)
                    || "8e17f7422b35fbea".equals(androidId)
                    || "780e2c5023c135b5".equals(androidId)) {
                // AndroidId为空或非法值时生成随机UUID
                deviceId = uuid = UUID.randomUUID().toString();
                deviceIdType = TYPE_UUID;
            } else {
                deviceId = androidId;
                deviceIdType = TYPE_ANDROID_ID;
                // Android ID text not in UUID form gives a name-based UUID that stays the same for
                // the same Android ID; the random default is used only if that fails.
                uuid = parseUUID(androidId, UUID.randomUUID().toString());
            }
            //判断OAID是否合法
            boolean isOAIDValid = isValidDeviceID(sOAID);
            //兼容新老设备标识
            if (deviceIdentity != null &&
                    (compatOldDeviceId || !isOAIDValid)) {
                // A legacy identity wins whenever compatOldDeviceId is set (the default) or no
                // valid OAID is known; with the flag cleared and a valid OAID, the OAID replaces
                // the id but the legacy uuid is kept.
                return deviceIdentity;
            }
            if (isOAIDValid) {
                return deviceIdentity != null
                        ? new DeviceIdentity(sOAID, TYPE_OAID, deviceIdentity.uuid)
                        : new DeviceIdentity(sOAID, TYPE_OAID, uuid);
            }
            // Reached only with no legacy identity and no valid OAID.
            return new DeviceIdentity(deviceId, deviceIdType, uuid);
        }

        /**
         * 判断是否超时获取不到oAid
         *
         * @return true 超时，false 没有超时
         */
        protected boolean isOAIDOutTime() {
            // The first call starts the clock and reports no timeout; later calls report true once
            // 5000 ms have passed since, so a call 6 s later returns true.
            if (startGetOAIDTime == 0) {
                startGetOAIDTime = System.currentTimeMillis();
                return false;
            } else {
                long duration = System.currentTimeMillis() - startGetOAIDTime;
                return duration >= OAID_OUT_TIME;
            }
        }

        /**
         * Id格式： 2##_DeviceId_##_DeviceIdType_##_AndroidId_##_UUID_##_ValidCode_##_Time_
         *
         * @return DeviceId or null.
         */
        @Override
        public DeviceIdentity readDeviceId() {
            String decipherText = readFromInternalFile();
            // No file content means no record, which get treats as invalid and goes on to create
            // one.
            if (decipherText == null || decipherText.isEmpty()) return null;
            return decipherText2(decipherText);
        }

        @Override
        public boolean validDeviceId(DeviceIdentity deviceIdentity) {
            // Every type needs at least 10 characters; OAID ids must also pass isValidDeviceID,
            // Android IDs must not be one of the listed fixed values, and UUID or empty types are
            // accepted as they are.
            if (deviceIdentity == null || deviceIdentity.deviceId == null || deviceIdentity.deviceId.isEmpty()) return false;
            if (deviceIdentity.deviceId.length() < 10) return false;
            String deviceIdentityType = deviceIdentity.deviceIdType();
            if (TYPE_OAID.equals(deviceIdentityType)) {
                return isValidDeviceID(deviceIdentity.deviceId());
            } else if (TYPE_ANDROID_ID.equals(deviceIdentityType)) {
                return !"9774d56d682e549c".equals(deviceIdentity.deviceId)
                        && !"a5f5faddde9e9f02".equals(deviceIdentity.deviceId)
                        && !"8e17f7422b35fbea".equals(deviceIdentity.deviceId)
                        && !"780e2c5023c135b5".equals(deviceIdentity.deviceId);
            }
            return true;
        }

        @Override
        public void writeDeviceId(DeviceIdentity deviceIdentity) {
            // A null identity or id gives null text, which is passed to FileUtil.writeFile as is.
            String decipheredText = encryptText2(deviceIdentity);
            writeToInternalFile(decipheredText);
        }
    }

    /**
     * Strategy used by get: read, validate, create when the read fails (returning null defers
     * creation), then write the created identity.
     */
    public interface DeviceIdProvider {

        /**
         * Create deviceIdentity
         */
        DeviceIdentity createDeviceId(DeviceIdentity deviceIdentity);

        /**
         * Read deviceIdentity
         */
        DeviceIdentity readDeviceId();

        /**
         * Validate deviceIdentity
         *
         * @return true: valid.
         */
        boolean validDeviceId(DeviceIdentity deviceIdentity);

        /**
         * Write deviceIdentity
         */
        void writeDeviceId(DeviceIdentity deviceIdentity);
    }

    /**
     * Called once per registration with the resolved identity; when the listener was queued, it
     * runs on the main thread.
     */
    public interface DeviceIdListener {
        void onDeviceIdCallback(DeviceIdentity deviceIdentity);
    }

    /**
     * Reads an identity from the older pair of install files.
     */
    public static class OldDeviceId {

        /**
         * File name for store device id.
         */
        private static final String FILE_ID = "JALTALOR_INSTALLATION_ID";
        private static final String FILE_UUID = "JALTALOR_INSTALLATION_UUID";
        /**
         * The string "null" means not loaded yet; a failed load sets Java null, which no longer
         * equals "null", so later calls return that null without reading the file again.
         */
        private static String sID = "null";
        private static String sUUID = "null";

        /**
         * Throws so that a failed check jumps to the catch block in id and uuid.
         */
        private static void assertTrue(boolean condition) {
            if (!condition) {
                throw new RuntimeException("assertTrue");
            }
        }

        public static DeviceIdentity get(Context context) {
            String deviceId = id(context);
            String UUId = uuid(context);
            // Both parts are required; the empty type marks a legacy identity.
            if (deviceId == null || deviceId.isEmpty() || UUId == null || UUId.isEmpty()) {
                return null;
            }
            Logger.i(TAG, "get() DefaultDeviceIdProvider OldDeviceId " + deviceId);
            return new DeviceIdentity(deviceId, TYPE_EMPTY, UUId);
        }

        public static String id(Context context) {
            if (!"null".equals(sID)) {
                return sID;
            }
            try {
                File file = new File(context.getFilesDir(), FILE_ID);
                // A missing file or content failing isValidDeviceID both end in the catch, which
                // caches null.
                assertTrue(file.exists());
                sID = FileUtil.readFile(file);
                assertTrue(isValidDeviceID(sID));
            } catch (Exception e) {
                e.printStackTrace();
                sID = null;
            }
            return sID;
        }

        public static String uuid(Context context) {
            if (!"null".equals(sUUID)) {
                return sUUID;
            }

            // On a missing or invalid uuid file a uuid is derived from the legacy id and written
            // back for later launches; without an id the result stays null.
            File file = new File(context.getFilesDir(), FILE_UUID);
            try {
                assertTrue(file.exists());
                sUUID = FileUtil.readFile(file);
                assertTrue(isValidDeviceID(sUUID));
            } catch (Exception e) {
                e.printStackTrace();
                String deviceId = id(context);
                if (deviceId != null) {
                    // A null result leaves sUUID null, which later calls return directly.
                    sUUID = parseUUID(deviceId, null);
                    if (sUUID != null) {
                        FileUtil.writeFile(file, sUUID);
                    } else {
                        return null;
                    }
                } else {
                    // deviceId is null: Not has deviceIdentity.
                    sUUID = null;
                }
            }
            return sUUID;
        }
    }
}
