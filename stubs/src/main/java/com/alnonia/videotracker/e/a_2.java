/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the base of the play position providers. */
package com.alnonia.videotracker.e;

public interface a_2 {
    double a();

    double b();
}
