/*
 * Response for a request that produces a login QR code: a status code, a message and a QrCode
 * payload. SerializedName alternates let the same classes parse replies that name the payload
 * either data or result, and the image field qrcode or qrCode. success() accepts two different
 * codes as OK. QrCode also holds a Bitmap and display texts that the caller supplies through the
 * constructor or setters.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import android.graphics.Bitmap;

import com.renrofen.gson.annotations.SerializedName;

public class LoginQrCodeData {
    /**
     * Gson reads either data or result into this field and writes it out as data.
     */
    @SerializedName(value = "data", alternate = "result")
    private QrCode data;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public QrCode getResult() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(QrCode result) {
        this.data = result;
    }

    /**
     * Accepts 10000, the value of ResultState.COMMON_CODE_SUCCESS, as well as 0. For example,
     * 10000 gives true, 0 gives true and 41001 gives false.
     */
    public boolean success() {
        return code == 10000 || code == 0;
    }

    public static class QrCode {
        @SerializedName(value = "qrcode", alternate = "qrCode")
        private String qrcode;
        @SerializedName(value = "qr_info", alternate = "qrInfo")
        private String qrInfo;
        private String text;
        private String title;
        private String sid;
        private String wechat_share_url;
        /**
         * Holds an image that the caller supplies through the constructor or setBitmap.
         */
        private Bitmap bitmap;

        /**
         * Sets only text, title and bitmap. qrcode, qrInfo, sid and the share URL stay null until
         * parsing or a setter fills them, and sid has no setter.
         */
        public QrCode(String text, String title, Bitmap bitmap) {
            this.text = text;
            this.title = title;
            this.bitmap = bitmap;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getQrCode() {
            return qrcode;
        }

        public void setQrCode(String qrCode) {
            this.qrcode = qrCode;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public void setQrInfo(String qrInfo) {
            this.qrInfo = qrInfo;
        }

        public String getSid() {
            return sid;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setWechatShareUrl(String wechat_share_url) {
            this.wechat_share_url = wechat_share_url;
        }

        public String getWechatShareUrl() {
            return wechat_share_url;
        }
    }
}
