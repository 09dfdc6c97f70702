/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): the time-shift info provider. */
package com.alnonia.videotracker.provider;

import java.util.Date;

public interface IShiftInfoProvider extends IInfoProvider {
    Date getPosition();
}
