/*
 * Converts catalog and playback data into user-center records, and converts those records to and
 * from page beans. createProgramBean copies a Content's catalog fields into a UserCenterBean and
 * stamps it with the time, login state, app version and stored uuid. createProgramBeanWithDetail
 * does the same and, when given an episode index, picks the first episode list long enough to hold
 * that index and builds a detail record with watch seconds and percentage progress from it.
 * fromPageBean and toPageBean map between UserCenterBean and UserCenterPageBean.Bean, turning
 * milliseconds into seconds and back. The object keeps no state, so every call reads the clock,
 * login state and config store afresh.
 */
package com.renrofen.usercenter.utils

import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean
import com.renrofen.uc.service.common.UCUtils

object UserCenterConverter {

    /**
     * Media records carry only the id, type 7 and the current time; no catalog info, uuid or
     * version is set.
     */
    fun createMediaBean(mediaId: String): UserCenterBean {
        return UserCenterBean().apply {
            this.uc_type = "media"
            this.content = mediaId
            this.type = 7
            this.act_time = System.currentTimeMillis()
        }
    }

    /**
     * Produces one bean per id in input order: duplicate ids give duplicate beans, and an empty
     * list gives an empty list. Each bean reads the clock separately, so their act_time values can
     * differ slightly.
     */
    fun createMediaBeans(mediaIds: List<String>): List<UserCenterBean> {
        val list = mutableListOf<UserCenterBean>()
        mediaIds.forEach {
            list.add(createMediaBean(it))
        }
        return list
    }


    /**
     * 直接从Content对象创建UserCenterBean
     */
    fun createProgramBean(mProgramSeriesInfo: Content): UserCenterBean {
        val bean = UserCenterBean()
        // cms_program_info is created before it is filled, so the apply block below always runs.
        bean.cms_program_info = CmsProgramInfoBean()

        // 设置顶层字段
        bean.content = mProgramSeriesInfo.getContentID()
        bean.content_type = mProgramSeriesInfo.getContentType()
        bean.act_time = System.currentTimeMillis()
        bean.is_logined = UCUtils.isLogined()
        bean.ext = ""
        // The version name comes from a package info lookup on each call.
        bean.version = AppVersion.getVersionName()
        val store: KeyValueStore = StorageManager.getConfig()
        // When the config store holds no uuid, the empty string is stored.
        bean.uuid = store.getString(Constant.UUID_KEY, "")

        // 填充 cms_program_info 信息
        bean.cms_program_info?.apply {
            content_id = mProgramSeriesInfo.getContentID()
            content_type = mProgramSeriesInfo.getContentType()
            title = mProgramSeriesInfo.getTitle()
            sub_title = mProgramSeriesInfo.getSubTitle()
            grade = mProgramSeriesInfo.getGrade()
            recent_msg = mProgramSeriesInfo.getRecentMsg()
            video_type = mProgramSeriesInfo.getVideoType()
            video_class = mProgramSeriesInfo.getVideoClass()
            h_image = mProgramSeriesInfo.getHImage()
            v_image = mProgramSeriesInfo.getVImage()
            real_exclusive = mProgramSeriesInfo.getNew_realExclusive()

            // 补充其他字段
            pay_status = mProgramSeriesInfo.getPayStatus()
            // playTime and play_time come from two separate getters; toPageBean later copies them
            // into playTimeString and play_time.
            playTime = mProgramSeriesInfo.getPlayTime()
            play_time = mProgramSeriesInfo.getPlay_time()
            reservation_num = mProgramSeriesInfo.getReservationNum()
        }

        return bean
    }

