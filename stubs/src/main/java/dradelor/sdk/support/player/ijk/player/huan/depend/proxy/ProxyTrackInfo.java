/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.proxy;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.IHuanTrackInfo;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class ProxyTrackInfo implements IHuanTrackInfo {
    private final ITrackInfo trackInfo;

    public ProxyTrackInfo(ITrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    @Override
    public int getTrackType() {
        return trackInfo.getTrackType();
    }

    @Override
    public String getLanguage() {
        return trackInfo.getLanguage();
    }

    @Override
    public String getInfoInline() {
        return trackInfo.getInfoInline();
    }
}
