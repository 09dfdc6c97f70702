/*
 * Writes analytics properties that describe the program a playback belongs to into the sensor
 * target from SensorDataSdk. setProgramValue works out a content-type string from one of several
 * content beans. It passes that string to getProgramId and getProgramName, which choose the id and
 * title from the same source object. It then writes the matching pair of properties, blanks some
 * other pairs, and copies the id and name into dataStore as playerParentId and playerParentName.
 * setVideoDataValue writes the same properties straight from a VideoDataStruct's tvShow fields and
 * only handles the TV types.
 */
package com.renrofen.plugin.player.sensor

import android.content.Context
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.log.Logger2
import com.renrofen.lib.sensor.SensorDataSdk

object SensorRequestProgramUtils {
    const val TAG = "SensorRequestProgramUtils"

    /**
     * Maps a content type to the id field of the matching bean. CG, CS, PS and TV cast to Content,
     * the TX-CS/PS/TV types cast to TencentContent, and MDD-PS casts to MaiduiduiContent. If the
     * object is not of that type, the cast throws, and the catch in setProgramValue absorbs the
     * error. Unknown types return an empty string.
     */
    private fun getProgramId(it: String?, any: Any?): String? {
        // A null type returns an empty string rather than null.
        if (it == null) {
            return ""
        }
        when (it) {
            "CG",
            "CS",
            "PS",
            "TV"
            -> {
                //2.节目合集CG:programGroupID, programGroupName
                //3.专辑   PS: programSetID, programSetName
                //4.主题单元CS: programThemeID, programThemeName
                //模板：5.节目集:TVshowID, TVshowName
                return (any as Content).contentID
            }
            "TX-CG" -> {
                //2.节目合集CG:programGroupID, programGroupName
                return if (any is TencentContent) {
                    // For TX-CG, a TencentContent gives its seriessubId. A VideoDataStruct gives
                    // the contentId of its txProgramCollectionContent, or an empty string when
                    // that is null.
                    any.seriessubId
                } else if (any is VideoDataStruct) {
                    if (any.txProgramCollectionContent != null) {
                        any.txProgramCollectionContent.contentId
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            "TX-CS",
            "TX-PS",
            "TX-TV" ->
                //3.专辑   PS: programSetID, programSetName
                //4.主题单元CS: programThemeID, programThemeName
                //模板：5.节目集:TVshowID, TVshowName
                return (any as TencentContent).seriessubId
            "MDD-PS" -> {
                return (any as MaiduiduiContent).seriessubId
            }
            "CT", "TX-CT" -> {
                // CT and TX-CT only resolve through a VideoDataStruct's raceContent. Any other
                // object returns an empty string.
                return if (any is VideoDataStruct) {
                    if (any.raceContent != null) {
                        any.raceContent.contentId
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            else -> return ""
        }

    }

    /**
     * Matches getProgramId case by case but returns the title from the same object. This keeps
     * each written id and name pair drawn from one source.
     */
    private fun getProgramName(it: String?, any: Any?): String? {
        if (it == null) {
            return ""
        }
        when (it) {
            "CG",
            "CS",
            "PS",
            "TV" -> {
                //2.节目合集CG:programGroupID, programGroupName
                //3.专辑   PS: programSetID, programSetName
                //4.主题单元CS: programThemeID, programThemeName
                //模板：5.节目集:TVshowID, TVshowName
                return (any as Content).title
            }
            "TX-CG" -> {
                //2.节目合集CG:programGroupID, programGroupName
                return if (any is TencentContent) {
                    any.title
                } else if (any is VideoDataStruct) {
                    if (any.txProgramCollectionContent != null) {
                        any.txProgramCollectionContent.title
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            "TX-CS",
            "TX-PS",
            "TX-TV" ->
                //3.专辑   PS: programSetID, programSetName
                //4.主题单元CS: programThemeID, programThemeName
                //模板：5.节目集:TVshowID, TVshowName
                return (any as TencentContent).title
            "MDD-PS" -> {
                return (any as MaiduiduiContent).title
            }
            "CT", "TX-CT" -> {
                return if (any is VideoDataStruct) {
                    if (any.raceContent != null) {
                        any.raceContent.title
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            else -> return ""
        }

    }


    /**
     *  统计参数
     * @param context Context
     * @param any Any?
     *
     */
    @JvmStatic
    fun setProgramValue(context: Context, any: Any?) {
        try {
            // For a VideoDataStruct, raceContent wins over txProgramCollectionContent, and the
            // struct's own contentType is used only when both are null. Example: a struct whose
            // raceContent has type CT leads getProgramId to read raceContent.contentId. An
            // unrecognised object yields an empty type and falls into the blanking branch.
            var contentType = when (any) {
                is Content -> {
                    any.contentType
                }
                is TencentContent -> {
                    any.contentType
                }
                is MaiduiduiContent -> {
                    any.contentType
                }
                is VideoDataStruct -> {
                    if (any.raceContent != null) {
                        any.raceContent.contentType
                    } else if (any.txProgramCollectionContent != null) {
                        any.txProgramCollectionContent.contentType
                    } else {
                        any.contentType
                    }
                }
                else -> {
                    ""
                }
            }
            var programId = getProgramId(contentType, any)
            var programName = getProgramName(contentType, any)
            // Logged at error level, so these lines show on every call.
            Logger2.error(TAG, "contentType = $contentType")
            Logger2.error(TAG, "programId = $programId")
            Logger2.error(TAG, "programName = $programName")

            //1.专辑    PS: programSetID, programSetName
            //2.节目合集CG:programGroupID, programGroupName
            //3.主题单元CS: programThemeID, programThemeName
            //4模板：5.节目集:TVshowID, TVshowName
            val target = SensorDataSdk.getSensorTarget(context)
            // Each branch writes its own id and name pair and overwrites a fixed set of other
            // pairs with empty strings. The set that gets blanked differs from branch to branch.
            when (contentType) {
                "CG", "TX-CG" -> {
                    // Example: type TX-CG with a TencentContent sets programGroupID to its
                    // seriessubId and programGroupName to its title. The set and TVshow pairs are
                    // emptied, and playerParentId and playerParentName receive the same id and
                    // title.
                    target?.putValue("programGroupID", programId)
                    target?.putValue("programGroupName", programName)

                    target?.putValue("programSetID", "")
                    target?.putValue("programSetName", "")
                    target?.putValue("TVshowID", "")
                    target?.putValue("TVshowName", "")

                    // 赋值给公共字段
                    target?.dataStore?.put("playerParentId", programId ?: "")
                    target?.dataStore?.put("playerParentName", programName ?: "")
                }
                "PS", "MDD-PS", "TX-PS" -> {
                    target?.putValue("programSetID", programId)
                    target?.putValue("programSetName", programName)

                    target?.putValue("programGroupID", "")
                    target?.putValue("programGroupName", "")
                    target?.putValue("TVshowID", "")
                    target?.putValue("TVshowName", "")

                    // 赋值给公共字段
                    target?.dataStore?.put("playerParentId", programId ?: "")
                    target?.dataStore?.put("playerParentName", programName ?: "")
                }
                "CS", "TX-CS" -> {
                    target?.putValue("programThemeID", programId)
                    target?.putValue("programThemeName", programName)

                    target?.putValue("programGroupID", "")
                    target?.putValue("programGroupName", "")
                    target?.putValue("TVshowID", "")
                    target?.putValue("TVshowName", "")

                    // 赋值给公共字段
                    target?.dataStore?.put("playerParentId", programId ?: "")
                    target?.dataStore?.put("playerParentName", programName ?: "")

                }

                "TV", "TX-TV" -> {
                    target?.putValue("TVshowID", programId)
                    target?.putValue("TVshowName", programName)

                    target?.putValue("programSetID", "")
                    target?.putValue("programSetName", "")
                    target?.putValue("programGroupID", "")
                    target?.putValue("programGroupName", "")

                    // 赋值给公共字段
                    target?.dataStore?.put("playerParentId", programId ?: "")
                    target?.dataStore?.put("playerParentName", programName ?: "")
                }
                "CT", "TX-CT" -> {
                    // Race types only update the parent fields in dataStore. The program
                    // properties keep whatever values they already held.
                    target?.dataStore?.put("playerParentId", programId ?: "")
                    target?.dataStore?.put("playerParentName", programName ?: "")
                }
                else -> {
                    // Any unrecognised type clears all eight program properties and both parent
                    // fields.
                    target?.putValue("programSetID", "")
                    target?.putValue("programSetName", "")
                    target?.putValue("programGroupID", "")
                    target?.putValue("programGroupName", "")
                    target?.putValue("programThemeID", "")
                    target?.putValue("programThemeName", "")
                    target?.putValue("TVshowID", "")
                    target?.putValue("TVshowName", "")

                    // 赋值给公共字段
                    target?.dataStore?.put("playerParentId", "")
                    target?.dataStore?.put("playerParentName", "")
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast in the lookups, is logged only. Properties
            // written before the failure are kept, and the ones after it are skipped.
            Logger2.error(TAG, "setProgramValue = ${e.message}")
        }
    }

    /**
     * 是节目集
     * 赋值,赋值给公共字段用来填充播放页数据
     * @param context Context
     * @param any VideoDataStruct?
     *
     */
    @JvmStatic
    fun setVideoDataValue(context: Context, any: VideoDataStruct?) {
        // A null struct returns before the target is fetched and writes nothing.
        if (any == null) return
        val target = SensorDataSdk.getSensorTarget(context)
        val contentType = any.contentType
        // Only TV and TX-TV are handled here, using tvShowID and tvShowName directly rather than
        // getProgramId. Any other type clears everything, including the parent fields.
        if (contentType == "TX-TV" || contentType == "TV") {
            target?.putValue("TVshowID", any.tvShowID)
            target?.putValue("TVshowName", any.tvShowName)

            target?.putValue("programSetID", "")
            target?.putValue("programSetName", "")
            target?.putValue("programGroupID", "")
            target?.putValue("programGroupName", "")

            // 赋值给公共字段
            target?.dataStore?.put("playerParentId", any.tvShowID ?: "")
            target?.dataStore?.put("playerParentName", any.tvShowName ?: "")
        } else {
            target?.putValue("programSetID", "")
            target?.putValue("programSetName", "")
            target?.putValue("programGroupID", "")
            target?.putValue("programGroupName", "")
            target?.putValue("programThemeID", "")
            target?.putValue("programThemeName", "")
            target?.putValue("TVshowID", "")
            target?.putValue("TVshowName", "")

            // 赋值给公共字段
            target?.dataStore?.put("playerParentId", "")
            target?.dataStore?.put("playerParentName", "")
        }
    }
}