    /**
     * 从Content对象创建带详细播放信息的UserCenterBean
     * 用于记录带集数信息的历史记录
     */
    fun createProgramBeanWithDetail(
        mProgramSeriesInfo: Content,
        index: Int,
        playTime: Long,
        realWatchDuration: Long
    ): UserCenterBean {
        // The top-level fields and cms_program_info are filled exactly as in createProgramBean;
        // only the detail is extra.
        val bean = UserCenterBean()
        bean.cms_program_info = CmsProgramInfoBean()

        // 设置顶层字段
        bean.content = mProgramSeriesInfo.getContentID()
        bean.content_type = mProgramSeriesInfo.getContentType()
        bean.act_time = System.currentTimeMillis()
        bean.is_logined = UCUtils.isLogined()
        bean.ext = ""
        bean.version = AppVersion.getVersionName()
        val store: KeyValueStore = StorageManager.getConfig()
        bean.uuid = store.getString(Constant.UUID_KEY, "")

        // 填充 cms_program_info 信息
        bean.cms_program_info?.apply {
            content_id = mProgramSeriesInfo.getContentID()
            content_type = mProgramSeriesInfo.getContentType()
            title = mProgramSeriesInfo.getTitle()
            sub_title = mProgramSeriesInfo.getSubTitle()
            grade = mProgramSeriesInfo.getGrade()
            recent_msg = mProgramSeriesInfo.getRecentMsg()
            video_type = mProgramSeriesInfo.getVideoType()
            video_class = mProgramSeriesInfo.getVideoClass()
            h_image = mProgramSeriesInfo.getHImage()
            v_image = mProgramSeriesInfo.getVImage()
            real_exclusive = mProgramSeriesInfo.getNew_realExclusive()

            // 补充其他字段
            pay_status = mProgramSeriesInfo.getPayStatus()
            this.playTime = mProgramSeriesInfo.getPlayTime()
            play_time = mProgramSeriesInfo.getPlay_time()
            reservation_num = mProgramSeriesInfo.getReservationNum()
        }

        // 设置播放详细信息（如果有集数信息）
        if (index != -1) {
            val subList: List<SubContent?>? = mProgramSeriesInfo.getData()
            val tencentSubContentList: List<TencentSubContent?>? =
                mProgramSeriesInfo.getTencentSubList()
            val maiduiduiSubContentList: List<MaiduiduiSubContent?>? =
                mProgramSeriesInfo.getMaiduiduiSubList()

            // The lists are tried in a fixed order: CMS sub contents, then Tencent, then
            // Maiduidui. The first list whose size exceeds index is used, even if a later list
            // also holds that index. For example, index 3 with a sub list of size 2 and a Tencent
            // list of size 5 uses the Tencent entry. A null element at that position makes !!
            // throw.
            if (subList != null && subList.size > index) {
                bean.detail =
                    buildDetailFromSubContent(subList.get(index)!!, index, playTime, realWatchDuration)
            } else if (tencentSubContentList != null && tencentSubContentList.size > index) {
                bean.detail = buildDetailFromTencentSub(
                    tencentSubContentList.get(index)!!,
                    index,
                    playTime,
                    realWatchDuration
                )
            } else if (maiduiduiSubContentList != null && maiduiduiSubContentList.size > index) {
                bean.detail = buildDetailFromMaiduiduiSub(
                    maiduiduiSubContentList.get(index)!!,
                    index,
                    playTime,
                    realWatchDuration
                )
            } else {
                // When no list holds the index, the detail is built from the series Content
                // itself.
                bean.detail = buildDetailFromContent(mProgramSeriesInfo, index, playTime, realWatchDuration)
            }
        }

        return bean
    }

