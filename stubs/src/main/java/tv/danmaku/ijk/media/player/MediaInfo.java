/* Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry): no native decoder; a plain player. */
package tv.danmaku.ijk.media.player;

/** Names of the player and decoders in use. */
public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mAudioDecoder;
}
