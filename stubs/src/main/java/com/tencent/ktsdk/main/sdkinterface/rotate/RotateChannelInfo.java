/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): one rotate channel: id, title, player type, tags and pay options. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.List;

public class RotateChannelInfo {
    private String channelId;
    private String channelTitle;
    private int player;
    private boolean needPay;
    private List<RotateChannelTag> tagList;
    private List<RotateChannelPayInfo> payList;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    /** 1 and 2 name the player to force; other values leave the choice open. */
    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setTagList(List<RotateChannelTag> tagList) {
        this.tagList = tagList;
    }

    public void setPayList(List<RotateChannelPayInfo> payList) {
        this.payList = payList;
    }
}
