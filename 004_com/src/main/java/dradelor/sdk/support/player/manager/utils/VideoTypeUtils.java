/*
 * Classifies a video series as an advertisement by checking whether its video type is one of the
 * ad variants of VideoTypeModel.
 */
package dradelor.sdk.support.player.manager.utils;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;

public class VideoTypeUtils {

    private final static String tag = "VideoTypeUtils";

    public static boolean videoTypeIsAD(IVideoSeries info) {
        if (info != null && info.getVideoType() != null) {
            VideoTypeModel videoType = info.getVideoType();
            // Logging happens only at debug level and only once the type is known to be non-null.
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(tag, "---VideoTypeUtils---videoTypeIsAD-->>>>>" + videoType);
            }
            // True for the six ad types listed; a null info, a null type or any other type gives
            // false.
            return videoType.equals(VideoTypeModel.AD_TRANSPARENT_BG)
                    || videoType.equals(VideoTypeModel.AD_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_PARSE_ID)
                    || videoType.equals(VideoTypeModel.AD_ALPHA_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_TRANSPARENT_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_MIXED);
        }
        return false;
    }
}
