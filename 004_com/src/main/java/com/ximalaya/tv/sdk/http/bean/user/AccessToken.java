/*
 * Holds the token set from a login response, filled by Gson through its SerializedName keys and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, and the nested ThirdInfo travels inside the same parcel
 * through writeParcelable/readParcelable. Expiry is kept two ways: expireIn is a relative value
 * stored as given, while mExpiresAtMillis is an epoch timestamp written by addExpiresIn or
 * setExpiresAt. Setters change one field each, so related fields are never updated together.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrofen.gson.annotations.SerializedName;

public class AccessToken implements Parcelable {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * Has no getter or setter, so only Gson, the parcel round trip and toString read or write this
     * value.
     */
    @SerializedName("refresh_token_expire_in")
    private long refreshTokenExpireIn;

    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("uid")
    private String uid;

    @SerializedName("expire_in")
    private long expireIn;

    /**
     * The JSON key is the field name itself, so a token stored and reloaded with Gson keeps its
     * computed expiry timestamp.
     */
    @SerializedName("mExpiresAtMillis")
    private long mExpiresAtMillis;

    @SerializedName("loginTime")
    private long loginTime;
    @SerializedName("third_info")
    private ThirdInfo thirdInfo;

    /**
     * Reads three strings, four longs and then the ThirdInfo, the exact order writeToParcel writes
     * them. Reordering either side shifts every later value into the wrong field. ThirdInfo's
     * class loader is passed so the nested Parcelable can be resolved.
     */
    protected AccessToken(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        uid = in.readString();
        refreshTokenExpireIn = in.readLong();
        expireIn = in.readLong();
        mExpiresAtMillis = in.readLong();
        loginTime = in.readLong();
        thirdInfo = in.readParcelable(ThirdInfo.class.getClassLoader());
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    /**
     * Stores the relative value only and leaves mExpiresAtMillis unchanged; call addExpiresIn to
     * move the absolute expiry as well.
     */
    public void setExpireIn(long expires_in) {
        this.expireIn = expires_in;
    }

    public long getExpiresAt() {
        return mExpiresAtMillis;
    }

    public void setAccessToken(String access_token) {
        this.accessToken = access_token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRefreshToken(String refresh_token) {
        this.refreshToken = refresh_token;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long currentTimeMillis) {
        this.loginTime = currentTimeMillis;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    /**
     * Takes an epoch value in milliseconds with no conversion, unlike addExpiresIn, which adds
     * seconds to the current time.
     */
    public void setExpiresAt(long expires_at) {
        this.mExpiresAtMillis = expires_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads; add new fields at the same position
     * on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(uid);
        dest.writeLong(refreshTokenExpireIn);
        dest.writeLong(expireIn);
        dest.writeLong(mExpiresAtMillis);
        dest.writeLong(loginTime);
        dest.writeParcelable(thirdInfo, flags);
    }

    /**
     * Linked third-party account data. expireTime is kept as the raw string from JSON and is never
     * parsed here.
     */
    public static class ThirdInfo implements Parcelable {

        @SerializedName("third_uid")
        private String thirdUid;
        @SerializedName("expire_time")
        private String expireTime;

        /**
         * Public no-argument constructor so Gson and callers can create an empty instance and fill
         * it through the setters.
         */
        public ThirdInfo() {
        }

        /**
         * Reads thirdUid and then expireTime, matching the order used in writeToParcel.
         */
        protected ThirdInfo(Parcel in) {
            thirdUid = in.readString();
            expireTime = in.readString();
        }

        public static final Creator<ThirdInfo> CREATOR = new Creator<ThirdInfo>() {
            @Override
            public ThirdInfo createFromParcel(Parcel in) {
                return new ThirdInfo(in);
            }

            @Override
            public ThirdInfo[] newArray(int size) {
                return new ThirdInfo[size];
            }
        };

        public String getExpireTime() {
            return expireTime;
        }

        public String getThirdUid() {
            return thirdUid;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setThirdUid(String thirdUid) {
            this.thirdUid = thirdUid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thirdUid);
            dest.writeString(expireTime);
        }

        @Override
        public String toString() {
            return "ThirdInfo{" +
                    "thirdUid='" + thirdUid +
                    '\'' +
                    ", expireTime='" + expireTime +
                    '\'' +
                    '}';
        }
    }

    /**
     * Converts seconds to milliseconds and adds them to the current clock. For example, seconds =
     * 7200 at a clock of 1,000,000 ms stores 1,000,000 + 7,200,000 = 8,200,000. Because seconds is
     * a long, the multiplication is done in long arithmetic.
     */
    public void addExpiresIn(long seconds) {
        setExpiresAt(System.currentTimeMillis() + seconds * 1000);
    }

    /**
     * Prints every field. A null thirdInfo is replaced by fixed text rather than the word null.
     */
    @Override
    public String toString() {
        return "AccessToken{" +
                "accessToken='" + accessToken +
                '\'' +
                ", refreshToken='" + refreshToken +
                '\'' +
                ", uid='" + uid +
                '\'' +
                ", refreshTokenExpireIn=" + refreshTokenExpireIn +
                ", expireIn=" + expireIn +
                ", mExpiresAtMillis=" + mExpiresAtMillis +
                ", loginTime=" + loginTime +
                ", thirdInfo=" + (thirdInfo != null ? thirdInfo.toString() : "thirdInfo is null") +
                '}';
    }
}
