/* Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry): no native decoder; a plain player. */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();

    String getLanguage();

    String getInfoInline();
}
