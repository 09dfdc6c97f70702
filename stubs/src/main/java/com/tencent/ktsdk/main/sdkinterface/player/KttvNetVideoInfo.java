/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the video info the player reports to the app (definitions, current definition, pay and preview state, frame rates). */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KttvNetVideoInfo {
    private final List<DefnInfo> definitionList = new ArrayList<>();
    private DefnInfo curDefinition;
    private final List<FpsInfo> fpsInfoList = new ArrayList<>();
    private FpsInfo curFpsInfo;
    private final Map<Integer, String> videoDownloadHostMap = new HashMap<>();
    private String danmuState;
    private int prePlayTime;
    private long duration;
    private String fileSize;
    private int payCh;
    private int st;
    private boolean isHevc;
    private String plString;
    private String plType;
    private String lnk;
    private String swhdcp;
    private String title;
    private String vid;
    private int exem;
    private String wanIP;
    private int prePlayCountPerDay;
    private String restPrePlayCount;
    private int pay;
    private int needPay;
    private String iretdetailcode;
    private String errtitle;
    private String errInfo;
    private String subErrType;
    private String retCode;
    private String queueStatus;
    private String queueRank;
    private String queueVipJump;
    private String queueSessionKey;
    private long playBackStart;
    private String playBackTime;
    private String svrTick;

    public List<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    /** Removes the entry of the same definition (see DefnInfo.equals). */
    public void removeDefinition(DefnInfo defnInfo) {
        definitionList.remove(defnInfo);
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public List<FpsInfo> getFpsInfoList() {
        return fpsInfoList;
    }

    public void addFpsInfo(FpsInfo fpsInfo) {
        fpsInfoList.add(fpsInfo);
    }

    public FpsInfo getCurFpsInfo() {
        return curFpsInfo;
    }

    public void setCurFpsInfo(FpsInfo curFpsInfo) {
        this.curFpsInfo = curFpsInfo;
    }

    public Map<Integer, String> getVideoDownloadHostMap() {
        return videoDownloadHostMap;
    }

    public void addVideoDownloadHostItem(Integer key, String host) {
        videoDownloadHostMap.put(key, host);
    }

    public String getDanmuState() { return danmuState; }
    public void setDanmuState(String danmuState) { this.danmuState = danmuState; }
    public int getPrePlayTime() { return prePlayTime; }
    public void setPrePlayTime(int prePlayTime) { this.prePlayTime = prePlayTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public int getPayCh() { return payCh; }
    public void setPayCh(int payCh) { this.payCh = payCh; }
    public int getSt() { return st; }
    public void setSt(int st) { this.st = st; }
    public boolean isHevc() { return isHevc; }
    public void setIsHevc(boolean isHevc) { this.isHevc = isHevc; }
    public String getPLString() { return plString; }
    public void setPLString(String plString) { this.plString = plString; }
    public String getPLType() { return plType; }
    public void setPLType(String plType) { this.plType = plType; }
    public String getLnk() { return lnk; }
    public void setLnk(String lnk) { this.lnk = lnk; }
    public String getSwhdcp() { return swhdcp; }
    public void setSwhdcp(String swhdcp) { this.swhdcp = swhdcp; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public int getExem() { return exem; }
    public void setExem(int exem) { this.exem = exem; }
    public String getWanIP() { return wanIP; }
    public void setWanIP(String wanIP) { this.wanIP = wanIP; }
    public int getPrePlayCountPerDay() { return prePlayCountPerDay; }
    public void setPrePlayCountPerDay(int prePlayCountPerDay) { this.prePlayCountPerDay = prePlayCountPerDay; }
    public String getRestPrePlayCount() { return restPrePlayCount; }
    public void setRestPrePlayCount(String restPrePlayCount) { this.restPrePlayCount = restPrePlayCount; }
    public int getPay() { return pay; }
    public void setPay(int pay) { this.pay = pay; }
    public int getNeedPay() { return needPay; }
    public void setNeedPay(int needPay) { this.needPay = needPay; }
    public String getIretdetailcode() { return iretdetailcode; }
    public void setIretdetailcode(String iretdetailcode) { this.iretdetailcode = iretdetailcode; }
    public String getErrtitle() { return errtitle; }
    public void setErrtitle(String errtitle) { this.errtitle = errtitle; }
    public String getErrInfo() { return errInfo; }
    public void setErrInfo(String errInfo) { this.errInfo = errInfo; }
    public String getSubErrType() { return subErrType; }
    public void setSubErrType(String subErrType) { this.subErrType = subErrType; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getQueueStatus() { return queueStatus; }
    public void setQueueStatus(String queueStatus) { this.queueStatus = queueStatus; }
    public String getQueueRank() { return queueRank; }
    public void setQueueRank(String queueRank) { this.queueRank = queueRank; }
    public String getQueueVipJump() { return queueVipJump; }
    public void setQueueVipJump(String queueVipJump) { this.queueVipJump = queueVipJump; }
    public String getQueueSessionKey() { return queueSessionKey; }
    public void setQueueSessionKey(String queueSessionKey) { this.queueSessionKey = queueSessionKey; }
    public long getPlayBackStart() { return playBackStart; }
    public void setPlayBackStart(long playBackStart) { this.playBackStart = playBackStart; }
    public String getPlayBackTime() { return playBackTime; }
    public void setPlayBackTime(String playBackTime) { this.playBackTime = playBackTime; }
    public String getSvrTick() { return svrTick; }
    public void setSvrTick(String svrTick) { this.svrTick = svrTick; }

    /** One definition (清晰度) of the video; isVip() is 1 when it needs VIP. Equal when the definition key is. */
    public static class DefnInfo {
        private String defn;
        private String defnName;
        private int vip;
        private int defnId;
        private long fileSize;
        private String fnName;
        private String defnRate;
        private int videoCodec;
        private int audioCodec;
        private int drm;
        private int hdr10EnHance;
        private int superResolution;
        private String formatDef;
        private int fps;

        public String getDefn() { return defn; }
        public void setDefn(String defn) { this.defn = defn; }
        public String getDefnName() { return defnName; }
        public void setDefnName(String defnName) { this.defnName = defnName; }
        public int isVip() { return vip; }
        public void setVip(int vip) { this.vip = vip; }
        public int getDefnId() { return defnId; }
        public void setDefnId(int defnId) { this.defnId = defnId; }
        public long getFileSize() { return fileSize; }
        public void setFileSize(long fileSize) { this.fileSize = fileSize; }
        public String getFnName() { return fnName; }
        public void setFnName(String fnName) { this.fnName = fnName; }
        public String getDefnRate() { return defnRate; }
        public void setDefnRate(String defnRate) { this.defnRate = defnRate; }
        public int getVideoCodec() { return videoCodec; }
        public void setVideoCodec(int videoCodec) { this.videoCodec = videoCodec; }
        public int getAudioCodec() { return audioCodec; }
        public void setAudioCodec(int audioCodec) { this.audioCodec = audioCodec; }
        public int getDrm() { return drm; }
        public void setDrm(int drm) { this.drm = drm; }
        public int getHdr10EnHance() { return hdr10EnHance; }
        public void setHdr10EnHance(int hdr10EnHance) { this.hdr10EnHance = hdr10EnHance; }
        public int getSuperResolution() { return superResolution; }
        public void setSuperResolution(int superResolution) { this.superResolution = superResolution; }
        public String getFormatDef() { return formatDef; }
        public void setFormatDef(String formatDef) { this.formatDef = formatDef; }
        public int getFps() { return fps; }
        public void setFps(int fps) { this.fps = fps; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DefnInfo)) return false;
            String other = ((DefnInfo) o).defn;
            return defn == null ? other == null : defn.equals(other);
        }

        @Override
        public int hashCode() {
            return defn == null ? 0 : defn.hashCode();
        }
    }

    /** One frame rate choice: definition, display name and value. */
    public static class FpsInfo {
        private String def;
        private String name;
        private int value;

        public String getDef() { return def; }
        public void setDef(String def) { this.def = def; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getValue() { return value; }
        public void setValue(int value) { this.value = value; }
    }
}
