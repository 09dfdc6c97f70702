/* Stand-in for the Tencent ktsdk picture-calibration types (not served by any registry): the content category of the video. */
package com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type;

public enum VideoCategory {
    MOVIE,
    TV,
    CARTOON,
    VARIETY,
    DOCUMENTARY,
    CHILD,
    OTHER
}
