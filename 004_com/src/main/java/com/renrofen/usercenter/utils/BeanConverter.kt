/*
 * Converts playback records between the page-side bean and the user-center bean, which carries a
 * detail part and a CMS program-info part. toUserCenterPageBean and the first toUserCenterBean map
 * fields in opposite directions. Positions and play times are milliseconds on the page side and
 * seconds on the user-center side. The other entry points build new user-center beans from media
 * ids or from a CMS Content, stamped with the current time. For Content, an episode index picks
 * one sub-content, and a private toDetailBean overload for each sub-content type builds the detail
 * and its progress. The object keeps no state, so any call can be made alone.
 */
package com.renrofen.usercenter.utils

import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean
import com.renrofen.uc.service.common.UCUtils

object BeanConverter {

    /**
     * Maps a page bean back into a user-center bean, creating the detail and CMS parts first so
     * the safe-call writes below always reach an object.
     */
    fun toUserCenterBean(bean: UserCenterPageBean.Bean): UserCenterBean {
        val result = UserCenterBean()
        val detail = UserCenterDetailBean()
        val cms = CmsProgramInfoBean()
        result.detail = detail
        result.cms_program_info = cms

        result.content = bean.contentId
        result.content_type = bean._contenttype
        result.act_time = bean.updateTime
        // The page-side progress is a numeric string, often produced by toProgressStr, so it is
        // parsed back to a number here.
        result.detail?.watch_progress = bean.progress?.toLong()
        // Parses the millisecond position and truncates it to whole seconds; for example, "125000"
        // becomes 125, and a null position gives 0.
        result.detail?.watch_duration = bean.playPosition?.toLong()?.div(1000) ?: 0L
        // Integer division drops the remainder, so 1999 ms of play time becomes 1 second.
        result.detail?.real_watch_duration = bean.playTime / 1000L
        result.detail?.child_content = bean.playId
        result.detail?.cms_program_info?.periods = bean.playIndex?.toInt()

        cms.title = bean._title_name
        cms.sub_title = bean.sub_title
        cms.v_image = bean.v_image
        cms.h_image = bean.h_image
        cms.grade = bean.grade
        cms.recent_msg = bean.recentMsg
        cms.real_exclusive = bean.realExclusive

        return result
    }

    /**
     * A null or non-positive progress becomes "1". For example, null and 0 both give "1", and 45
     * gives "45".
     */
    private fun toProgressStr(value:Long?):String {
        value?.let {
            if (it <= 0) {
                return "1"
            }
            return it.toString()
        }
        return "1"
    }

    /**
     * Builds the display bean from a user-center bean; every missing nested part falls back to
     * null or zero rather than failing.
     */
    fun toUserCenterPageBean(ucBean: UserCenterBean): UserCenterPageBean.Bean {
        val bean = UserCenterPageBean.Bean()
        bean._contenttype = ucBean.content_type
        bean.contentId = ucBean.content
        // The content id is reused as the uuid, so both fields hold the same value.
        bean._contentuuid = ucBean.content

        bean.videoType = ucBean.cms_program_info?.video_type

        bean.progress = toProgressStr(ucBean.detail?.watch_progress)

        // Seconds are turned back into a millisecond string, so 125 gives "125000", the reverse of
        // the parse in toUserCenterBean.
        bean.playPosition = ((ucBean.detail?.watch_duration ?: 0) * 1000L).toString()

        // Seconds are multiplied to milliseconds in Long arithmetic, then narrowed to Int for
        // playTime.
        bean.playTime = ((ucBean.detail?.real_watch_duration ?: 0) * 1000L).toInt()

        bean.playIndex = ucBean.detail?.cms_program_info?.periods?.toString()

        bean.playId = ucBean.detail?.child_content

        // The child name comes from the detail's own program info, which describes the chosen
        // episode, not the series.
        bean.programChildName = ucBean.detail?.cms_program_info?.title

        bean._title_name = ucBean.cms_program_info?.title

        bean.sub_title = ucBean.cms_program_info?.sub_title

        bean.v_image = ucBean.cms_program_info?.v_image

        bean.h_image = ucBean.cms_program_info?.h_image

        bean.grade = ucBean.cms_program_info?.grade

        bean.updateTime = ucBean.act_time ?: 0

        bean.recentMsg = ucBean.cms_program_info?.recent_msg

        bean.realExclusive = ucBean.cms_program_info?.real_exclusive

        // When a person record is present, its name and head image replace the program title and
        // both images.
        if (ucBean.personx != null) {
            bean.personx = ucBean.personx
            bean._title_name = ucBean.personx?.name
            bean.v_image = ucBean.personx?.headUrl
            bean.h_image = ucBean.personx?.headUrl
        }

        // Runs after the person override, so a head image wins over program images. Otherwise the
        // vertical image is used, with the horizontal one as the fallback when it is null or
        // empty.
        if (!bean.v_image.isNullOrEmpty()) {
            bean._imageurl = bean.v_image
        } else {
            bean._imageurl = bean.h_image
        }

        return bean
    }

