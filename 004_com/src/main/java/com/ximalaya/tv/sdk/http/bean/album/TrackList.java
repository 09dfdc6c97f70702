/*
 * Holder for a plain list of tracks in a public field.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import java.util.List;

public class TrackList {

    public List<Track> tracks;

}
