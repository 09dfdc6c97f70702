/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): makes a play's tracker. */
package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IInfoProvider;

public final class PlayFactory {
    public static Play getPlayInstance(String playType, String vdProfileId, String sdProfileId, VideoInfo videoInfo,
                                       IInfoProvider provider, Context context) {
        return new Play(playType, videoInfo);
    }
}
