/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the on-demand position provider. */
package com.alnonia.videotracker.e;

public interface d extends a_2 {
    double c();
}
