/*
 * Ordered track list with a selection cursor and a playback mode. playlist keeps tracks in
 * insertion order, while mPlayOrder is a permutation of their indices that defines play order.
 * calculateOrder rebuilds it as 0..n-1, shuffling it in SHUFFLE mode. selected is a position in
 * mPlayOrder, not a track index: getSelectedIndex and getSelectedTrack map it through mPlayOrder,
 * selectNext and selectPrev step it with wrap-around, and select and remove translate track
 * indices into positions. calculateOrder rebuilds the permutation after mode or content changes
 * and keeps the selected track selected when it can.
 */
package com.jaltalor.platform.player.audio.entity;

import com.jaltalor.platform.player.audio.util.Logger2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *      播放列表.
 */
public class Playlist implements Serializable {

    private static final String TAG = "Playlist";
    private static final long serialVersionUID = 1L;

    private ArrayList<Integer> mPlayOrder = new ArrayList<>();//随机等列表模式都是依据该数组顺序
    private PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;//模式改变时要警惕，不可以在不该用shuffle的地方使用了shuffle

    /**
     * 当前播放列表
     */
    protected ArrayList<Playable> playlist = null;
    protected int selected = -1;//当前选中项在播放顺序中的位置

    /**
     * @param list         当前播放列表
     * @param playbackMode NORMAL\SHUFFLE\SINGLE_REPEAT\LIST_REPEAT
     */
    public Playlist(final ArrayList<Playable> list, final PlaybackMode playbackMode) {
        // Tracks are copied into a new list, so later changes to the caller's list don't reach
        // this playlist; a null mode keeps NORMAL.
        if (Logger2.DEBUG) {
            Logger2.log(TAG, "Playlist constructor start");
        }
        playlist = new ArrayList<>();
        for (Playable track : list) {
            playlist.add(track);
        }
        if (null != playbackMode) {
            mPlaybackMode = playbackMode;
        } else {
            Logger2.warn("Playlist constructor playbackMode is null.");
        }

        // mPlayOrder is still empty here, so index stays 0: the NORMAL-like modes select position
        // 0 while SHUFFLE leaves selected at -1.
        calculateOrder(true);
        if (Logger2.DEBUG) {
            Logger2.log(TAG, "Playlist constructor stop");
        }
    }

    /**
     * With forceShuffle false it only fills an empty order. Otherwise it remembers the track under
     * selected, rebuilds 0..size-1, and then either shuffles and finds that track's new position
     * or, in the other modes, selects its index directly. Example: order [2,0,1] with selected 0
     * means track 2; rebuilding in NORMAL gives [0,1,2] and selected 2. With selected -1, index
     * stays 0, so the non-shuffle modes select the first track.
     */
    private void calculateOrder(boolean forceShuffle) {
        if (!mPlayOrder.isEmpty() && !forceShuffle)
            return;

        int index = 0;
        if (!mPlayOrder.isEmpty()) {
            if (this.selected >= 0) {
                index = mPlayOrder.get(this.selected);//记录当前位置
            }
            mPlayOrder.clear();//清空后从头开始计算
        }

        for (int i = 0; i < size(); i++) {
            mPlayOrder.add(i, i);
        }

        if (null == mPlaybackMode) {
            mPlaybackMode = PlaybackMode.NORMAL;
        }
        if (Logger2.DEBUG) {
            Logger2.log(TAG, "Playlist has been maped in " + mPlaybackMode + " mode.");
        }
        switch (mPlaybackMode) {
            case SHUFFLE: {
                if (Logger2.DEBUG) {
                    Logger2.log(TAG, "Before shuffle: " +
                            Arrays.toString(mPlayOrder.toArray()));
                }
                Collections.shuffle(mPlayOrder);
                this.selected = this.selected == -1 ? -1 : mPlayOrder.indexOf(index);//计算选中track在该数组的位置，避免下次切换时计算错位
                if (Logger2.DEBUG) {
                    Logger2.log(TAG, "After shuffle: " +
                            Arrays.toString(mPlayOrder.toArray()));
                }
            }
            break;
            case NORMAL:
            case SINGLE_REPEAT:
            case LIST_REPEAT: {
                this.selected = index;//赋值为当前播放位置
            }
            break;
            default:
                break;
        }
    }

