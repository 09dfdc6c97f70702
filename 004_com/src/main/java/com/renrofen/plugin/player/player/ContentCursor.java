/*
 * Tracks a playback position inside one CMS content and turns the entry at that position into a
 * PlayItem2 for the player. setContent stores the content and resets the index to 0. setIndex and
 * getIndex move the position, and getCurrentItem and hasNext build items on demand through
 * buildItem. buildItem also rewrites the shared state field, so state reflects whichever entry was
 * built last. hasNext and hasItemAt read state to refuse moving past a single PG or CP program.
 */
package com.renrofen.plugin.player.player;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.log.TvLogHelper;

/**
 * 播放游标
 */

public class ContentCursor {
    /**
     * Position into content.getData(). setIndex does not range-check it: getCurrentItem clamps
     * negatives to 0, and buildItem clamps values past the end to the last entry.
     */
    private int index = 0;
    /**
     * Holds TYPE_SINGLE, TYPE_SERIES or TYPE_AD and is written only by buildItem. It starts as 0,
     * which equals TYPE_SINGLE, so hasNext is false until an item has been built.
     */
    private int state;
    private Content content;
    private boolean paused = false;

    private boolean hasItemAt(int index) {
        if (state == TYPE_SINGLE) {
            return false;
        }

        // An index past the end returns false here on purpose. buildItem would clamp it to the
        // last entry and report an item.
        if (content == null || content.getData() == null || index >= content.getData().size()) {
            return false;
        }

        // Building the item here also sets state to that entry's type, as a side effect of the
        // check.
        return buildItem(index) != null;
    }

    private PlayItem2 buildItem(int index) {
        Content content = getContent();

        if (content == null) {
            return null;
        }

        PlayItem2 playItem2 = null;

        try {
            // PG and CP contents count as one program. The item comes from the content itself,
            // index is ignored and state becomes TYPE_SINGLE.
            if ("PG".equals(content.getContentType()) || "CP".equals(content.getContentType())) {
                playItem2 = new PlayItem2();
                playItem2.title = content.getTitle();
                playItem2.contentUuid = content.getContentUUID();
                playItem2.cover = content.getHImage();
                playItem2.type = TYPE_SINGLE;
                state = TYPE_SINGLE;
            } else if (content.getData() != null && content.getData().size() > 0) {

                // With 3 entries, index 5 becomes 2, so an index past the end yields the last
                // entry instead of throwing.
                if (index >= content.getData().size()) {
                    index = content.getData().size() - 1;
                }

                playItem2 = new PlayItem2();
                SubContent subContent = content.getData().get(index);
                playItem2.title = subContent.getTitle();
                playItem2.contentUuid = subContent.getContentUUID();
                playItem2.cover = subContent.getHImage();
                // Only series and ad items get the parent content's id. Single items keep the
                // empty default.
                playItem2.contentId=content.getContentID();
                state = TYPE_SERIES;
                // FLOW-AD entries carry their ad info and switch both the item type and state to
                // TYPE_AD.
                if (TextUtils.equals(subContent.getContentType(), "FLOW-AD")) {
                    playItem2.type = TYPE_AD;
                    state = TYPE_AD;
                    playItem2.adInfo = subContent.getAd();
                } else {
                    playItem2.type = TYPE_SERIES;
                }
            }
        } catch (Exception e) {
            // On an exception the method returns playItem2 as it stands, which may be null or an
            // item with only some fields set.
            TvLogHelper.error(e.toString());
        }
        return playItem2;
    }

    /**
     * 当前指向数据索引
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    @Nullable
    public Content getContent() {
        return content;
    }

    /**
     * 当前指向数据类型
     *
     * @return type
     */
    public int getState() {
        return state;
    }

    /**
     * 当前指向数据
     *
     * @return item 无内容时返回null
     */
    public PlayItem2 getCurrentItem() {

        if (content == null) {
            return null;
        }

        // A negative index is stored back as 0, so a later getIndex also reports 0.
        if (index < 0) {
            index = 0;
        }

        return buildItem(index);
    }

    /**
     * 是否存在下一个
     *
     * @return 是否存在下一个
     */
    public boolean hasNext() {
        if (state == TYPE_SINGLE) {
            return false;
        }
        return hasItemAt(index + 1);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean hasContent() {
        return content != null;
    }

    public void setContent(Content content) {
        // Null is ignored and the previous content stays. A new content restarts at index 0, and
        // state is rebuilt from its first entry.
        if (content == null) {
            return;
        }
        this.index = 0;
        this.content = content;
        buildItem(this.index);
    }

    public static class PlayItem2 {
        //名称
        public String title = "";
        //id
        public String contentUuid = "";
        /**
         * Empty for single items, which is what hasNoContentId reports.
         */
        public String contentId="";
        //封面
        public String cover = "";
        //子集类型
        public int type;

        //广告
        public AdBeanV2.AdspacesItem adInfo;

        public boolean hasNoContentId() {
            return TextUtils.isEmpty(contentId);
        }
    }

    //对象类型
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_AD = 2;

}
