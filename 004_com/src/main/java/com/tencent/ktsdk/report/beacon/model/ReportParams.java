/*
 * Builds the common key-value map attached to every Beacon event from a BasicParams and an
 * ExtraParams source. The Builder creates one ReportParams when it is constructed. build() writes
 * the basic fields first and the extra fields second through putValue, then returns the internal
 * map itself rather than a copy. Calling build twice on one builder refills and returns the same
 * map instance, with getter values taken again.
 */
package com.tencent.ktsdk.report.beacon.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {
    /**
     * Written only through putValue, but getValues hands it out directly, and
     * ReportBeacon.sendEvent then adds more keys to it.
     */
    private final Map<String, String> values = new HashMap<>();

    private ReportParams() { }

    private void putValue(String key, String value) {
        // An empty or null key is ignored, so the entry is simply absent.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so a null getter result is stored as ""
        // and putValue never stores null.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        this.values.put(key, value);
    }

    private Map<String, String> getValues() {
        return values;
    }


    public static final class Builder {

        /**
         * Created together with the builder, so every build on this builder fills the same map.
         */
        private final ReportParams params = new ReportParams();

        private BasicParams basicParams;
        private ExtraParams extraParams;


        public Builder withBasicParams(BasicParams basicParams) {
            this.basicParams = basicParams;
            return this;
        }

        public Builder withExtraParams(ExtraParams extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        @NonNull
        public Map<String, String> build() {
            this.fillBasicParams();
            this.fillExtraParams();
            return params.getValues();
        }

        private void fillBasicParams() {
            // A null provider is skipped, so its keys are left out of the map rather than set to
            // "".
            if (basicParams == null) {
                return;
            }
            params.putValue("model", basicParams.getModel());
            params.putValue("dt_guid", basicParams.getDtGuid());
            params.putValue("dt_starttype", basicParams.getDtStartType());
        }

        private void fillExtraParams() {
            if (extraParams == null) {
                return;
            }

            // Every extra getter runs once per build, and none of these keys overlaps the three
            // basic keys, so the fill order does not decide any value.
            params.putValue("prod_line", extraParams.getProdLine());
            params.putValue("version_code", extraParams.getVersionCode());
            params.putValue("apk_name", extraParams.getApkName());
            params.putValue("version_build", extraParams.getVersionBuild());
            params.putValue("pr", extraParams.getPr());
            params.putValue("v_channel_id", extraParams.getChannelId());
            params.putValue("zdtime", extraParams.getZdTime());
            params.putValue("ctime", extraParams.getCTime());
            params.putValue("call_from", extraParams.getCallFrom());
            params.putValue("dev_level", extraParams.getDevLevel());
            params.putValue("dev_extend", extraParams.getDevExtend());
            params.putValue("dev_device", extraParams.getDevDevice());
            params.putValue("dev_board", extraParams.getDevBoard());
            params.putValue("pt", extraParams.getPt());
            params.putValue("bssid_mac", extraParams.getBssidMac());
            params.putValue("eth_mac", extraParams.getEthMac());
            params.putValue("ip", extraParams.getIp());
            params.putValue("license_user_id", extraParams.getLicenseUserId2());
            params.putValue("license_account", extraParams.getLicenseAccount());
            params.putValue("vusession", extraParams.getVuSession());
            params.putValue("ott_appid", extraParams.getOttAppId());
            params.putValue("vuserid", extraParams.getVuserId());
            params.putValue("app_devid", extraParams.getAppDevId());
            params.putValue("devid_seq", extraParams.getDevIdSeq());
            params.putValue("multi_mode",extraParams.getMultiMode());
            params.putValue("app_vr", extraParams.getAppVersion());
            params.putValue("devid", extraParams.getDevId());
            params.putValue("os_vrsn", extraParams.getOsVersion());
            params.putValue("os", extraParams.getOs());
            params.putValue("ui_vrsn", extraParams.getUiVersion());
            params.putValue("fac_vrsn", extraParams.getFacVersion());
        }
    }

}
