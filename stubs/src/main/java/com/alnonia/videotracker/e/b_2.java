/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the live position provider. */
package com.alnonia.videotracker.e;

public interface b_2 extends a_2 {
}
