/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the time-shift position provider. */
package com.alnonia.videotracker.e;

import java.util.Date;

public interface c_2 extends a_2 {
    Date c();
}
