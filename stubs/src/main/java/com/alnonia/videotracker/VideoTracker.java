/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the tracker's profile ids. */
package com.alnonia.videotracker;

public class VideoTracker {
    private final String vdProfileID;
    private final String sdProfileID;

    public VideoTracker(String vdProfileID, String sdProfileID) {
        this.vdProfileID = vdProfileID;
        this.sdProfileID = sdProfileID;
    }

    public String getVdProfileID() {
        return vdProfileID;
    }

    public String getSdProfileID() {
        return sdProfileID;
    }
}
