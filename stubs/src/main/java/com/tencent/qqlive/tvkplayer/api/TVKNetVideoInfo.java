/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKNetVideoInfo {
    public String getAdInfo() { return null; }
    public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo getCGIVideoInfo() { return null; }
    public String getCurAudioTrack() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo getCurFpsInfo() { return null; }
    public String getDanmuState() { return null; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> getDefinitionList() { return null; }
    public long getDuration() { return 0; }
    public long getEndPos() { return 0; }
    public String getErrInfo() { return null; }
    public String getErrtitle() { return null; }
    public int getExem() { return 0; }
    public String getFileSize() { return null; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.FpsInfo> getFpsInfoList() { return null; }
    public String getIretDetailCode() { return null; }
    public int getIsPay() { return 0; }
    public String getLnk() { return null; }
    public int getNeedPay() { return 0; }
    public String getPLString() { return null; }
    public String getPLType() { return null; }
    public int getPayCh() { return 0; }
    public long getPlayBackStart() { return 0; }
    public String getPlayBackTime() { return null; }
    public int getPrePlayCountPerDay() { return 0; }
    public int getPrePlayEndPos() { return 0; }
    public int getPrePlayStartPos() { return 0; }
    public int getPrePlayTime() { return 0; }
    public String getQueueRank() { return null; }
    public String getQueueSessionKey() { return null; }
    public String getQueueStatus() { return null; }
    public String getQueueVipJump() { return null; }
    public String getRestPrePlayCount() { return null; }
    public String getRetCode() { return null; }
    public String getSshot() { return null; }
    public int getSt() { return 0; }
    public long getStartPos() { return 0; }
    public String getSubErrType() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle getSubIndex(String p0) { return null; }
    public String getSubTitleList() { return null; }
    public String getSvrTick() { return null; }
    public String getSwhdcp() { return null; }
    public String getTitle() { return null; }
    public String getVid() { return null; }
    public java.util.HashMap<Integer,String> getVideoDownloadHostMap() { return null; }
    public String getWanIP() { return null; }
    public boolean isHevc() { return false; }
    public void setPrePlayEndPos(long p0) { }
    public void setPrePlayStartPos(long p0) { }

    public static class DefnInfo {
    }

    public static class FpsInfo {
    }

    public static class PAdInfo {
    }

    public static class SubTitle {
    }
}
