/*
 * Reads the launch intent's content id, focus episode id, content type and start position into one
 * value object, which picks and drives a content factory.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public final class PlayerInfo {

    // 视频的原始id
    public String contentId;
    // 当前播放的剧集id
    public String focusId;
    // 视频元素类型
    public String contentType;
    // 位置
    public int position = 0;

    public PlayerInfo(Intent intent) {
        focusId = intent.getStringExtra("default_uuid");
        contentId = intent.getStringExtra("content_uuid");
        contentType = intent.getStringExtra("content_type");
        position = intent.getIntExtra("position", 0);

        Log.d("PlayerInfo", toString());
    }

    @Override
    public final String toString() {
        return "PlayerInfo{" +
            "contentId='" + contentId + '\'' +
            ", focusId='" + focusId + '\'' +
            ", contentType='" + contentType + '\'' +
            '}';
    }


    /**
     * Valid only when both the content id and the type are non-empty; focusId may be missing,
     * since it only selects a starting episode.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType);
    }
}
