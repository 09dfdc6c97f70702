/*
 * Holds immutable SDK settings that are assembled by the nested Builder. The Builder constructor
 * fills defaults from the device and from the application meta-data keys appId, appSecret, appKey
 * and operatorCode. Setters then override chosen values, and build copies every Builder field into
 * a new instance whose instance fields are final. oauthServer has no default and stays null unless
 * setOauthServer is called.
 */
package com.renrofen.sdk.conf;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdk.utils.SystemUtil;

public final class SDKConfiguration {

    public final Context context;

    /**
     * Static and not final, so one value is shared by every configuration, and neither constructor
     * assigns it.
     */
    public static String sdkVersion;
    public final String appid;

    public final String appSecret;

    public final String appKey;

    public final String operatorCode;

    public final String oauthServer;

    public final String deviceId;

    public final String plateform;

    public final String clientId;

    /**
     * All instance fields are final, so this private constructor must assign each one; it sets
     * them all to null.
     */
    private SDKConfiguration(){
        this.context = null;
        this.appid = null;
        this.appSecret = null;
        this.appKey = null;
        this.operatorCode = null;
        this.plateform = null;
        this.oauthServer = null;
        this.deviceId = null;
        this.clientId = null;
    }

    /**
     * Copies the Builder's current values, so later setter calls on the same Builder do not change
     * instances already built.
     */
    private SDKConfiguration(Builder builder) {
        this.context = builder.context;
        this.appid = builder.appid;
        this.appSecret = builder.appSecret;
        this.appKey = builder.appKey;
        this.operatorCode = builder.operatorCode;
        this.plateform = builder.plateform;
        this.oauthServer = builder.oauthServer;
        this.deviceId = builder.deviceId;
        this.clientId = builder.clientId;
    }

    public static class Builder{
        private Context context;
        private String appid;
        private String appSecret;
        private String appKey;
        private String operatorCode;
        private String plateform;
        private String oauthServer;
        private String deviceId;
        private String clientId;

        /**
         * Keeps the application context rather than the one passed in, so the meta-data lookups
         * below use it. deviceId and clientId come from CidUtils, and the platform starts as
         * "Unknown".
         */
        public Builder(Context context){
            this.context = context.getApplicationContext();
            this.deviceId = CidUtils.getDeviceId(context);
            this.clientId = CidUtils.getClientId(context);
            this.plateform = "Unknown";
            this.context = context.getApplicationContext();
            this.appid = SystemUtil.getApplicationMetaData(this.context,"appId");
            this.appSecret = SystemUtil.getApplicationMetaData(this.context, "appSecret");
            this.appKey = SystemUtil.getApplicationMetaData(this.context,"appKey");
            this.operatorCode = SystemUtil.getApplicationMetaData(this.context,"operatorCode");
        }

        public SDKConfiguration build(){
            return new SDKConfiguration(this);
        }

        public Builder setAppid(String appid){
            this.appid = appid;
            return this;
        }
        public Builder setAppSecret(String appSecret){
            this.appSecret = appSecret;
            return this;
        }
        public Builder setAppKey(String appKey){
            this.appKey = appKey;
            return this;
        }
        public Builder setOperatorCode(String operatorCode){
            this.operatorCode = operatorCode;
            return this;
        }
        public Builder setOauthServer(String oauthServer){
            this.oauthServer = oauthServer;
            return this;
        }

        /**
         * A null or empty value is ignored, so the device-derived default stays. A non-empty value
         * also recomputes clientId from the stored context.
         */
        public Builder setDeviceId(String deviceId){
            if(TextUtils.isEmpty(deviceId))
                return this;
            this.deviceId = deviceId;
            this.clientId = CidUtils.getClientId(context);
            return this;
        }

        /**
         * A null or empty value leaves the "Unknown" default unchanged.
         */
        public Builder setPlateform(String plateform){
            if(TextUtils.isEmpty(plateform))
                return this;
            this.plateform = plateform;
            return this;

        }



    }
}
