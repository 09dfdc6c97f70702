/*
 * Loads live programs and per-category program lists with RxJava, running requests on the io
 * scheduler and delivering results to the AiPlayerProgramList view on the main thread. A
 * categories result reaches CategoriesObserver, which starts the live-program request.
 * LiveProgramObserver then flags categories that have a program on air, reports them, and caches
 * the live list if its channel is still currentChannelId. loadProgramList merges any cached on-air
 * program of its category into the fetched list, drops programs not yet started and sorts the
 * rest. Every subscription is added to disposables.
 */
package com.renrofen.plugin.aitv.presenter

import android.util.Log
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiCategorys
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.bean.AiPrograms
import com.renrofen.plugin.aitv.info.AiRequests
import com.renrofen.plugin.aitv.navigation.TimeManager
import com.renrofen.plugin.aitv.view.AiPlayerProgramList
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProgramListPresenter(private val view: AiPlayerProgramList) {
    val disposables = CompositeDisposable()
    private val dataSource = AiRequests()
    /**
     * Only a live response whose channel id equals this value is cached in liveProgramList.
     */
    var currentChannelId = 0;
    /**
     * page is not sent with the request; it is only passed back to the view with the result.
     */
    fun loadProgramList(categoryId: Int, page: Int) {
        Log.i("AiPlayerProgramListPresenter", "getProgramList: ")
        AiRequests.fetchPrograms(categoryId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AiPrograms> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: AiPrograms) {
                    Log.i("AiPlayerProgramListPresenter", "getProgramList onNext: ")
                    // The merge needs a live list cached earlier by LiveProgramObserver; without
                    // one the fetched list is used as is.
                    if (liveProgramList != null && liveProgramList!!.size > 0) {
                        run breaking@{
                            liveProgramList?.forEach { aiProgram ->
                                if (aiProgram.categoryId == categoryId) {
                                    // On air means strictly between start and end. With now =
                                    // 1000, a program running 1000 to 2000 is not merged, while
                                    // one running 900 to 2000 is.
                                    if (aiProgram.startTime < TimeManager.getInstance()
                                            .currentTime() && aiProgram.endTime > TimeManager.getInstance()
                                            .currentTime()
                                    ) {
                                        if (t.data != null) {
                                            // a live program already in the list ends the merge
                                            t.data!!.forEach { program ->
                                                if (aiProgram.id == program.id) {
                                                    // Returning to the breaking label ends the whole
                                                    // forEach over live programs, so no later live
                                                    // program is merged either.
                                                    return@breaking
                                                }
                                            }
                                            // the running live program goes to the head of the list
                                            t.data!!.add(0, aiProgram)
                                        } else {
                                            t.data = ArrayList()
                                            t.data!!.add(aiProgram)
                                        }
                                    }

                                }
                            }
                        }
                    }
                    val programList = t.data
                    if (programList != null) {
                        val iterator = programList.iterator()
                        while (iterator.hasNext()) {
                            val program = iterator.next()
                            // Programs that have not started are removed. With now = 1000, a start
                            // of 1200 is dropped and a start of 1000 is kept.
                            if (program.startTime > TimeManager.getInstance().currentTime()) {
                                iterator.remove()
                            }
                        }
                        // The sort sets the final order, so the program inserted at index 0 ends
                        // up wherever its start time places it.
                        programList?.sortWith(StartTimeComparator)
                        view.onProgramListResult(categoryId, programList, page)
                    }
                }

                // A failed request is reported as an empty list. A success whose data field is
                // null reports nothing at all.
                override fun onError(e: Throwable) {
                    view.onProgramListResult(categoryId, ArrayList(), page)
                }

                override fun onComplete() {
                }
            })
    }
    private var liveProgramList: ArrayList<AiProgram>? = null;
    /**
     * Bridges a categories response to the live-program request for the same channel. A null data
     * field or an error ends the chain, and the view gets no category result.
     */
    class CategoriesObserver(private val presenter: ProgramListPresenter, private val channelId: Int) :
        Observer<AiCategorys> {
        override fun onSubscribe(d: Disposable) {
            presenter.disposables.add(d)
        }

        override fun onNext(t: AiCategorys) {
            t.data?.let { presenter.loadLiveProgram(channelId, it) }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

    }

    private fun loadLiveProgram(channelId: Int, categories: ArrayList<AiCategory>) {
        Log.i("AiPlayerProgramListPresenter", "getLiveProgram: ")
        AiRequests.fetchLivePrograms(channelId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveProgramObserver(this, channelId, categories))
    }

    class LiveProgramObserver(
        private val presenter: ProgramListPresenter,
        private val channelId: Int,
        private val categories: ArrayList<AiCategory>
    ) : Observer<AiPrograms> {
        override fun onSubscribe(d: Disposable) {
            presenter.disposables.add(d)
        }

        override fun onNext(t: AiPrograms) {
            Log.i("AiPlayerProgramListPresenter", "getLiveProgram onNext: ")
            // A response for a channel that is no longer current does not replace the cached live
            // list, though its categories are still reported.
            if (presenter.currentChannelId == channelId) {
                presenter.liveProgramList = t.data
            }
            t.data?.forEach { aiLiveProgram ->
                if (aiLiveProgram.startTime < TimeManager.getInstance().currentTime() && aiLiveProgram.endTime > TimeManager.getInstance().currentTime()) {
                    // Only the first category whose id matches is flagged, and liveStatus is never
                    // set back to false here.
                    for (category in categories) {
                        if (category.id == aiLiveProgram.categoryId) {
                            category.liveStatus = true
                            break
                        }
                    }
                }
            }
            presenter.view.onCategoryListResult(channelId, categories)
        }

        override fun onError(e: Throwable) {
            Log.i("AiPlayerProgramListPresenter", "getLiveProgram onError: ")
            presenter.view.onCategoryListResult(channelId, categories)
        }

        override fun onComplete() {
        }

    }

    companion object {
        private object StartTimeComparator : Comparator<AiProgram> {
            override fun compare(program1: AiProgram, program2: AiProgram): Int {
                // The arguments are reversed, so the latest start comes first: starts 100, 300,
                // 200 become 300, 200, 100.
                return program2.startTime.compareTo(program1.startTime)
            }
        }
    }
}
