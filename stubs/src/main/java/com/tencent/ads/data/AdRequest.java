/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.data;

import java.util.ArrayList;

/** A plain holder of an ad's QR-code info. */
public class AdRequest {

    public static class QrPosition {
        private int x;
        private int y;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    public static class AppInfo {
        private String appName;

        public void setAppName(String appName) {
            this.appName = appName;
        }
    }

    private String qrCodeType;
    private long displayStartTime;
    private long displayEndTime;
    private boolean fromAdGroup;
    private String tips;
    private QrPosition qrCodePosition;
    private int qrCodeWidth;
    private int qrCodeHeight;
    private String qrCodeUrl;
    private String qrCodePicUrl;
    private String qrCodeTips;
    private String effectUrl;
    private String traceId;
    private String clickId;
    private ArrayList<AppInfo> appInfoList;

    public String getQrCodeType() { return qrCodeType; }
    public void setQrCodeType(String v) { qrCodeType = v; }
    public long getDisplayStartTime() { return displayStartTime; }
    public void setDisplayStartTime(long v) { displayStartTime = v; }
    public long getDisplayEndTime() { return displayEndTime; }
    public void setDisplayEndTime(long v) { displayEndTime = v; }
    public boolean isFromAdGroup() { return fromAdGroup; }
    public void setFromAdGroup(boolean v) { fromAdGroup = v; }
    public void setTips(String v) { tips = v; }
    public QrPosition getQrCodePosition() { return qrCodePosition; }
    public void setQrCodePosition(QrPosition v) { qrCodePosition = v; }
    public int getQrCodeWidth() { return qrCodeWidth; }
    public void setQrCodeWidth(int v) { qrCodeWidth = v; }
    public int getQrCodeHeight() { return qrCodeHeight; }
    public void setQrCodeHeight(int v) { qrCodeHeight = v; }
    public String getQrCodeUrl() { return qrCodeUrl; }
    public void setQrCodeUrl(String v) { qrCodeUrl = v; }
    public String getQrCodePicUrl() { return qrCodePicUrl; }
    public void setQrCodePicUrl(String v) { qrCodePicUrl = v; }
    public void setQrCodeTips(String v) { qrCodeTips = v; }
    public String getEffectUrl() { return effectUrl; }
    public void setEffectUrl(String v) { effectUrl = v; }
    public void setTraceId(String v) { traceId = v; }
    public String getClickId() { return clickId; }
    public void setAppInfoList(ArrayList<AppInfo> v) { appInfoList = v; }
}
