/*
 * Plain mutable holder for request settings: a retry count, enabled and paused flags, a loop flag,
 * and parameter and header maps.
 */
package request;

import java.util.Map;

public class RequestConfig {
    /**
     * Defaults are two retries, disabled, not paused and no loop; the maps stay null until they
     * are set.
     */
    private int retryCount = 2;
    private boolean enabled = false;
    private boolean paused = false;

    private Map<String, String> params;
    private Map<String, String> headers;

    private boolean loop = false;

    public Map<String, String> getParams() {
        return params;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Stores the caller's map reference as given, so later changes the caller makes to that map
     * show through getParams.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isPaused() {
        return paused;
    }

}
