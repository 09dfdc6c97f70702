/*
 * Keeps an in-memory, process-wide table of double-check states keyed by device guid, vuid and
 * package id, and hands it back as JSON. updateFromJson parses one state report, adds the current
 * guid from GuidManager and stores the result, replacing any earlier state for the same triple.
 * getAllDataAsJsonArray writes the whole table out with state as "1" or "0". The table lives only
 * in a HashMap, so it starts empty in each process.
 */
package com.tencent.ktsdk.vipcharge.h5service.h5support;

import android.text.TextUtils;

import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubleCheckManager {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class DoubleCheckHolder {
        private static final DoubleCheckManager INSTANCE = new DoubleCheckManager();
    }

    public static DoubleCheckManager getInstance() {
        return DoubleCheckHolder.INSTANCE;
    }

    /**
     * Holds one boolean per key; a later record for an equal key overwrites the earlier one.
     */
    private final Map<DoubleCheckKey, Boolean> recordMap;

    private DoubleCheckManager() {
        recordMap = new HashMap<>();
    }

    private static DoubleCheckKey createKey(String guid, String vuid, String packageId) {
        return new DoubleCheckKey(guid, vuid, packageId);
    }

    private void recordDoubleCheck(String guid, String vuid, String packageId, boolean status) {
        CommonLog.info("DoubleCheckRecorder", "recordDoubleCheck() called with: guid = [" + guid + "], vuid = ["
                + vuid + "], packageId = [" + packageId + "], status = [" + status + "]");
        recordMap.put(createKey(guid, vuid, packageId), status);
    }

    public void updateFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String vuid = jsonObject.optString("vuid", "");
        String packageId = jsonObject.optString("pkg_id", "");
        // Only the string "1" counts as true; "0", any other text or a missing state gives false.
        // A missing vuid or pkg_id becomes "", so reports lacking both share one key per guid.
        boolean status = "1".equals(jsonObject.optString("state", ""));

        String guid = GuidManager.getInstance().getGuid();
        recordDoubleCheck(guid, vuid, packageId, status);
    }

    public JSONArray getAllDataAsJsonArray() {
        JSONArray jsonArray = new JSONArray();
        // Iterates over a snapshot, so writes to recordMap during the loop do not touch the
        // entries being read.
        Map<DoubleCheckKey, Boolean> copyMap = new HashMap<>(recordMap);
        // An empty table gives an empty array, never null.
        if (copyMap.isEmpty()) {
            return jsonArray;
        }

        for (Map.Entry<DoubleCheckKey, Boolean> entry : copyMap.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            DoubleCheckKey key = entry.getKey();
            Boolean status = entry.getValue();
            try {
                jsonObject.put("guid", key.guid);
                jsonObject.put("vuid", key.vuid);
                jsonObject.put("pkg_id", key.packageId);
                // Example: an entry stored from state "1" comes back as
                // {"guid":g,"vuid":v,"pkg_id":p,"state":"1"}.
                jsonObject.put("state", Boolean.TRUE.equals(status) ? "1" : "0");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                CommonLog.logExceptionWithMessage("DoubleCheckRecorder", "getAllDataInJsonArray: ", e);
            }
        }

        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DoubleCheckRecorder", "getAllDataInJsonArray: jsonArray: " + jsonArray);
        }

        return jsonArray;
    }

    /**
     * Value key for recordMap. equals and hashCode both use all three fields and treat two nulls
     * as equal, so they agree as HashMap requires.
     */
    public static class DoubleCheckKey {
        final String guid;
        final String vuid;
        final String packageId;

        public DoubleCheckKey(String guid, String vuid, String packageId) {
            this.guid = guid;
            this.vuid = vuid;
            this.packageId = packageId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DoubleCheckManager.DoubleCheckKey that = (DoubleCheckManager.DoubleCheckKey) o;

            return TextUtils.equals(guid, that.guid) && TextUtils.equals(vuid, that.vuid)
                    && TextUtils.equals(packageId, that.packageId);
        }

        @Override
        public int hashCode() {
            // Null fields hash as 0, which matches TextUtils.equals treating two nulls as equal.
            int result = 0;
            result = 31 * result + (guid != null ? guid.hashCode() : 0);
            result = 31 * result + (vuid != null ? vuid.hashCode() : 0);
            result = 31 * result + (packageId != null ? packageId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Key{" +
                    "guid='" + guid + '\'' +
                    ", vuid='" + vuid + '\'' +
                    ", packageId='" + packageId + '\'' +
                    '}';
        }
    }
}