    private fun buildDetailFromSubContent(
        subContent: SubContent,
        index: Int,
        playTime: Long,
        realWatchDuration: Long
    ): UserCenterDetailBean {
        val detailBean = UserCenterDetailBean()
        detailBean.cms_program_info = CmsProgramInfoBean()
        detailBean.child_content = subContent.contentID
        detailBean.child_content_type = subContent.contentType

        // 设置播放时长和进度
        detailBean.watch_duration = playTime / 1000
        detailBean.real_watch_duration = realWatchDuration / 1000

        // A missing or non-numeric duration becomes 0.
        val totalDuration: Long = if (subContent.duration != null) {
            subContent.duration!!.toLongOrNull() ?: 0L
        } else 0
        // Progress is left unset when the duration text is empty or parses to 0, so there is no
        // division by zero.
        if (!TextUtils.isEmpty(subContent.duration) && totalDuration != 0L) {
            // Progress is the watched seconds as a percentage of the duration, rounded half to
            // even. For example, playTime 45000 with duration 90 gives 100*45/90 = 50.
            detailBean.watch_progress =
                Math.rint(100.0 * (playTime.toDouble() / 1000) / totalDuration)
                    .toLong()
            // Capped because the watched time can exceed the stated duration: playTime 120000
            // against duration 100 gives 120, which becomes 100.
            if ((detailBean.watch_progress
                    ?: 0L) > 100
            ) {
                detailBean.watch_progress = 100L
            }
        }

        // 填充详细播放信息中的节目信息
        detailBean.cms_program_info?.apply {
            title = subContent.title
            sub_title = subContent.subTitle
            content_id = subContent.contentID
            content_type = subContent.contentType
            content_uuid = subContent.contentUUID
            duration = totalDuration
            // periods is the episode number parsed from text; it is 0 when the text can't be
            // parsed.
            periods = parseIntOrZero(subContent.periods)
        }

        detailBean.cms_program_info?.v_image = subContent.vImage
        detailBean.cms_program_info?.h_image = subContent.hImage

        return detailBean
    }


    private fun buildDetailFromTencentSub(
        tencentSubContent: TencentSubContent,
        index: Int,
        playTime: Long,
        realWatchDuration: Long
    ): UserCenterDetailBean {
        val detailBean = UserCenterDetailBean()
        detailBean.cms_program_info = CmsProgramInfoBean()
        // Tencent entries use programId as the child id, and vid as content_uuid below.
        detailBean.child_content = tencentSubContent.programId
        detailBean.child_content_type = tencentSubContent.contentType

        // Logs the raw millisecond inputs and the duration text at debug level before converting.
        TvLogHelper.d(
            "tester",
            "playTime:" + playTime + ";realWatchDuraion:" + realWatchDuration + ";subContent.duration:" + tencentSubContent.duration
        )
        // 设置播放时长和进度
        detailBean.watch_duration = playTime / 1000
        detailBean.real_watch_duration = realWatchDuration / 1000

        val totalDuration: Long =
            if (tencentSubContent.duration != null) tencentSubContent.duration!!
                .toLongOrNull() ?: 0L else 0
        if (!TextUtils.isEmpty(tencentSubContent.duration) && totalDuration != 0L) {
            detailBean.watch_progress =
                Math.rint(100.0 * (playTime.toDouble() / 1000) / totalDuration)
                    .toLong()
            if ((detailBean.watch_progress
                    ?: 0L) > 100
            ) {
                detailBean.watch_progress = 100L
            }
        }

        // 填充详细播放信息中的节目信息
        detailBean.cms_program_info?.apply {
            title = tencentSubContent.title
            content_id = tencentSubContent.programId
            content_type = tencentSubContent.contentType
            content_uuid = tencentSubContent.vid
            duration = totalDuration
            periods = parseIntOrZero(tencentSubContent.episode)
        }

        // pic496x280 goes to the horizontal image, pic228128 to the vertical image, and typeName
        // becomes video_type; sub_title is not set for this source.
        detailBean.cms_program_info?.h_image = tencentSubContent.pic496x280
        detailBean.cms_program_info?.v_image = tencentSubContent.pic228128
        detailBean.cms_program_info?.video_type = tencentSubContent.typeName

        return detailBean
    }