    /**
     * Normalises the field itself as a side effect: -1 on an empty list and 0 when nothing is
     * selected yet.
     */
    private int getIndex() {
        if (isEmpty()) {
            selected = -1;
        }
        if (selected == -1 && !isEmpty()) {
            selected = 0;//保证第一个有效值
        }
        return selected;
    }

    // =====================================================
    // ================ Serializable Methods ===============
    // =====================================================

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Only rebuilds the order when the stream had none; a stored order is kept as is, and
        // calculateOrder also defaults a null mode to NORMAL.
        in.defaultReadObject();
        if (null == mPlayOrder) {
            if (Logger2.DEBUG) {
                Logger2.log(TAG, "mPlayOrder is NULL");
            }
            mPlayOrder = new ArrayList<>();
            calculateOrder(true);
        }
    }

    // =====================================================
    // ================ Playlist Content Methods ===========
    // =====================================================

    /**
     * Add a track to the playlist, ignoring null.
     */
    public synchronized void addPlaylistEntry(final Playable track) {
        if (null == track) {
            return;
        }

        playlist.add(track);
        // The new index goes at the end of the play order even in SHUFFLE, so the track plays
        // last; size() already counts the added track.
        mPlayOrder.add(size() - 1);
    }

    /**
     * Same as addPlaylistEntry without the null check, so a null track is stored.
     */
    public synchronized void addTrack(final Playable track) {
        playlist.add(track);
        mPlayOrder.add(size() - 1);
    }

    /**
     * Add a list of tracks to the playlist.
     *
     * @param isInsert     is to insert the tracks at the head.
     * @param trackListSrc Source track list, not a copy.
     */
    public synchronized void addTracks(final boolean isInsert, final List<Playable> trackListSrc) {
        // Appends indices for the new tracks, but calculateOrder(true) then rebuilds the whole
        // order anyway, reshuffling in SHUFFLE mode.
        if (!isInsert) {
            int j = playlist.size();
            for (Playable track : trackListSrc) {
                playlist.add(track);
                mPlayOrder.add(j);
                j++;
            }
            calculateOrder(true);
        } else {
            // After the rebuild for the larger list, selected becomes the old position plus the
            // number inserted; e.g. position 1 with 3 tracks inserted becomes 4.
            int s = getIndex() + trackListSrc.size();
            playlist.addAll(0, trackListSrc);
            calculateOrder(true);
            this.selected = s;
        }
    }

    /**
     * Returns the internal list itself; adding or removing through it does not update mPlayOrder.
     */
    public List getAllTrackList() {
        return playlist;
    }

    /**
     * The array follows insertion order, not play order.
     */
    public Playable[] getAllTracks() {
        Playable[] tracks = new Playable[playlist.size()];
        playlist.toArray(tracks);
        return tracks;
    }

    public PlaybackMode getPlaylistPlaybackMode() {
        return this.mPlaybackMode;
    }

    public synchronized int getSelectedIndex() {
        int index = getIndex();
        // Maps the play-order position to a track index in playlist.
        return index == -1 ? index : mPlayOrder.get(index);
    }

    public synchronized Playable getSelectedTrack() {
        final int position = getIndex();
        if (position == -1) {
            return null;
        }
        // The normalised position is turned into a track index through mPlayOrder.
        final int index = mPlayOrder.get(position);
        return index == -1 ? null : playlist.get(index);
    }

    public Playable getTrack(int index) {
        return playlist.get(index);
    }

    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    public boolean isLastTrackOnList() {
        // Compares the play-order position, so in SHUFFLE it means last in the shuffled order, not
        // last in the list.
        return selected == size() - 1;
    }

    public void remove(int index) {
        if (null != playlist && index < playlist.size() && index >= 0) {

            // Shifts the selection down when it is at or after the removed track's position. Removing
            // position 0 while selected is 0 leaves -1, which getIndex later turns back into 0.
            final int position = mPlayOrder.indexOf(index);
            if (this.selected >= position) {
                this.selected--;
            }

            playlist.remove(index);
            mPlayOrder.remove(position);
            // Indices above the removed one shift down by one so the order stays a permutation;
            // e.g. order [2,0,1] with track 0 removed becomes [1,0].
            for (int i = 0; i < mPlayOrder.size(); i++) {
                if (mPlayOrder.get(i) > index) {
                    mPlayOrder.set(i, mPlayOrder.get(i) - 1);
                }
            }
        }
    }

    public synchronized void select(int index) {
        if (isEmpty()) {
            return;
        }
        if (index < 0 || index >= playlist.size()) {
            Logger2.log(TAG, "Playlist select() ", index, playlist.size());
            return;
        }

        // Stores the track's position in the play order, not the index itself.
        this.selected = mPlayOrder.indexOf(index);
    }

    public synchronized void selectNext() {
        if (isEmpty()) {
            return;
        }
        // Wraps to position 0 after the last one; e.g. size 3 and selected 2 give 0, and -1 also
        // gives 0.
        this.selected = ++this.selected % playlist.size();
    }

    /**
     * Matches by id, treating two null ids as equal, and selects the first match; otherwise the
     * track is appended and selected at the end of the play order.
     */
    public synchronized void selectOrAdd(Playable track) {

        //1. Check playlist first
        for (int item = 0; item < playlist.size(); item++) {
            String itemId = playlist.get(item).getId();
            if (itemId == track.getId() || (itemId != null && itemId.equals(track.getId()))) {
                this.select(item);
                return;
            }
        }

        //2. Add and select
        addTrack(track);
        select(playlist.size() - 1);
    }

    public synchronized void selectPrev() {

        if (isEmpty()) {
            return;
        }

        // Wraps to the last position; starting from -1 also lands there.
        if (--this.selected < 0) {
            this.selected = playlist.size() - 1;
        }
    }

    /**
     * Rebuilds the order only when moving into or out of SHUFFLE; switching among NORMAL,
     * SINGLE_REPEAT and LIST_REPEAT, or from SHUFFLE to SHUFFLE, keeps the current order and
     * selection. A null mode throws NullPointerException at the switch.
     */
    public synchronized void setPlaylistPlaybackMode(PlaybackMode playbackMode) {
        final boolean needShuffle;
        if (Logger2.DEBUG) {
            Logger2.log(TAG, "(Set mode) selected = " + selected);
            Logger2.log(TAG, "Plyback mode set on: " + playbackMode);
        }
        switch (playbackMode) {
            case NORMAL:
            case SINGLE_REPEAT: {
                if (this.mPlaybackMode == PlaybackMode.SHUFFLE) {
                    needShuffle = true;
                } else {
                    needShuffle = false;
                }
            }
            break;
            case SHUFFLE: {
                if (this.mPlaybackMode == PlaybackMode.NORMAL
                        || this.mPlaybackMode == PlaybackMode.SINGLE_REPEAT
                        || this.mPlaybackMode == PlaybackMode.LIST_REPEAT) {
                    needShuffle = true;
                } else {
                    needShuffle = false;
                }
            }
            break;
            case LIST_REPEAT: {
                if (this.mPlaybackMode == PlaybackMode.SHUFFLE) {
                    needShuffle = true;
                } else {
                    needShuffle = false;
                }
            }
            break;
            default: {
                needShuffle = false;
            }
            break;
        }

        this.mPlaybackMode = playbackMode;
        calculateOrder(needShuffle);
    }

    public int size() {
        // Treats a null list as empty.
        return null == playlist ? 0 : playlist.size();
    }
}
