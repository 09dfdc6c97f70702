/*
 * Declares add, delete and query operations for user-center lists such as collections,
 * subscriptions, chasing, reservations, history, concerns and persons. Single adds and deletes
 * usually take a Content, batch deletes take a List of Bean, and deleteAll variants take only a
 * callback. List queries take a nullable QueryInfo and hand the resulting Bean list to an action
 * lambda. State checks take an ID string plus a content type and answer through UCCallback.
 */
package com.renrofen.usercenter

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean.Bean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * The user-center operations UserCenterService calls, as UserCenterAdapterImpl implements them.
 * Every operation except isLogin and getChasingSuspend reports back through a callback or action
 * instead of a return value.
 */
interface UserCenterApi {

    /**
     * The QueryInfo is nullable, so an implementation has to handle a call with no query info.
     */
    fun getCollection(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun addSubscribe(content: Content?, index: Int, callback: UCCallback)

    /**
     * This call takes plain media ID strings rather than Content or Bean, as does
     * addMediaSubscribe.
     */
    fun deleteMediaSubscribe(mediaId: List<String>, callback: UCCallback)

    fun deleteReservation(content: Content?, callback: UCCallback)

    fun deleteCollection(content: Content?, callback: UCCallback)

    /**
     * The column ID and content type are both nullable, unlike the ID arguments of the per-content
     * state checks.
     */
    fun addReservationOneClick(columnId: String?, contentType: String?, callback: UCCallback)

    fun deleteConcerns(beans: List<Bean>, callback: UCCallback)

    fun addChasing(content: Content?, index: Int, callback: UCCallback)

    fun deleteAllCollections(callback: UCCallback)

    fun deleteAllReservations(callback: UCCallback)

    fun deleteChasing(content: Content?, callback: UCCallback)

    fun getChasing(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun getHistoryState(contentID: String, callback: UCCallback)

    fun deleteHistories(beans: List<Bean>, callback: UCCallback)

    fun getSubscribeState(contentID: String, contentType: String, callback: UCCallback)

    /**
     * This is the suspend form of getChasing: it returns the list instead of passing it to an
     * action, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun getChasingSuspend(info: QueryInfo?): List<Bean>

    fun deleteReservationOneClick(columnId: String?, callback: UCCallback)

    fun getConcerns(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun deleteChasings(beans: List<Bean>, callback: UCCallback)

    fun getReservationStates(contentID: String, contentType: String, callback: UCCallback)

    fun deleteReservations(beans: List<Bean>, callback: UCCallback)

    fun deletePerson(content: Content?, callback: UCCallback)

    fun getSubscribes(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun getPersons(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun deleteAllPerson(callback: UCCallback)

    /**
     * Unlike the other single deletes, which take a Content, this one takes a Bean.
     */
    fun deleteHistory(bean: Bean, callback: UCCallback)

    fun deleteSubscribe(content: Content?, callback: UCCallback)

    fun deleteAllChasing(callback: UCCallback)

    fun deleteCollections(beans: List<Bean>, callback: UCCallback)

    /**
     * The progress and duration are Longs, and the isUpdate flag comes after the callback.
     */
    fun addHistory(content: Content?, index: Int, progress: Long, duration: Long, callback: UCCallback, isUpdate: Boolean)

    fun isLogin(): Boolean

    fun deleteAllSubscribe(callback: UCCallback)

    fun addMediaSubscribe(mediaIds: List<String>, callback: UCCallback)

    fun addCollection(content: Content?, index: Int, callback: UCCallback)

    fun addPerson(content: Content?, callback: UCCallback)

    fun deleteConcern(content: Content?, callback: UCCallback)

    fun addConcern(content: Content?, callback: UCCallback)

    /**
     * This check is keyed by a column ID and takes a nullable content type, unlike the other state
     * checks.
     */
    fun getReservationOneClickStates(columnId: String, contentType: String?, callback: UCCallback)

    fun getReservation(info: QueryInfo?, action: (List<Bean>) -> Unit)

    fun getChasingStates(contentID: String, contentType: String, callback: UCCallback)

    fun deleteSubscribes(beans: List<Bean>, callback: UCCallback)

    fun getCollectionStates(contentID: String, contentType: String, callback: UCCallback)

    fun deletePersons(beans: List<Bean>, callback: UCCallback)

    fun deleteHistoryAll(callback: UCCallback)

    fun addReservation(content: Content?, index: Int, callback: UCCallback)

    fun getPersonState(contentID: String, contentType: String, callback: UCCallback)

    fun getConcernState(contentID: String, contentType: String, callback: UCCallback)

    fun getHistorys(info: QueryInfo?, action: (List<Bean>) -> Unit)
}
