/*
 * Callback that receives the results of an alternate-source lookup and notice of a changed play
 * position.
 */
package com.renrofen.libs.callback;

import com.renrofen.cms.bean.Alternate;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 多备选源回调
 */
public interface AlternateCallback {

    /**
     * result may be null.
     */
    void onAlternateResult(String code, @Nullable List<Alternate> result);

    /**
     * 播放位置变化
     * @param playIndex int 播放位置。
     */
    void onPlayIndexChange(int playIndex);
}
