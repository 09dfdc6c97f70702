/*
 * Mutable parameter bag for one playback request, filled directly by callers through public
 * fields.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;

public class PlayRequest {

    public String title;

    public String url;

    public int startIndex = 0;

    /**
     * True only when title and url are both non-null and non-empty, so a request with a url but a
     * null title fails.
     */
    public boolean hasRequiredFields() {
        return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(url));
    }

    public int flags = 0;

    public String channel;

    public String layoutCode;
    public LiveInfo liveInfo;
    public LiveListener liveListener;
    public String sourceId;
    public String hintMsg;
    public String extra;
}
