/*
 * Adapts the UserCenterApi calls onto the per-feature services held by the UserCenterManager
 * singleton: collection, subscribe, reservation, one-click reservation, chasing, history, person
 * and concern. Each method turns its input into service beans through UserCenterConverter, calls
 * the service, and maps query results back into UserCenterPageBean.Bean lists for the caller's
 * action. Every service is reached through a nullable getter with `?.`, so when a service is
 * absent nothing is sent and neither callback nor action fires. Most state checks and the
 * collection and history queries run inside an onSignal block and post their results through
 * MainThreadPoster. Most other methods hand the caller's callback to the service unchanged.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.Content
import com.renrofen.extensions.signal.Signal
import com.renrofen.extensions.signal.onSignal
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.usercenter.UserCenterApi
import com.renrofen.usercenter.utils.UserCenterConverter
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Holds no state of its own, so every call looks up its service again through
 * UserCenterManager.getInstance() and the methods can be called in any order.
 */
class UserCenterAdapterImpl : UserCenterApi {

    /**
     * The result goes to action once per query callback, with each service bean mapped through
     * UserCenterConverter.toPageBean. An exception thrown while the call is being set up is
     * logged, and action then receives an empty list.
     */
    override fun getCollection(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            TvLogHelper.d(TAG, "getCollection queryInfo: $info")
            // The query is started only from the block passed to onSignal with Signal(1009, "").
            // When that block runs is decided by onSignal, not by this method.
            onSignal(Signal(1009, ""), {
                // Unlike getChasing or getConcerns, the mapped list is delivered through
                // postOnWorker. The action therefore runs from MainThreadPoster's queue and not on
                // the thread the service calls back on.
                UserCenterManager.getInstance().getUCCollectionService()?.query(info) { list ->
                    postOnWorker { action(list.map { UserCenterConverter.toPageBean(it) }) }
                }
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getCollection error: ${e.message}")
            // This fallback covers only exceptions thrown while the query is being set up. If the
            // service calls back later, errors raised in the mapping or in action happen outside
            // this try.
            action(emptyList())
        }
    }

    /**
     * The index parameter is not used. The Content is turned into a program bean and reported to
     * the subscribe service.
     */
    override fun addSubscribe(content: Content?, index: Int, callback: UCCallback) {
        try {
            // A null content is answered at once through callback.onFailed with an unknown-error
            // result, and no service is contacted.
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            // The caller's callback goes to the service unchanged, so its results arrive on
            // whatever thread the subscribe service uses.
            UserCenterManager.getInstance().getUCSubscribeService()?.report(bean, callback)
        } catch (e: Exception) {
            // Here an exception is only logged. The callback is not told about it.
            TvLogHelper.e(TAG, "addSubscribe error: ${e.message}")
        }
    }

    /**
     * Each media id is converted into a bean by createMediaBeans. The whole list then goes to the
     * subscribe service in one delete call.
     */
    override fun deleteMediaSubscribe(mediaId: List<String>, callback: UCCallback) {
        try {
            val beans = UserCenterConverter.createMediaBeans(mediaId)
            UserCenterManager.getInstance().getUCSubscribeService()?.delete(beans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteMediaSubscribe error: ${e.message}")
        }
    }

    /**
     * Follows the same pattern as addSubscribe: a null content fails at once, and otherwise the
     * program bean is deleted from the reservation service.
     */
    override fun deleteReservation(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCReservationService()?.delete(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteReservation error: ${e.message}")
        }
    }

    /**
     * A null content is rejected through the callback. Otherwise the program bean built from the
     * content is removed from the collection service.
     */
    override fun deleteCollection(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCCollectionService()?.delete(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteCollection error: ${e.message}")
        }
    }

    /**
     * This method has no try/catch, so exceptions from the converter or the service reach the
     * caller.
     */
    override fun addReservationOneClick(columnId: String?, contentType: String?, callback: UCCallback) {
        // TextUtils.isEmpty is true for both null and "", so either value fails at once with the
        // columnId message.
        if (TextUtils.isEmpty(columnId)) {
            callback.onFailed(
                UCUtils.createUnknownErrorResult(
                    "Illegal Argument.columnId is empty ..."
                )
            )
            return
        }
        // Builds a throwaway Content from only the id and type, so createProgramBean can produce
        // the same kind of bean that the Content-based methods send.
        val content = Content()
        content.contentID = columnId
        content.contentType = contentType
        val bean = UserCenterConverter.createProgramBean(content)
        UserCenterManager.getInstance().getUCReservationOneClickService()?.reportOneClick(bean, callback)
    }

    /**
     * Converts each page bean with fromPageBean, keeping the order. For example, three beans
     * become three UserCenterBeans that go to the concern service in a single delete call. An
     * empty input list is still sent.
     */
    override fun deleteConcerns(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCConcernService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteConcern list error: ${e.message}")
        }
    }

    /**
     * Writes to two services. The chasing service gets the caller's callback, and one second later
     * the same bean is reported to the subscribe service.
     */
    override fun addChasing(content: Content?, index: Int, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCChasingService()?.report(bean, callback)
            // The second report is scheduled through MainThreadPoster with a 1000 ms delay. It
            // starts whether or not the chasing report has finished.
            MainThreadPoster.getInstance().postDelayed({
                val ucSubscribeService = UserCenterManager.getInstance().getUCSubscribeService()
                // The subscribe result goes to a callback that does nothing, so the caller only
                // ever hears the chasing outcome. The trailing true is passed to the service's
                // report as it stands.
                ucSubscribeService?.report(bean, object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                    }

                    override fun onSuccess(result: String?) {
                    }
                }, true)
            }, 1000L)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addChasing error: ${e.message}")
        }
    }

    override fun deleteAllCollections(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCCollectionService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteAllCollections error: ${e.message}")
        }
    }

    override fun deleteAllReservations(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCReservationService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteAllReservations error: ${e.message}")
        }
    }

    /**
     * Mirrors addChasing for removal. The chasing delete uses the caller's callback, and one
     * second later the same bean is deleted from the subscribe service with an empty callback and
     * true.
     */
    override fun deleteChasing(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCChasingService()?.delete(bean, callback)
            // This delayed block runs outside the try, so an exception inside it is not logged by
            // this method.
            MainThreadPoster.getInstance().postDelayed({
                val ucSubscribeService = UserCenterManager.getInstance().getUCSubscribeService()
                ucSubscribeService?.delete(bean, object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                    }

                    override fun onSuccess(result: String?) {
                    }
                }, true)
            }, 1000L)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteChasing error: ${e.message}")
        }
    }

    /**
     * Maps query results straight into action on the service's callback thread. There is no
     * onSignal wrapper and no posting step.
     */
    override fun getChasing(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            UserCenterManager.getInstance().getUCChasingService()?.query(info) { list -> action(list.map { UserCenterConverter.toPageBean(it) }) }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getChasing error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * Builds a bare UserCenterBean with only content set. The existence check then runs inside
     * onSignal.
     */
    override fun getHistoryState(contentID: String, callback: UCCallback) {
        try {
            TvLogHelper.d(TAG, "getHistoryState contentID: $contentID")
            onSignal(Signal(1009, ""), {
                val bean = UserCenterBean()
                bean.content = contentID
                // The callback is wrapped with runOnUIThreadCallback, so its onSuccess and
                // onFailed are posted through MainThreadPoster rather than called inline.
                UserCenterManager.getInstance().getUCHistoryService()?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getHistoryState error: ${e.message}")
        }
    }

    /**
     * Converts the page beans one by one and deletes them from the history service in one call.
     * deleteHistory sends its single bean through here.
     */
    override fun deleteHistories(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCHistoryService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteHistory list error: ${e.message}")
        }
    }

    /**
     * The subscribe existence check uses content and content_type, runs inside onSignal, and
     * passes its results through the posting wrapper.
     */
    override fun getSubscribeState(contentID: String, contentType: String, callback: UCCallback) {
        try {
            onSignal(Signal(1009, ""), {
                val bean = UserCenterBean()
                bean.content = contentID
                bean.content_type = contentType
                UserCenterManager.getInstance().getUCSubscribeService()?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getSubscribeState error: ${e.message}")
        }
    }

    /**
     * 提供异步方法
     */
    override suspend fun getChasingSuspend(info: QueryInfo?): List<UserCenterPageBean.Bean> {
        // Resumes with the query result, or with an empty list if the query throws synchronously.
        // When the chasing service is null, it also resumes with an empty list.
        return suspendCancellableCoroutine {
            try {
                val chasingService = UserCenterManager.getInstance().getUCChasingService()
                if (chasingService == null) {
                    it.resume(emptyList())
                    return@suspendCancellableCoroutine
                }
                // The query must call its callback exactly once. Until it does the coroutine stays
                // suspended, and a second call to resume is rejected by the continuation.
                chasingService.query(info) { list ->
                    it.resume(list.map { b -> UserCenterConverter.toPageBean(b) })
                }
            } catch (e: Exception) {
                TvLogHelper.e(TAG, "getChasingSuspend error: ${e.message}")
                it.resume(emptyList())
            }
        }
    }

    /**
     * A null or empty columnId fails at once. Only contentID is set on the temporary Content;
     * contentType is left unset, unlike in addReservationOneClick.
     */
    override fun deleteReservationOneClick(columnId: String?, callback: UCCallback) {
        try {
            if (TextUtils.isEmpty(columnId)) {
                callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
                return
            }
            val content = Content()
            content.contentID = columnId
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCReservationOneClickService()?.deleteOneClick(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteReservation error: ${e.message}")
        }
    }

    /**
     * The concern query follows the same mapping as getChasing. A setup exception is logged and an
     * empty list is passed to action.
     */
    override fun getConcerns(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            UserCenterManager.getInstance().getUCConcernService()?.query(info) { list -> action(list.map { UserCenterConverter.toPageBean(it) }) }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getConcerns error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * Deletes the converted beans from the chasing service. One second later the same ucBeans list
     * is deleted from the subscribe service with an empty callback and true.
     */
    override fun deleteChasings(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCChasingService()?.delete(ucBeans, callback)
            // The delayed block captures ucBeans. That list is not changed after this point, so
            // both services receive the same entries.
            MainThreadPoster.getInstance().postDelayed({
                val ucSubscribeService = UserCenterManager.getInstance().getUCSubscribeService()
                ucSubscribeService?.delete(ucBeans, object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                    }

                    override fun onSuccess(result: String?) {
                    }
                }, true)
            }, 1000L)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteChasing list error: ${e.message}")
        }
    }

    /**
     * Asks the reservation service whether the content and type pair exists. The check runs inside
     * onSignal and the results go through the posting wrapper.
     */
    override fun getReservationStates(contentID: String, contentType: String, callback: UCCallback) {
        try {
            TvLogHelper.d(TAG, "getReservationStates start")
            onSignal(Signal(1009, ""), {
                val bean = UserCenterBean()
                bean.content = contentID
                bean.content_type = contentType
                UserCenterManager.getInstance().getUCReservationService()?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getReservationStates error: ${e.message}")
        }
    }

    /**
     * Converts the page beans in order and deletes them from the reservation service in one call.
     */
    override fun deleteReservations(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCReservationService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteReservation list error: ${e.message}")
        }
    }

    /**
     * A null content is rejected through the callback. Otherwise the program bean is removed from
     * the person service.
     */
    override fun deletePerson(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCPersonService()?.delete(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deletePerson error: ${e.message}")
        }
    }

    /**
     * Delivers mapped subscribe entries to action on the service's callback thread. A setup
     * exception is logged and action gets an empty list.
     */
    override fun getSubscribes(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            UserCenterManager.getInstance().getUCSubscribeService()?.query(info) { list -> action(list.map { UserCenterConverter.toPageBean(it) }) }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getSubscribes error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * The person query uses the same mapping and empty-list fallback as the other direct queries.
     */
    override fun getPersons(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            UserCenterManager.getInstance().getUCPersonService()?.query(info) { list -> action(list.map { UserCenterConverter.toPageBean(it) }) }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getPersons error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * Forwards a clear-all request to the person service. If the service is absent, the callback
     * is never invoked.
     */
    override fun deleteAllPerson(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCPersonService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteAllPerson error: ${e.message}")
        }
    }

    /**
     * For example, one bean becomes listOf(bean), a list of size 1, so single and batch history
     * deletes share the conversion and error handling.
     */
    override fun deleteHistory(bean: UserCenterPageBean.Bean, callback: UCCallback) {
        deleteHistories(listOf(bean), callback)
    }

    /**
     * A null content fails at once. Otherwise the program bean is deleted from the subscribe
     * service with the caller's callback.
     */
    override fun deleteSubscribe(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCSubscribeService()?.delete(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteSubscribe error: ${e.message}")
        }
    }

    /**
     * 将所有回调方法中的方法全部转换为主线程调用，防止出现异步回调的问题
     */
    fun UCCallback.runOnUIThreadCallback(): UCCallback {
        // Returns a new callback that forwards each result to the receiver. Each forward happens
        // later through postOnWorker, and the argument is passed on unchanged.
        return object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
                // this@runOnUIThreadCallback names the wrapped receiver. A plain `this` would
                // refer to the anonymous object and call itself.
                postOnWorker {
                    this@runOnUIThreadCallback.onFailed(resultBean)
                }
            }

            override fun onSuccess(result: String?) {
                postOnWorker {
                    this@runOnUIThreadCallback.onSuccess(result)
                }
            }
        }
    }

    /**
     * Forwards a clear-all request to the chasing service only. The subscribe entries written by
     * addChasing are not touched here.
     */
    override fun deleteAllChasing(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCChasingService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteAllChasing error: ${e.message}")
        }
    }

    /**
     * Converts each page bean and deletes the batch from the collection service.
     */
    override fun deleteCollections(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCCollectionService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteCollection list error: ${e.message}")
        }
    }

    /**
     * This is the only add method that records detail. The index, progress and duration are passed
     * to createProgramBeanWithDetail, and isUpdate is passed to the history service's report.
     */
    override fun addHistory(
        content: Content?, index: Int, progress: Long, duration: Long, callback: UCCallback,
        isUpdate: Boolean
    ) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            // Index and the progress and duration values go into the bean exactly as given. No
            // range check is made here.
            val bean = UserCenterConverter.createProgramBeanWithDetail(content, index, progress, duration)
            UserCenterManager.getInstance().getUCHistoryService()?.report(bean, callback, isUpdate)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addHistory error: ${e.message}")
        }
    }

    /**
     * Reads the login flag straight from the UserCenterManager singleton. Nothing is cached.
     */
    override fun isLogin(): Boolean {
        return UserCenterManager.getInstance().isLogin
    }

    /**
     * Forwards a clear-all request to the subscribe service.
     */
    override fun deleteAllSubscribe(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCSubscribeService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteAllSubscribe error: ${e.message}")
        }
    }

    /**
     * An empty id list returns before any conversion, and the callback is not called. Otherwise
     * the media beans are reported in one call.
     */
    override fun addMediaSubscribe(mediaIds: List<String>, callback: UCCallback) {
        try {
            if (mediaIds.isEmpty()) {
                return
            }
            val beans = UserCenterConverter.createMediaBeans(mediaIds)
            UserCenterManager.getInstance().getUCSubscribeService()?.report(beans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addMediaSubscribe error: ${e.message}")
        }
    }

    /**
     * The index parameter is not used. A null content fails at once, and otherwise the program
     * bean is reported to the collection service.
     */
    override fun addCollection(content: Content?, index: Int, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCCollectionService()?.report(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addCollection error: ${e.message}")
        }
    }

    /**
     * A null content is rejected through the callback. Otherwise the program bean is reported to
     * the person service.
     */
    override fun addPerson(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCPersonService()?.report(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addPerson error: ${e.message}")
        }
    }

    /**
     * A null content fails at once. Otherwise the single program bean is deleted from the concern
     * service.
     */
    override fun deleteConcern(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCConcernService()?.delete(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteConcern error: ${e.message}")
        }
    }

    /**
     * A null content fails at once. Otherwise the program bean is reported to the concern service.
     */
    override fun addConcern(content: Content?, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCConcernService()?.report(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addConcern error: ${e.message}")
        }
    }

    /**
     * Builds the bean through createProgramBean from a Content, not directly as the other state
     * checks do. It then checks it against the one-click reservation service inside onSignal, with
     * posted callbacks.
     */
    override fun getReservationOneClickStates(columnId: String, contentType: String?, callback: UCCallback) {
        try {
            TvLogHelper.d(TAG, "getReservationOneClickStates")
            onSignal(Signal(1009, ""), {
                val content = Content()
                content.contentID = columnId
                content.contentType = contentType
                val bean = UserCenterConverter.createProgramBean(content)
                UserCenterManager.getInstance().getUCReservationOneClickService()
                    ?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getReservationOneClickStates error: ${e.message}")
        }
    }

    /**
     * Delivers mapped reservation entries to action, falling back to an empty list when setup
     * throws.
     */
    override fun getReservation(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            UserCenterManager.getInstance().getUCReservationService()?.query(info) { list -> action(list.map { UserCenterConverter.toPageBean(it) }) }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getReservation error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * Checks the content and type pair against the chasing service inside onSignal. The results
     * are posted through the wrapper.
     */
    override fun getChasingStates(contentID: String, contentType: String, callback: UCCallback) {
        try {
            TvLogHelper.d(TAG, "getChasingStates")
            onSignal(Signal(1009, ""), {
                val bean = UserCenterBean()
                bean.content = contentID
                bean.content_type = contentType
                UserCenterManager.getInstance().getUCChasingService()?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getChasingStates error: ${e.message}")
        }
    }

    /**
     * Converts each page bean and deletes the batch from the subscribe service in one call.
     */
    override fun deleteSubscribes(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b ->
                ucBeans.add(UserCenterConverter.fromPageBean(b))
            }
            UserCenterManager.getInstance().getUCSubscribeService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteSubscribe list error: ${e.message}")
        }
    }

    /**
     * Logs both keys, then runs the collection existence check inside onSignal, with posted
     * callbacks.
     */
    override fun getCollectionStates(contentID: String, contentType: String, callback: UCCallback) {
        try {
            TvLogHelper.d(TAG, "getCollectionStates contentID: $contentID, contentType: $contentType")
            onSignal(Signal(1009, ""), {
                val bean = UserCenterBean()
                bean.content = contentID
                bean.content_type = contentType
                UserCenterManager.getInstance().getUCCollectionService()?.exist(bean, callback.runOnUIThreadCallback())
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getCollectionStates error: ${e.message}")
        }
    }

    /**
     * Converts each page bean and deletes the batch from the person service.
     */
    override fun deletePersons(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        try {
            val ucBeans = ArrayList<UserCenterBean>()
            beans.forEach { b -> ucBeans.add(UserCenterConverter.fromPageBean(b)) }
            UserCenterManager.getInstance().getUCPersonService()?.delete(ucBeans, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deletePerson list error: ${e.message}")
        }
    }

    /**
     * Forwards a clear-all request to the history service.
     */
    override fun deleteHistoryAll(callback: UCCallback) {
        try {
            UserCenterManager.getInstance().getUCHistoryService()?.deleteAll(callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "deleteHistoryAll error: ${e.message}")
        }
    }

    /**
     * The index parameter is not used. A null content fails at once, and otherwise the program
     * bean is reported to the reservation service.
     */
    override fun addReservation(content: Content?, index: Int, callback: UCCallback) {
        try {
            if (content == null) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterConverter.createProgramBean(content)
            UserCenterManager.getInstance().getUCReservationService()?.report(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "addReservation error: ${e.message}")
        }
    }

    /**
     * content：服务id（节目id）
     * content_type:服务类型
     */
    override fun getPersonState(contentID: String, contentType: String, callback: UCCallback) {
        try {
            // Both keys are required. For example, contentID "42" with contentType "" still fails,
            // because isEmpty("") is true.
            if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }

            val bean = UserCenterBean()
            bean.content = contentID
            bean.content_type = contentType

            // This check runs neither inside onSignal nor with the posting wrapper. The callback
            // gets the result on the service's own thread.
            UserCenterManager.getInstance().getUCPersonService()?.exist(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getPersonState error: ${e.message}")
        }
    }

    /**
     * Validates the keys the same way as getPersonState. The concern check then runs directly,
     * with the caller's callback unchanged.
     */
    override fun getConcernState(contentID: String, contentType: String, callback: UCCallback) {
        try {
            if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
                callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                        "Illegal Argument."
                    )
                )
                return
            }
            val bean = UserCenterBean()
            bean.content = contentID
            bean.content_type = contentType
            UserCenterManager.getInstance().getUCConcernService()?.exist(bean, callback)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getConcernState error: ${e.message}")
        }
    }

    /**
     * Starts the history query inside onSignal and posts the mapped list to action through
     * postOnWorker, as getCollection does.
     */
    override fun getHistorys(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>) -> Unit) {
        try {
            onSignal(Signal(1009, ""), {
                UserCenterManager.getInstance().getUCHistoryService()?.query(info) { list ->
                    postOnWorker { action(list.map { UserCenterConverter.toPageBean(it) }) }
                }
            })
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "getHistorys error: ${e.message}")
            action(emptyList())
        }
    }

    /**
     * Queues the function on MainThreadPoster's post instead of calling it inline. All posted
     * callbacks and actions in this class go through here.
     */
    private fun postOnWorker(function: () -> Unit) {
        MainThreadPoster.getInstance().post { function() }
    }

    // the forms the split-out tasks call these by
    @JvmName("runOnUIThreadCallbackOf")
    internal fun runOnUIThreadCallback(callback: UCCallback): UCCallback = callback.runOnUIThreadCallback()

    /**
     * Gives other code in the module access to postOnWorker, which is private.
     */
    internal fun dispatchOnWorker(task: () -> Unit) = postOnWorker(task)

    /**
     * TAG gives every log line from this adapter the same tag.
     */
    companion object {
        private const val TAG = "UserCenterAdapterImpl"

        // Static-style entry that takes an explicit adapter and forwards the task to that
        // instance's dispatchOnWorker.
        internal fun dispatchOnWorker(adapter: UserCenterAdapterImpl, task: () -> Unit) = adapter.dispatchOnWorker(task)
    }
}