    private fun buildDetailFromMaiduiduiSub(
        maiduiduiSubContent: MaiduiduiSubContent,
        index: Int,
        playTime: Long,
        realWatchDuration: Long
    ): UserCenterDetailBean {
        val detailBean = UserCenterDetailBean()
        detailBean.cms_program_info = CmsProgramInfoBean()
        // Maiduidui entries use programId as the child id, and uuid as content_uuid below.
        detailBean.child_content = maiduiduiSubContent.programId
        detailBean.child_content_type = maiduiduiSubContent.contentType

        // 设置播放时长和进度
        detailBean.watch_duration = playTime / 1000
        detailBean.real_watch_duration = realWatchDuration / 1000
        // The duration parsing and progress rules match the other episode builders: the same
        // rounding, the 100 cap, and 0 for unparsable text.
        val totalDuration: Long =
            if (maiduiduiSubContent.duration != null) maiduiduiSubContent.duration!!
                .toLongOrNull() ?: 0L else 0

        if (!TextUtils.isEmpty(maiduiduiSubContent.duration) && totalDuration != 0L) {
            detailBean.watch_progress =
                Math.rint(100.0 * (playTime.toDouble() / 1000) / totalDuration)
                    .toLong()
            if ((detailBean.watch_progress
                    ?: 0L) > 100
            ) {
                detailBean.watch_progress = 100L
            }
        }

        // 填充详细播放信息中的节目信息
        detailBean.cms_program_info?.apply {
            title = maiduiduiSubContent.title
            content_id = maiduiduiSubContent.programId
            content_type = maiduiduiSubContent.contentType
            content_uuid = maiduiduiSubContent.uuid
            duration = totalDuration
            periods = parseIntOrZero(maiduiduiSubContent.episode)
        }

        // pic19201080 goes to the horizontal image and pic7431080 to the vertical image; typeName
        // becomes video_type.
        detailBean.cms_program_info?.h_image = maiduiduiSubContent.pic19201080
        detailBean.cms_program_info?.v_image = maiduiduiSubContent.pic7431080
        detailBean.cms_program_info?.video_type = maiduiduiSubContent.typeName

        return detailBean
    }


    private fun buildDetailFromContent(
        content: Content,
        index: Int,
        playTime: Long,
        realWatchDuration: Long
    ): UserCenterDetailBean {
        val detailBean = UserCenterDetailBean()
        detailBean.cms_program_info = CmsProgramInfoBean()
        detailBean.child_content = content.contentID
        detailBean.child_content_type = content.contentType

        // 设置播放时长和进度
        if ("CP" == (content.contentType)) {
            detailBean.watch_duration = playTime / 1000
            detailBean.real_watch_duration = 0L

            val totalDuration: Long =
                if (content.duration != null) content.duration!!.toLongOrNull() ?: 0L else 0
            if (!TextUtils.isEmpty(content.duration) && totalDuration != 0L) {
                detailBean.watch_progress =
                    Math.rint(100.0 * (playTime.toDouble() / 1000) / totalDuration)
                        .toLong()
                if ((detailBean.watch_progress
                        ?: 0L) > 100
                ) {
                    detailBean.watch_progress = 100L
                }
            }
        } else {
            detailBean.watch_duration = 0L
            detailBean.real_watch_duration = 0L
            detailBean.watch_progress = 0L
        }

        // 填充详细播放信息中的节目信息
        detailBean.cms_program_info?.apply {
            title = content.title
            sub_title = content.subTitle
            content_id = content.contentID
            content_type = content.contentType
            grade = content.grade
            recent_msg = content.recentMsg
            video_type = content.videoType
            video_class = content.videoClass
            h_image = content.getHImage()
            v_image = content.getVImage()
            real_exclusive = content.getNew_realExclusive()
        }

        return detailBean
    }


    /**
     * 将数值转换为字符串，确保结果为正数
     * @param value 原始数值
     * @return 如果原始值小于等于0或为null，返回"1"；否则返回原始值的字符串表示
     */
    private fun formatOrDefault(value: Long?): String {
        // For example, null, 0 and -5 all give "1", while 37 gives "37".
        return if (value == null || value <= 0) "1" else value.toString()
    }

