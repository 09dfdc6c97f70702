/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): makes a play's tracker. */
package com.alnonia.videotracker.d;

import android.content.Context;

import com.alnonia.videotracker.c.f;
import com.alnonia.videotracker.e.a_2;

public final class c_2 {
    public static b_2 a(String playType, String videoId, String videoName, f config, a_2 info, Context context) {
        return new b_2(playType);
    }
}
