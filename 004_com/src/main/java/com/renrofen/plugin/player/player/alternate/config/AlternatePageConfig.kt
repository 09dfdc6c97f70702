/*
 * Groups the string keys for the program list, definition list and watch-full-series data; the
 * class holds no instance state and has no behaviour.
 */
package com.renrofen.plugin.player.player.alternate.config

/**
 * 竞速子集列表项状态控制
 */
class AlternatePageConfig {

    companion object{
        /**
         * 竞速子集列表数据 key
         */
        const val PROGRAM_LIST_KEY = "programList"
        /**
         * 清晰度列表数据 key
         */
        const val DEFINITION_LIST_KEY ="definitionList"
        /**
         * 竞速是否观看完整剧集数据 key
         */
        const val WATCH_FULL_SERIES_KEY = "watchFullSeries"

        private const val TAG = "RaceAlternatePageConfig"
    }

}
