/*
 * Loads the category list for an AI channel, marks the categories that have a program airing now,
 * and loads and orders the programs of one category for the view. getCategoryList chains into
 * getLiveProgram, which caches that channel's live programs in mLivePrograms. getProgramList later
 * reads that cache to put the currently airing program at the front of a category's list. Results
 * go back through the AiPlayerProgramList callbacks, and the live check compares program start and
 * end times with AiTvTimeUtils' current time.
 */
package com.renrofen.plugin.aitv.presenter

import android.util.Log

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiCategorys
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.bean.AiPrograms
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.renrofen.plugin.aitv.view.AiPlayerProgramList
import com.renrofen.libs.util.GsonUtil

import io.reactivex.disposables.CompositeDisposable

class AiPlayerProgramListPresenter(val view: AiPlayerProgramList) {
    private val mDisposables = CompositeDisposable()

    private var mChannelId: Int = 0
    /**
     * Live programs for the channel last passed to getCategoryList; null until that channel's
     * live-program response arrives, so getProgramList merges nothing before then.
     */
    private var mLivePrograms: ArrayList<AiProgram>? = null

    companion object {
        const val TAG = "AiProgramPresenter"
    }

    /**
     * The view hears back only when the category response parses to non-null data; that path
     * always ends in onCategoryListLoaded through getLiveProgram.
     */
    fun getCategoryList(channelId: Int) {
        Log.i(TAG, "getCategoryList: ")
        this.mChannelId = channelId
        // Dropping the old cache keeps getProgramList from merging another channel's live programs
        // while the new requests are in flight.
        mLivePrograms = null
        CmsRequests.getAiCategoryList(channelId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, requestId: Long) {
                val aiCategorys = GsonUtil.fromjson(result, AiCategorys::class.java)
                aiCategorys?.data?.let {
                    getLiveProgram(channelId, it)
                }
            }

            // Errors are ignored here, so the view gets no category callback for this channel.
            override fun onCmsError(requestId: Long, code: String?, msg: String?) {
            }
        })
    }

    private fun getLiveProgram(channelId: Int, categorys: ArrayList<AiCategory>) {
        Log.i(TAG, "getLiveProgram: ")
        CmsRequests.getAiLiveProgram(channelId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, requestId: Long) {
                Log.i(TAG, "getLiveProgram onNext: ")
                val aiPrograms = GsonUtil.fromjson(result, AiPrograms::class.java)
                // A response for a channel that a newer getCategoryList call has replaced must not
                // overwrite the cache for the new channel.
                if (mChannelId == channelId) {
                    mLivePrograms = aiPrograms?.data
                }
                aiPrograms?.data?.forEach {
                    // A program counts as live only when start < now < end, both strict: start
                    // 1000, end 2000 and now 1500 marks its category, but now 2000 does not; each
                    // live program marks only the first category whose id matches.
                    if (it.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() && it.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                        for (aiCategory in categorys) {
                            if (aiCategory.id == it.categoryId) {
                                aiCategory.liveStatus = true
                                break
                            }
                        }
                    }
                }
                // The same category list object is passed back whether or not any category was
                // marked; on error it is passed back unmarked.
                view.onCategoryListLoaded(channelId, categorys)
            }

            override fun onCmsError(requestId: Long, code: String?, msg: String?) {
                Log.i(TAG, "getLiveProgram onError: ")
                view.onCategoryListLoaded(channelId, categorys)
            }
        })
    }

    /**
     * reason is not read here, only handed back to the view along with the result.
     */
    fun getProgramList(categoryId: Int, reason: Int) {
        Log.i(TAG, "getProgramList: ")
        CmsRequests.getAiProgramList(categoryId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, requestId: Long) {
                Log.i(TAG, "getProgramList onNext: ")
                val programs = GsonUtil.fromjson(result, AiPrograms::class.java)
                mLivePrograms?.run {
                    if (size >= 1) {
                        // Each cached program of this category that is airing now goes to the
                        // front of the fetched list; the labeled break ends the whole merge as
                        // soon as one of them is already in the list, so later cached programs are
                        // not checked.
                        outer@ for (item in this) {
                            if (item.categoryId == categoryId && item.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() && item.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                                if (programs?.data != null) {
                                    // stop merging once the live program is already in the list
                                    for (i in programs.data!!.indices) {
                                        val data = programs.data!![i]
                                        if (item.id == data.id) {
                                            break@outer
                                        }
                                    }
                                    programs.data?.add(0, item)
                                } else {
                                    // If the response parsed but has no list, a new list is made
                                    // to hold the live program; if the whole response failed to
                                    // parse, programs is null and nothing is added.
                                    programs?.data = ArrayList()
                                    programs?.data?.add(item)
                                }
                            }
                        }
                    }
                }
                // With a null response or list, the success path sends no program callback to the
                // view.
                programs?.data?.run {
                    val iterator = this.iterator()
                    while (iterator.hasNext()) {
                        val program = iterator.next()
                        // Programs that start after now are removed through the iterator, which
                        // allows removal while walking the list.
                        if (program.startTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                            iterator.remove()
                        }
                    }
                    // newest programs first
                    sortWith(Comparator { o1, o2 -> o2.startTime.compareTo(o1.startTime) })
                    view.onProgramListLoaded(categoryId, this, reason)
                }
            }

            override fun onCmsError(requestId: Long, code: String?, msg: String?) {
                // Unlike getCategoryList, a failure here still reaches the view, with an empty
                // list.
                view.onProgramListLoaded(categoryId, ArrayList(), reason)
            }
        })
    }

    fun release() {
        mDisposables.clear()
    }
}
