/*
 * Builds a RaceContent from only the first live parameter by parsing its play start and end with
 * the "yyyy-MM-dd HH:mm:ss" pattern and storing the parsed values as strings. A null or empty list
 * yields a RaceContent with neither field assigned.
 */
package com.renrofen.live

import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.util.PlayerTimeUtils

class RaceParamConverter : LiveParamConverter<RaceContent> {
    override fun convert(list: MutableList<LiveParam>?): RaceContent {
        val raceContent = RaceContent()
        list?.getOrNull(0)?.let {
            raceContent.playStartTime =
                PlayerTimeUtils.parseTime(it.playStartTime, "yyyy-MM-dd HH:mm:ss").toString()
            raceContent.playEndTime =
                PlayerTimeUtils.parseTime(it.playEndTime, "yyyy-MM-dd HH:mm:ss").toString()
        }
        return raceContent
    }
}
