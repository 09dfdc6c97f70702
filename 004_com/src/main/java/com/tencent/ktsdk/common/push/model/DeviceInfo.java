/*
 * Parcelable, Serializable description of a peer device. Equality and hashing go by its id and
 * port, or by its guid when no id is set. The parcel form writes all seven fields in a fixed order
 * that the Parcel constructor reads back.
 */
package com.tencent.ktsdk.common.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 设备信息
 */
@Keep
public class DeviceInfo implements Parcelable, Serializable {
    // 设备Id
    public String deviceId;
    // 设备通信端口
    public int devicePort;
    // 设备名称
    public String deviceName;
    // 设备guid
    public String guid;
    // 设备QUA
    public String qua;
    // 设备类型
    public int deviceType = 1;
    // 设备透传参数
    public String extra;

    /**
     * Leaves deviceType at 1 and every other field null or 0.
     */
    public DeviceInfo() {

    }


    /**
     * With a non-empty deviceId, a match needs the same id and port. Otherwise both need an empty
     * deviceId and the same guid; name, qua, type and extra never count.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo info = (DeviceInfo) o;
        if (!TextUtils.isEmpty(deviceId)) {
            return (devicePort == info.devicePort)
                    && TextUtils.equals(deviceId, info.deviceId);
        } else {
            return TextUtils.isEmpty(info.deviceId) && TextUtils.equals(info.guid, guid);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        if (!TextUtils.isEmpty(deviceId)) {
            result = prime * result + deviceId.hashCode();
            result = prime * result + devicePort;
        } else {
            result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The port appears only beside a non-empty id, and extra is never printed.
        StringBuffer sb = new StringBuffer();
        sb.append("deviceInfo ");
        if (!TextUtils.isEmpty(this.deviceId)) {
            sb.append(this.deviceId).append(":").append(this.devicePort);
        }
        sb.append(" type:").append(deviceType);

        if (!TextUtils.isEmpty(deviceName)) {
            sb.append(" name:").append(deviceName);
        }
        if (!TextUtils.isEmpty(guid)) {
            sb.append(" guid:").append(guid);
        }
        if (!TextUtils.isEmpty(qua)) {
            sb.append(" qua:").append(qua);
        }
        return sb.toString();
    }


    /**
     * Raw Creator whose two overrides delegate to the typed helpers, so createFromParcel builds
     * through the Parcel constructor.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator() {
        public DeviceInfo createDevice(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] createArray(int size) {
            return new DeviceInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createDevice(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must stay identical to the reads in DeviceInfo(Parcel); inserting or
        // reordering a field shifts every later value.
        out.writeString(deviceId);
        out.writeInt(devicePort);
        out.writeString(deviceName);
        out.writeString(guid);
        out.writeString(qua);
        out.writeInt(deviceType);
        out.writeString(extra);
    }

    /**
     * Reads back in the order writeToParcel uses, replacing the default deviceType of 1 with the
     * parcelled value.
     */
    public DeviceInfo(Parcel in) {
        deviceId = in.readString();
        devicePort = in.readInt();
        deviceName = in.readString();
        guid = in.readString();
        qua = in.readString();
        deviceType = in.readInt();
        extra = in.readString();
    }
}
