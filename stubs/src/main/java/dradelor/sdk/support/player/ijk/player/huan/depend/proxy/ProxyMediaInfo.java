/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.proxy;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.HuanMediaInfo;

import tv.danmaku.ijk.media.player.MediaInfo;

public class ProxyMediaInfo extends HuanMediaInfo {
    public ProxyMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            mediaPlayerName = mediaInfo.mMediaPlayerName;
            videoDecoder = mediaInfo.mVideoDecoder;
            audioDecoder = mediaInfo.mAudioDecoder;
        }
    }
}
