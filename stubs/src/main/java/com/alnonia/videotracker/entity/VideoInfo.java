/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the tracked video. */
package com.alnonia.videotracker.entity;

public class VideoInfo {
    public String videoID;
    public String videoName;
}
