/* Stand-in for the Tencent ktsdk picture-calibration types (not served by any registry): the frame-rate class of the stream. */
package com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type;

public enum QualityLevel {
    LOW,
    HIGH
}