    /**
     * Reverses toPageBean, with the detail and cms_program_info created up front so the safe calls
     * below reach them.
     */
    fun fromPageBean(bean: UserCenterPageBean.Bean): UserCenterBean {
        val ucBean = UserCenterBean()
        val detailBean = UserCenterDetailBean()
        val cmsBean = CmsProgramInfoBean()
        ucBean.detail = detailBean
        ucBean.cms_program_info = cmsBean
        ucBean.content = bean.contentId
        ucBean.content_type = bean._contenttype
        // act_time takes updateTime unchanged.
        ucBean.act_time = bean.updateTime
        // progress is text here; null stays null, while non-numeric text makes toLong throw
        // NumberFormatException.
        ucBean.detail?.watch_progress = bean.progress?.toLong()
        // playPosition holds milliseconds as text: null gives 0 and "90500" gives 90 seconds.
        // Non-numeric text throws NumberFormatException.
        ucBean.detail?.watch_duration = (bean.playPosition?.toLong() ?: 0L) / 1000
        // playTime is taken as milliseconds and truncated to seconds.
        ucBean.detail?.real_watch_duration = bean.playTime.toLong() / 1000
        ucBean.detail?.child_content = bean.playId
        ucBean.detail?.cms_program_info?.periods = bean.playIndex?.toInt()
        cmsBean.title = bean._title_name
        cmsBean.sub_title = bean.sub_title
        cmsBean.v_image = bean.v_image
        cmsBean.h_image = bean.h_image
        cmsBean.grade = bean.grade
        cmsBean.recent_msg = bean.recentMsg
        cmsBean.real_exclusive = bean.realExclusive
        return ucBean
    }


    /**
     * 将UCBean转化为UCPageBean.Bean
     */
    fun toPageBean(ucBean: UserCenterBean): UserCenterPageBean.Bean {
        // Every field is read with safe calls, so a bean with no detail or cms_program_info still
        // converts; its progress becomes "1" and both times become 0.
        val bean = UserCenterPageBean.Bean()
        bean._contenttype = ucBean.content_type
        bean.contentId = ucBean.content
        // _contentuuid is given the same value as contentId.
        bean._contentuuid = ucBean.content
        bean.videoType = ucBean.cms_program_info?.video_type
        // A missing or non-positive progress is reported as "1" by formatOrDefault.
        bean.progress = formatOrDefault(ucBean.detail?.watch_progress)
        // Seconds are turned back into milliseconds, so a round trip loses the sub-second part:
        // 90500 becomes 90 and then 90000.
        bean.playPosition = (1000 * (ucBean.detail?.watch_duration ?: 0L)).toString()
        bean.playTime = (1000 * (ucBean.detail?.real_watch_duration ?: 0L)).toInt()
        bean.playIndex = ucBean.detail?.cms_program_info?.periods?.toString()
        bean.playId = ucBean.detail?.child_content
        bean.programChildName = ucBean.detail?.cms_program_info?.title
        bean._title_name = ucBean.cms_program_info?.title
        bean.sub_title = ucBean.cms_program_info?.sub_title
        bean.v_image = ucBean.cms_program_info?.v_image
        bean.h_image = ucBean.cms_program_info?.h_image
        bean.grade = ucBean.cms_program_info?.grade
        // A null act_time becomes 0.
        bean.updateTime = ucBean.act_time ?: 0L
        bean.recentMsg = ucBean.cms_program_info?.recent_msg
        bean.realExclusive = ucBean.cms_program_info?.real_exclusive
        bean.playTimeString = ucBean.cms_program_info?.playTime
        bean.play_time = ucBean.cms_program_info?.play_time
        bean.reservation_num = ucBean.cms_program_info?.reservation_num
        // A person record overrides the title and both images with the person's name and head
        // image, after the catalog values were set above.
        if (ucBean.personx != null) {
            bean.personx = ucBean.personx
            bean._title_name = ucBean.personx?.name
            bean.v_image = ucBean.personx?.headUrl
            bean.h_image = ucBean.personx?.headUrl
        }

        // _imageurl prefers the vertical image and falls back to the horizontal one when the
        // vertical image is null or empty.
        if (!TextUtils.isEmpty(bean.v_image)) {
            bean._imageurl = bean.v_image
        } else {
            bean._imageurl = bean.h_image
        }
        return bean
    }


}
