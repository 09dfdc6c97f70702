/*
 * Receives one segment's speed result, or an error with sequence and codes.
 */
package app.speed;

import speedmodel.SmartSpeedResult;

public interface SpeedResultCallback {
    void onSuccess(int segmentId, SmartSpeedResult result);

    void onError(int segmentId, int seq, int errorCode, String msg);
}