    /**
     * Keeps the input order; an empty list gives an empty result.
     */
    fun mediaIdsToUserCenterBean(mediaIds: List<String>): List<UserCenterBean> {
        val result = ArrayList<UserCenterBean>()
        mediaIds.forEach {
            result.add(mediaIdToUserCenterBean(it))
        }
        return result
    }

    fun mediaIdToUserCenterBean(mediaId: String): UserCenterBean {
        val bean = UserCenterBean()
        bean.content = mediaId
        // Each bean is stamped with the clock at its own call, so beans built in a batch can
        // differ slightly in act_time.
        bean.act_time = System.currentTimeMillis()
        bean.uc_type = "media"
        bean.type = 7
        return bean
    }

    fun toUserCenterBean(mProgramSeriesInfo: Content): UserCenterBean {
        // Index -1 means no episode is chosen, so the result has no detail and no play times.
        return toUserCenterBean(mProgramSeriesInfo, -1, 0L, 0L)
    }

    /**
     * Builds a user-center bean for a series, and also a detail for the episode at index when
     * index is not -1.
     */
    fun toUserCenterBean(
        mProgramSeriesInfo: Content,
        index: Int,
        playTime: Long,
        realWatchDuraion: Long
    ): UserCenterBean {
        val baseUCBean = UserCenterBean()
        val cms = CmsProgramInfoBean()
        baseUCBean.cms_program_info = cms
        baseUCBean.content = mProgramSeriesInfo.contentID
        baseUCBean.content_type = mProgramSeriesInfo.contentType
        baseUCBean.act_time = System.currentTimeMillis()
        // Records the login state and app version at the moment of conversion.
        baseUCBean.is_logined = UCUtils.isLogined()
        baseUCBean.ext = ""
        baseUCBean.version = PackageUtil.getVersionName()

        cms.content_id = mProgramSeriesInfo.contentID
        cms.content_type = mProgramSeriesInfo.contentType
        cms.title = mProgramSeriesInfo.title
        cms.sub_title = mProgramSeriesInfo.subTitle
        cms.grade = mProgramSeriesInfo.grade
        cms.recent_msg = mProgramSeriesInfo.recentMsg
        cms.video_type = mProgramSeriesInfo.videoType
        cms.video_class = mProgramSeriesInfo.videoClass
        cms.h_image = mProgramSeriesInfo.hImage
        cms.v_image = mProgramSeriesInfo.vImage
        cms.real_exclusive = mProgramSeriesInfo.new_realExclusive
        cms.pay_status = mProgramSeriesInfo.payStatus
        // Sub-content lists are tried in a fixed order: data, then the Tencent list, then the
        // Maiduidui list. The first list longer than index is used. For example, with data size 3,
        // index 5 and a Tencent list of size 10, the Tencent entry is used.
        if (index != -1) {
            val data = mProgramSeriesInfo.data
            val tencentSubList = mProgramSeriesInfo.tencentSubList
            val maiduiduiSubList = mProgramSeriesInfo.maiduiduiSubList
            if (data != null && data.size > index) {
                baseUCBean.detail = toDetailBean(data[index], index, playTime, realWatchDuraion)
            } else if(tencentSubList !=null && tencentSubList.size > index) {
                baseUCBean.detail = toDetailBean(tencentSubList[index], index, playTime, realWatchDuraion)
            } else if (maiduiduiSubList !=null && maiduiduiSubList.size > index) {
                baseUCBean.detail = toDetailBean(maiduiduiSubList[index], index, playTime, realWatchDuraion)
            } else {
                // No list reaches index, so the detail describes the series itself, with zero
                // progress.
                baseUCBean.detail = toDetailBean(mProgramSeriesInfo)
            }
        }

        return baseUCBean
    }

    /**
     * Builds a detail that points at the series itself, with watch duration, real duration and
     * progress all zero.
     */
    private fun toDetailBean(mProgramSeriesInfo: Content): UserCenterDetailBean {
        val bean = UserCenterDetailBean()
        val cms = CmsProgramInfoBean()
        bean.cms_program_info = cms
        bean.child_content = mProgramSeriesInfo.contentID
        bean.child_content_type = mProgramSeriesInfo.contentType
        bean.watch_duration = 0L
        bean.real_watch_duration = 0L
        bean.watch_progress = 0L

        cms.content_id = mProgramSeriesInfo.contentID
        cms.content_type = mProgramSeriesInfo.contentType
        cms.title = mProgramSeriesInfo.title
        cms.sub_title = mProgramSeriesInfo.subTitle
        cms.grade = mProgramSeriesInfo.grade
        cms.recent_msg = mProgramSeriesInfo.recentMsg
        cms.video_type = mProgramSeriesInfo.videoType
        cms.video_class = mProgramSeriesInfo.videoClass
        cms.h_image = mProgramSeriesInfo.hImage
        cms.v_image = mProgramSeriesInfo.vImage
        cms.real_exclusive = mProgramSeriesInfo.new_realExclusive

        return bean
    }

