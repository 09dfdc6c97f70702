/*
 * Holds the launch parameters of a play request, built either from three ids or from the launching
 * intent's extras, and answers checks on them. isReady also accepts the "LK" and "INCENTIVE_AD"
 * types without a content id, while isValid always needs both an id and a type. isTencent tests
 * the type's prefix.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;

/**
 * <p>PlayerInfo</p>
 * <p>包装类，将启动参数统一包装，方便之后使用</p>
 *
 */
public class PlayerInfo {
    /**
     * 集编号
     */
    private String contentId;
    /**
     * 子编号
     */
    private String focusId;
    /**
     * 类型
     */
    private String contentType;

    /**
     * The start position, in whatever unit the "position" extra uses. It is 0 when the extra is
     * missing and with the three-argument constructor.
     */
    private int position = 0;

    private String actionType;
    /**
     * 是否支持导旅
     */
    private boolean isSupportDyl;

    public PlayerInfo(String contentId, String focusId, String contentType) {
        this.contentId = contentId;
        this.focusId = focusId;
        this.contentType = contentType;
        TvLogHelper.debug("PlayerInfo", toString());
    }


    /**
     * The intent must not be null. String extras that are absent stay null; isSupportDyl defaults
     * to false and position to 0.
     */
    public PlayerInfo(Intent intent) {
        this.focusId = intent.getStringExtra("content_child_uuid");
        this.contentId = intent.getStringExtra("content_uuid");
        this.contentType = intent.getStringExtra("content_type");
        this.actionType = intent.getStringExtra("action_type");
        this.isSupportDyl = intent.getBooleanExtra("is_support_dyl", false);
        this.position = intent.getIntExtra("position", 0);
        TvLogHelper.debug("PlayerInfo", toString());
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * @return 获取contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * @return 获取contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @return 获取focusId
     */
    public String getFocusId() {
        return focusId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Example: type "LK" with a null contentId gives true, while type "TX-PS" with an empty
     * contentId gives false.
     */
    public boolean isReady() {
        return TextUtils.equals("LK", contentType) ||
                TextUtils.equals("INCENTIVE_AD", contentType) ||
                (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType));
    }

    public boolean isSupportDyl() {
        return isSupportDyl;
    }

    public boolean isTencent() {
        // The check ignores case: "TX-PS" lowercases to "tx-ps" and gives true, while a null or
        // empty type gives false.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().startsWith("tx-");
    }

    @Override
    public String toString() {
        // Lists only the three ids; position, actionType and isSupportDyl are not included.
        return "PlayerInfo{" +
                "contentId='" + contentId + '\'' +
                ", focusId='" + focusId + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }

    /**
     * Whether the info names something to play: a content id and a content type (002's callers ask).
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType);
    }
}
