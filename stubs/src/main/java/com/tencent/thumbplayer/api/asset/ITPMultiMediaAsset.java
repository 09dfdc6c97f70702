/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.asset;

public interface ITPMultiMediaAsset {
    void addAsset(com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset p0, long p1);
}
