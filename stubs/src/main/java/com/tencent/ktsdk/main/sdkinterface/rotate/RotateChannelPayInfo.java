/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): one pay option (bid) of a rotate channel. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

public class RotateChannelPayInfo {
    private int bid;
    private String bidDesc;
    private int bidType;
    private String bidPic;

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBidDesc(String bidDesc) {
        this.bidDesc = bidDesc;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setBidPic(String bidPic) {
        this.bidPic = bidPic;
    }
}
