/* Stand-in for the Tencent TVK player SDK (not served by any registry): the video info the player reports (definitions, pay and preview state, hosts); it holds what the player sets. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKNetVideoInfo implements java.io.Serializable {
    private AdInfo adInfo;
    private com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo cGIVideoInfo;
    private String curAudioTrack;
    private com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo curDefinition;
    private com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo curFpsInfo;
    private String danmuState;
    private java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> definitionList;
    private long duration;
    private long endPos;
    private String errInfo;
    private String errtitle;
    private int exem;
    private String fileSize;
    private java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo> fpsInfoList;
    private String iretDetailCode;
    private int isPay;
    private String lnk;
    private int needPay;
    private String pLString;
    private String pLType;
    private int payCh;
    private long playBackStart;
    private String playBackTime;
    private int prePlayCountPerDay;
    private int prePlayEndPos;
    private int prePlayStartPos;
    private int prePlayTime;
    private String queueRank;
    private String queueSessionKey;
    private String queueStatus;
    private String queueVipJump;
    private String restPrePlayCount;
    private String retCode;
    private String sshot;
    private int st;
    private long startPos;
    private String subErrType;
    private String subTitleList;
    private String svrTick;
    private String swhdcp;
    private String title;
    private String vid;
    private java.util.HashMap<Integer,String> videoDownloadHostMap;
    private String wanIP;
    private boolean hevc;
    private java.util.ArrayList<com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo> logoList;
    private com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo dynamicsLogo;

    public AdInfo getAdInfo() { return adInfo; }
    public void setAdInfo(AdInfo adInfo) { this.adInfo = adInfo; }

    /** The ads that come with the video info; its pre-roll ads (none here). */
    public static class AdInfo implements java.io.Serializable {
        private java.util.ArrayList<String> pAdInfoList;
        public java.util.ArrayList<String> getPAdInfoList() { return pAdInfoList; }
        public void setPAdInfoList(java.util.ArrayList<String> list) { this.pAdInfoList = list; }
    }
    public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo getCGIVideoInfo() { return cGIVideoInfo; }
    public String getCurAudioTrack() { return curAudioTrack; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() { return curDefinition; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo getCurFpsInfo() { return curFpsInfo; }
    public String getDanmuState() { return danmuState; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> getDefinitionList() { return definitionList; }
    public long getDuration() { return duration; }
    public long getEndPos() { return endPos; }
    public String getErrInfo() { return errInfo; }
    public String getErrtitle() { return errtitle; }
    public int getExem() { return exem; }
    public String getFileSize() { return fileSize; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo> getFpsInfoList() { return fpsInfoList; }
    public String getIretDetailCode() { return iretDetailCode; }
    public int getIsPay() { return isPay; }
    public String getLnk() { return lnk; }
    public int getNeedPay() { return needPay; }
    public String getPLString() { return pLString; }
    public String getPLType() { return pLType; }
    public int getPayCh() { return payCh; }
    public long getPlayBackStart() { return playBackStart; }
    public String getPlayBackTime() { return playBackTime; }
    public int getPrePlayCountPerDay() { return prePlayCountPerDay; }
    public int getPrePlayEndPos() { return prePlayEndPos; }
    public int getPrePlayStartPos() { return prePlayStartPos; }
    public int getPrePlayTime() { return prePlayTime; }
    public String getQueueRank() { return queueRank; }
    public String getQueueSessionKey() { return queueSessionKey; }
    public String getQueueStatus() { return queueStatus; }
    public String getQueueVipJump() { return queueVipJump; }
    public String getRestPrePlayCount() { return restPrePlayCount; }
    public String getRetCode() { return retCode; }
    public String getSshot() { return sshot; }
    public int getSt() { return st; }
    public long getStartPos() { return startPos; }
    public String getSubErrType() { return subErrType; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle getSubIndex(String p0) { return null; }
    public String getSubTitleList() { return subTitleList; }
    public String getSvrTick() { return svrTick; }
    public String getSwhdcp() { return swhdcp; }
    public String getTitle() { return title; }
    public String getVid() { return vid; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo> getLogoList() { return logoList; }
    public void setLogoList(java.util.ArrayList<com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo> logoList) { this.logoList = logoList; }
    public com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo getDynamicsLogo() { return dynamicsLogo; }
    public void setDynamicsLogo(com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo dynamicsLogo) { this.dynamicsLogo = dynamicsLogo; }
    public java.util.HashMap<Integer,String> getVideoDownloadHostMap() { return videoDownloadHostMap; }
    public String getWanIP() { return wanIP; }
    public boolean isHevc() { return hevc; }
    public void setPrePlayEndPos(long p0) { prePlayEndPos = (int) p0; }
    public void setPrePlayStartPos(long p0) { prePlayStartPos = (int) p0; }

    public static class DefnInfo implements java.io.Serializable {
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
        public String getDefnName() { return defnName; }
        public int isVip() { return vip; }
        public int getDefnId() { return defnId; }
        public long getFileSize() { return fileSize; }
        public String getFnName() { return fnName; }
        public String getDefnRate() { return defnRate; }
        public int getVideoCodec() { return videoCodec; }
        public int getAudioCodec() { return audioCodec; }
        public int getDrm() { return drm; }
        public int getHdr10EnHance() { return hdr10EnHance; }
        public int getSuperResolution() { return superResolution; }
        public String getFormatDef() { return formatDef; }
        public int getFps() { return fps; }
    }

    public static class FpsInfo implements java.io.Serializable {
        private String def;
        private String name;
        private int value;

        public String getDef() { return def; }
        public String getName() { return name; }
        public int getValue() { return value; }
    }

    public static class PAdInfo {
    }

    public static class SubTitle {
    }
}
