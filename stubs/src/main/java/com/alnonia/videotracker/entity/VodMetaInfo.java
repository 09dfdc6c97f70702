/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): on-demand meta data (the duration in seconds). */
package com.alnonia.videotracker.entity;

public class VodMetaInfo extends MetaInfo {
    public long videoDuration;
}
