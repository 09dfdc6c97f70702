/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the on-demand info provider. */
package com.alnonia.videotracker.provider;

public interface IVodInfoProvider extends IInfoProvider {
    double getPosition();
}
