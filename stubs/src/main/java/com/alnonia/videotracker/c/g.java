/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): on-demand meta data (the duration in seconds). */
package com.alnonia.videotracker.c;

public class g extends d {
    public int a;
}
