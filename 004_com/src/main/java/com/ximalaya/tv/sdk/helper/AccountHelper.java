package com.ximalaya.tv.sdk.helper;

import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean;

import java.util.List;

/**
 * What the listener's playback allows next.
 */
public class AccountHelper {

    /** The account may have changed: the SDK reads the host user's login info again. */
    public static void refresh() {
        com.ximalaya.tv.sdk.d.a().h();
    }

    /**
     * At the end of a track, seeking on shows the end instead when nothing follows: the track is
     * the last of the playlist.
     */
    public static boolean shouldShowEndIndicator() {
        LocalPlayer player = LocalPlayer.getInstance();
        List<Playable> playlist = player.getPlaylist();
        Playable current = player.getCurrentPlayable();
        return playlist == null || playlist.isEmpty() || current == null
                || current.equals(playlist.get(playlist.size() - 1));
    }

    /** The playable may play: it is no paid track left unbought. */
    public static boolean canPlay(Playable playable) {
        return playable != null && playable.getType() != Playable.TYPE_PAY_NOT;
    }

    /** The playable is a paid track not bought. */
    public static boolean needsPurchase(Playable playable) {
        return playable != null && playable.getType() == Playable.TYPE_PAY_NOT;
    }

    /** The player plays its list in order, once. */
    public static boolean isSequentialMode() {
        return LocalPlayer.getInstance().getPlaybackMode() == PlaybackMode.NORMAL;
    }

    /** The position is the playlist's last. */
    public static boolean isLastPosition(int position) {
        return position == LocalPlayer.getInstance().getTrackCount() - 1;
    }

    /** Both are the same track (same id). */
    public static boolean isSamePlayable(Playable a, Playable b) {
        return a != null && b != null && a.getId() != null && a.getId().equals(b.getId());
    }

    /** The pages a list of totalCount items fills, pageSize a page. */
    public static int getTotalPage(int totalCount, int pageSize) {
        return pageSize <= 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
    }

    /** The source ids of the listens (their tracks), comma-separated, as the track query takes them. */
    public static String getSourcesIdsByResult(List<ListenTrackBean> listens) {
        StringBuilder ids = new StringBuilder();
        if (listens != null) {
            for (ListenTrackBean listen : listens) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(listen.getSourceId());
            }
        }
        return ids.toString();
    }

    /** The album is the one the player holds now: its playlist stays, nothing is loaded again. */
    public static boolean isPermanent(long albumId) {
        java.io.Serializable album = LocalPlayer.getInstance().getCurrentAlbum();
        return album instanceof Album && ((Album) album).getId() == albumId;
    }

    /** The id names no album (none or unreadable), so there is nothing to load. */
    public static boolean isExpired(long albumId) {
        return albumId <= 0;
    }
}
