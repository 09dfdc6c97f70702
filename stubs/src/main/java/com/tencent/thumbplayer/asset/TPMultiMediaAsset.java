/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.asset;

public class TPMultiMediaAsset {
    public java.util.List<android.util.Pair<com.tencent.thumbplayer.api.asset.ITPMediaAsset,Long>> getAssetAndClipDurationMsPairList() { return null; }
}