    /**
     * Builds an episode detail from a Tencent sub-content, storing play times in seconds and a
     * progress figure when a duration is known.
     */
    private fun toDetailBean(
        subContent: TencentSubContent,
        index:Int,
        playTime: Long,
        realWatchDuraion: Long
    ): UserCenterDetailBean {
        val detail = UserCenterDetailBean()
        val cms = CmsProgramInfoBean()
        detail.cms_program_info = cms
        detail.child_content = subContent.programId
        detail.child_content_type = subContent.contentType
        detail.watch_duration = playTime / 1000L
        detail.real_watch_duration = realWatchDuraion / 1000L

        // A null or empty duration gives 0. Any other text must be digits, or toLong throws.
        val totalTime = subContent.duration?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        if (!TextUtils.isEmpty(subContent.duration) && totalTime != 0L) {
            // Progress is watched seconds times 100 divided by total time, in integer math. For
            // example, 90 s against a duration of "600" gives 15. With a zero or missing duration,
            // progress stays unset.
            detail.watch_progress = (detail.watch_duration ?: 0) * 100 / totalTime
        }

        cms.title = subContent.title
        cms.content_id = subContent.programId
        cms.content_type = subContent.contentType
        cms.content_uuid = subContent.vid
        cms.duration = totalTime
        cms.periods = parseIntOrZero(subContent.episode)
        cms.h_image = subContent.pic496x280
        cms.v_image = subContent.pic228128
        cms.video_type = subContent.typeName
        return detail
    }

    /**
     * Same shape as the Tencent variant, but it also copies the subtitle and takes the uuid and
     * images from the standard CMS sub-content fields.
     */
    private fun toDetailBean(
        subContent: SubContent,
        index: Int,
        playTime: Long,
        realWatchDuraion: Long
    ): UserCenterDetailBean {
        val detail = UserCenterDetailBean()
        val cms = CmsProgramInfoBean()
        detail.cms_program_info = cms
        detail.child_content = subContent.contentID
        detail.child_content_type = subContent.contentType
        detail.watch_duration = playTime / 1000L
        detail.real_watch_duration = realWatchDuraion / 1000L

        val totalTime = subContent.duration?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        if (!TextUtils.isEmpty(subContent.duration) && totalTime != 0L) {
            detail.watch_progress = (detail.watch_duration ?: 0) * 100 / totalTime
        }

        cms.title = subContent.title
        cms.sub_title = subContent.subTitle
        cms.content_id = subContent.contentID
        cms.content_type = subContent.contentType
        cms.content_uuid = subContent.contentUUID
        cms.duration = totalTime
        cms.periods = parseIntOrZero(subContent.periods)
        // detail.cms_program_info is the cms object created above, so these writes land on the
        // same instance.
        detail.cms_program_info?.v_image = subContent.vImage
        detail.cms_program_info?.h_image = subContent.hImage
        return detail
    }

    /**
     * Same shape as the Tencent variant, with the id, uuid and images taken from Maiduidui
     * sub-content fields.
     */
    private fun toDetailBean(
        subContent: MaiduiduiSubContent,
        index: Int,
        playTime: Long,
        realWatchDuraion: Long
    ): UserCenterDetailBean {
        val detail = UserCenterDetailBean()
        val cms = CmsProgramInfoBean()
        detail.cms_program_info = cms
        detail.child_content = subContent.programId
        detail.child_content_type = subContent.contentType
        detail.watch_duration = playTime / 1000L
        detail.real_watch_duration = realWatchDuraion / 1000L

        val totalTime = subContent.duration?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        if (!TextUtils.isEmpty(subContent.duration) && totalTime != 0L) {
            detail.watch_progress = (detail.watch_duration ?: 0) * 100 / totalTime
        }

        cms.title = subContent.title
        cms.content_id = subContent.programId
        cms.content_type = subContent.contentType
        cms.content_uuid = subContent.uuid
        cms.duration = totalTime
        cms.periods = parseIntOrZero(subContent.episode)
        cms.h_image = subContent.pic19201080
        cms.v_image = subContent.pic7431080
        cms.video_type = subContent.typeName
        return detail
    }

}
