/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the tracker's configuration. */
package com.alnonia.videotracker.c;

public class f {
}
