/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): a tag of a rotate channel. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

public class RotateChannelTag {
    private int tagId;
    private String tagDesc;

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }
}
