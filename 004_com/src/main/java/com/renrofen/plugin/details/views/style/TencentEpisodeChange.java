/*
 * Single-method callback that receives the index of a newly chosen episode.
 */
package com.renrofen.plugin.details.views.style;

/**
 * 腾讯 详情页选集接口
 */
public interface TencentEpisodeChange {
    void onChange(int index);
}
