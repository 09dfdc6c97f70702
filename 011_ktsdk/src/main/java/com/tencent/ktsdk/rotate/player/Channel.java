/*
 * Plain data holder for one rotation channel, filled by RotateDataLogic.ChannelList.parse from one
 * entry of the channel_list JSON array and read by RotateDataLogic when it matches or picks the
 * active channel.
 */
package com.tencent.ktsdk.rotate.player;

import java.util.List;

public class Channel {
    /**
     * Starts false; ChannelList.parse sets it true only when the channel's pay_list yields at
     * least one entry.
     */
    private boolean hasPay = false;
    private String channelId;
    private String channelTitle;
    private List<TipInfo> tagList;
    private List<MenuItemInfo> payList;

    /**
     * Copied from the entry's "player" number, so it is 0 when that key is absent.
     */
    private int playerType;

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public List<MenuItemInfo> getPayList() {
        return payList;
    }

    public void setPayList(List<MenuItemInfo> payList) {
        this.payList = payList;
    }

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

    public List<TipInfo> getTagList() {
        return tagList;
    }

    public void setTagList(List<TipInfo> tagList) {
        this.tagList = tagList;
    }
}
