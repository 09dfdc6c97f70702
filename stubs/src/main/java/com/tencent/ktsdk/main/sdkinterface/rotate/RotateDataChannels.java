/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the rotate channel list as parsed from the server answer. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.List;

public class RotateDataChannels {
    private String resultData;
    private String md5sum;
    private int startIndex;
    private List<RotateChannelInfo> channelList;

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    /** Index of the channel to start with when none is chosen. */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public List<RotateChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<RotateChannelInfo> channelList) {
        this.channelList = channelList;
    }
}
