/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the base of the play info providers. */
package com.alnonia.videotracker.provider;

public interface IInfoProvider {
    double getFramesPerSecond();

    double getBitrate();
}
