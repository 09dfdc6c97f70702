/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the base of a play's meta data. */
package com.alnonia.videotracker.entity;

public class MetaInfo {
}
