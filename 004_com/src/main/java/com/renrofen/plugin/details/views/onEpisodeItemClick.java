/*
 * Generic callback that receives a position and an entity of type T, and returns a boolean.
 */
package com.renrofen.plugin.details.views;

/**
 * 描述：item点击
 */

public interface onEpisodeItemClick<T> {
    boolean onItemClick(int position, T entity);
}
