/*
 * Defines a preview item that loads content into a container view and reports playback progress.
 */
package com.renrofen.plugin.player;

import android.view.ViewGroup;

public interface ContentFactory extends PreviewItem {

    void setContainer(ViewGroup container);

    /**
     * 加载内容并启动播放
     */
    void loadContent();

    void setListener(ProgressCallback listener);

}
