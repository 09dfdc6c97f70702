/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.utils;

/** Dynamic views are never created, so nothing is reported. */
public class DynamicViewReporter {
    public void setReportId(String reportId) {
    }

    public void setAdType(String adType) {
    }

    public void setLastStepTime(long time) {
    }

    public void reportEngineInitStart() {
    }

    public void reportEngineInitSuccess(boolean released) {
    }

    public void reportEngineInitFailed(int errorCode) {
    }

    public void reportEngineSoLoadSuccess(int cost) {
    }

    public void reportEngineSoLoadFailed(int errorCode) {
    }

    public void reportGetEngineSuccess() {
    }

    public void reportViewCreateStart() {
    }

    public void reportViewCreateSuccess() {
    }

    public void reportViewCreateFailed(int errorCode) {
    }

    public void reportViewRenderFinish() {
    }
}
