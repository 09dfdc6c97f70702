/*
 * Declares one contract for reading and changing a user's stored records: subscriptions, concerns,
 * persons, watch history, collections and media subscriptions, plus a login check. Each record
 * kind follows the same shape, where state lookups, adds and deletes report through a UCCallback
 * and the plural getters return a list of UserCenterPageBean.Bean directly.
 */
package com.renrofen.usercenter

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

interface IUserCenterAdapter {
    /**
     * State lookups identify an item by its content ID and content type together, and the answer
     * arrives through the callback.
     */
    fun getSubscribeState(contentID: String,contentType:String,callback: UCCallback)
    fun deleteSubscribe(mProgramSeriesInfo: Content?, callback: UCCallback);
    /**
     * The list overload removes several stored beans in one call.
     */
    fun deleteSubscribe(beans: List<UserCenterPageBean.Bean>, callback: UCCallback);
    fun addSubscribe(mProgramSeriesInfo: Content?, index: Int,callback: UCCallback);
    /**
     * A null QueryInfo is accepted.
     */
    fun getSubscribes(queryInfo: QueryInfo?): List<UserCenterPageBean.Bean>

    fun getConcernState(contentID: String,contentType:String, callback: UCCallback)
    fun deleteConcern(mProgramSeriesInfo: Content?, callback: UCCallback);
    fun deleteConcern(beans: List<UserCenterPageBean.Bean>, callback: UCCallback);
    fun addConcern(mProgramSeriesInfo: Content?,callback: UCCallback);
    fun getConcerns(queryInfo: QueryInfo?): List<UserCenterPageBean.Bean>

    fun getPersonState(contentID: String,contentType:String, callback: UCCallback)
    fun deletePerson(mProgramSeriesInfo: Content?, callback: UCCallback);
    fun deletePerson(beans: List<UserCenterPageBean.Bean>, callback: UCCallback);
    fun addPerson(mProgramSeriesInfo: Content?,callback: UCCallback);
    fun getPersons(queryInfo: QueryInfo?): List<UserCenterPageBean.Bean>

    /**
     * History state is looked up by content ID alone, unlike the other record kinds.
     */
    fun getHistoryState(contentID: String,callback: UCCallback)
    fun deleteHistory(bean: UserCenterPageBean.Bean, callback: UCCallback);
    fun deleteHistory(beans: List<UserCenterPageBean.Bean>, callback: UCCallback);
    fun getHistorys(queryInfo: QueryInfo?): List<UserCenterPageBean.Bean>
    /**
     * Along with the content and index, a history entry records two Long values: a play time and a
     * real watch duration.
     */
    fun addHistory(mProgramSeriesInfo: Content?, index: Int, playTime: Long, realWatchDuraion:Long, callback: UCCallback);
    fun getCollection(queryInfo: QueryInfo?): List<UserCenterPageBean.Bean>

    fun getCollectionStates(contentID: String,contentType:String, callback: UCCallback)
    fun deleteCollection(mProgramSeriesInfo: Content?, callback: UCCallback);
    fun deleteCollection(beans: List<UserCenterPageBean.Bean>, callback: UCCallback);
    fun addCollection(mProgramSeriesInfo: Content?, index: Int, callback: UCCallback);

    /**
     * Media subscriptions are added and removed by plain ID strings rather than by Content objects
     * or beans.
     */
    fun deleteMediaSubscribe(mediaId:List<String>, callback: UCCallback);
    fun addMediaSubscribe(mediaIds: List<String>,callback: UCCallback);

    /**
     * Returns the login state directly instead of through a callback.
     */
    fun isLogin():Boolean
}
