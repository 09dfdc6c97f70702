/*
 * Gives the app one entry point for user center records: watch history, collections, chasing,
 * concerns, subscriptions, reservations and persons. Many calls go to a UserCenterApi adapter
 * built on first use. Some deletes and reports go straight to UserCenterManager's per-type
 * services after converting page beans with UserCenterConverter, and several first push content
 * ids to HuaWeiUtil. List queries build a QueryInfo selection on content_type and return rows
 * through a lambda or ListCallBack. History-state lookups answer through PositionCallBack, with
 * position 0 at once when the id is missing. The only shared state is the lazy adapter and a
 * Main-thread coroutine scope used for data migration.
 */
package com.renrofen.usercenter

import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.interf.DbTarget
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.huawei.HuaWeiUtil
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.usercenter.utils.UserCenterConverter
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 用户中心Service，封装对用户中心数据的查询、添加、删除与同步操作。
 */
object  UserCenterService {
  private const val TAG = "UserCenterService"

  /**
   * 协程作用域使用的Job
   */
  private val job : CompletableJob = SupervisorJob()
  /**
   * 协程运行空间，设置Dispatchers为Main，意味着所有的启动方式都会切换到主线程运行。
   */
  private val scope = CoroutineScope(Dispatchers.Main + job)

  /**
   * Built once, on the first call to getUserCenterAdapter. The Kotlin lazy default is
   * synchronized, so threads that race on the first call still share a single adapter.
   */
  private val userCenterAdapter : Lazy<UserCenterApi> = lazy {
    UserCenterAdapterFactory()
  }

  private fun getUserCenterAdapter(): UserCenterApi {
    return userCenterAdapter.value
  }

  /**
   * 判断当前登录状态
   * @return boolean true：已登录
   */
  val isLogin: Boolean get() = getUserCenterAdapter().isLogin()

  /**
   * Returns the same value as isLogin, and asks the adapter again on every call.
   */
  fun isLogin2(): Boolean = isLogin


  /**
   * Passes the application context rather than the given one, so the manager never holds on to a
   * short-lived Activity.
   */
  fun init2(context: Context, configuration: UCConfiguration?) {
    UserCenterManager.getInstance().init(context.applicationContext, configuration)
  }


  /**
   * 同步CMS数据
   */
  fun syncCmsData2() {
    // The caller gets no result; success and failure are handled only inside CmsSyncCallback.
    UserCenterManager.getInstance().syncCmsData(CmsSyncCallback())
  }

  /**
   * 获取观看历史记录
   */
  fun getJMJHistory(listCallBack: ListCallBack?) {
    // A null listener still runs the query, and the rows are then dropped.
    queryJMJHistory("all") { listCallBack?.onResult(it) }
  }

  /**
   * 查询节目历史记录
   * @param oneWeek "week"：最近7天；"weekMore"：7天以前；其他：全部
   */
  fun queryJMJHistory(
    oneWeek: String = "all",
    action: (List<UserCenterPageBean.Bean>) -> Unit
  ) {
    val queryInfo = QueryInfo()
    // Bound in order to the five placeholders of every condition below. These types are left out
    // of the general history because LB and PG history have their own queries; LV appears in none
    // of the three history queries.
    val type =
      arrayOf("LB", "TX-LB", "LV", "TX-PG", "PG")
    // The cutoff is seconds from SQLite's strftime times 1000, so act_time is compared as
    // milliseconds. "week" uses >= and "weekMore" uses <, so a row at the cutoff falls only in
    // "week". A row whose act_time is NULL matches neither comparison and appears only in the
    // unfiltered query, such as "all".
    val condition: String = if (TextUtils.equals(
        oneWeek,
        "week"
      )
    )
      "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL AND act_time >= strftime('%s','now','localtime','-7 day') * 1000" else if (TextUtils.equals(
        oneWeek,
        "weekMore"
      ))
      "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL AND act_time < strftime('%s','now','localtime','-7 day') * 1000" else "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL"
    // The type array fills the placeholders of whichever condition was chosen, so a new type must
    // be added to both the array and each (?,...) list.
    queryInfo.setSelection(condition, type)
    getUserCenterAdapter().getHistorys(queryInfo) { action(it) }

  }

  /**
   * 查询 LB 类型的历史记录
   */
  fun queryLBHistory(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    // Picks exactly the two LB types that queryJMJHistory leaves out.
    queryInfo.setSelection(
      "content_type IN (?,?) ",
      arrayOf("TX-LB", "LB")
    )
    getUserCenterAdapter().getHistorys(queryInfo) { action(it) }
  }


  /**
   * 查询 PG 类型的历史记录
   */
  fun queryPGHistory(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    // Picks exactly the two PG types that queryJMJHistory leaves out.
    queryInfo.setSelection(
      "content_type IN (?,?) ",
      arrayOf("TX-PG", "PG")
    )
    getUserCenterAdapter().getHistorys(queryInfo) { action(it) }

  }


  /**
   * 查询 LB 类型的收藏记录
   */
  fun queryLBCollection(action: (List<UserCenterPageBean.Bean>) -> Unit) {

    // The mirror of queryCollection, which leaves these types out. LV rows are in neither list.
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type  IN (?,?)",
      arrayOf("LB", "TX-LB")
    )
    getUserCenterAdapter().getCollection(queryInfo) { action(it) }
  }


  /**
   * 查询追剧记录
   * 不包括 content_type 为 LB、TX-LB、LV 的记录
   */
  fun queryChasing(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    // The same selection as queryChasingSuspend, so a change to the filter must be made in both.
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type  NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    getUserCenterAdapter().getChasing(queryInfo) { action(it) }
  }

  /**
   * 查询追剧记录(挂起函数)，该函数由kotlin协程支撑
   */
  suspend fun queryChasingSuspend(): List<UserCenterPageBean.Bean>? {
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type  NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    // The adapter's suspend call may return null, and that null is passed on unchanged, unlike the
    // lambda queries, whose lists are non-null.
    return getUserCenterAdapter().getChasingSuspend(queryInfo)
  }


  /**
   * 查询 收藏 记录
   * 不包括 content_type 为 LB、TX-LB、LV 的记录
   */
  fun queryCollection(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type  NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    getUserCenterAdapter().getCollection(queryInfo) { action(it) }
  }


  /**
   * 查询 订阅 记录
   * 不包括 content_type 为 LB、TX-LB、LV 的记录
   */
  fun queryConcern(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    getUserCenterAdapter().getConcerns(queryInfo) { action(it) }
  }


  /**
   * 查询 Reservation 记录
   */
  fun queryReservation(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type  NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    getUserCenterAdapter().getReservation(queryInfo) { action(it) }
  }

  /**
   * 查询 Persons 记录
   */
  fun queryPersons(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    // No selection is set here, unlike the other queries, so this service applies no content_type
    // filter.
    getUserCenterAdapter().getPersons(queryInfo) { action(it) }
  }

  /**
   * A null match yields a Content with default fields, which is still passed on by addMatchRecord
   * and deleteMatch.
   */
  private fun toContent(match: MatchBean.Match?): Content {
    val content = Content()
    if (match != null) {
      content.contentID = match.contentId
      content.title = match.title
      content.contentUUID = match.uuid
      content.contentType = match.contentType
      content.hImage = match.hImage
      content.vImage = match.vImage
      content.vipFlag = match.vipFlag.toString()
      content.subTitle = match.subTitle
      content.playStartTime = match.playStartTime
      content.playEndTime = match.playEndTime
      // gameStartTime fills both playTime and play_time. play_time takes the converted Long and is
      // null when gameStartTime is null.
      content.playTime = match.gameStartTime
      content.play_time = match.gameStartTime?.toLong()
    }
    return content
  }

  /**
   * Every reply, including the position-0 reply for a missing id, is logged at error level. A null
   * callback is only logged.
   */
  internal fun execCallBack(callBack: PositionCallBack?, index: Int, position: Int) {
    TvLogHelper.error(TAG, "execCallBack: index=$index,position=$position")
    callBack?.onCallBack(index, position)
  }

  internal fun onReservationOneClickSuccess(
    context: Context?,
    data: UpdateRemindSucData?,
    result: String?,
    callback: UCCallback
  ) {
    TvLogHelper.debug(TAG, "addReservationOneClick onSuccess: $result")
    // The sensor event is tracked before the caller's onSuccess runs, so a listener that fails
    // cannot stop the report.
    reportReservation(context, data
    )
    callback.onSuccess(result)
  }


  /**
   * 上报预约成功事件
   */
  fun reportReservation(context: Context?, data: UpdateRemindSucData?) {
    // getSensorTarget may return null, and then nothing is tracked. A null data still tracks the
    // event, with every property null.
    var target = SensorDataSdk.getSensorTarget(context)
    target?.putValue("buttonName", data?.buttonName);
    target?.putValue("substanceid", data?.substanceId);
    target?.putValue("substancename", data?.substanceName);
    target?.putValue("firstLevelProgramType", data?.firstLevelProgramType);
    target?.putValue("secondLevelProgramType", data?.secondLevelProgramType);
    target?.putValue("contentType", data?.contentType);
    // Must come after the putValue calls, so that the event carries the six properties.
    target?.trackEvent("updateRemindSuc");
  }

  /**
   * 同步用户中心数据
   * 同步历史记录成功后更新历史记录的时间戳并发送信号；同步失败时同样发送信号
   */
  @JvmStatic
  fun syncUserCenterData(context: Context) {
    // The outcome is shown only through the log and signal 1009; this method takes no callback.
    UserCenterManager.getInstance().syncData(object :UCCallback{
      override fun onSuccess(result: String?) {
        val text = String.format("同步用户中心数据成功，类型[%s]", result)
        TvLogHelper.debug(TAG, text)
        // Only a "history" sync refreshes the history timestamp and fires the signal. Other types
        // are only logged.
        if (result == "history") {
          val provider =
            HostProviders.getProvider(HistoryProvider::class.java)
          // Skipped when no HistoryProvider is registered. The signal still fires.
          provider?.checkTimeStamp(System.currentTimeMillis())
          fireSignal(1009)
        }
      }

      override fun onFailed(resultBean: ResultBean) {
        // Fires for every failed type, so anyone waiting on 1009 is woken after failure as well as
        // after a history success.
        fireSignal(1009)
        val text = String.format("同步用户中心数据失败，类型[%s]", resultBean.toString())
        TvLogHelper.error(TAG, text)
      }

    })
  }

  /**
   * 迁移旧数据库中的用户中心数据，在[scope]中执行
   * @param context 执行迁移操作的[Context]
   * @param oldDBName 旧数据库名字
   * @param version 版本号，数据库版本
   */
  fun migrateData(context: Context, oldDBName: String, version: Int) {
    val handler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)
    // Returns at once. The migration runs on the Main dispatcher inside scope. Because scope uses
    // a SupervisorJob, a failed migration does not cancel other coroutines launched in scope.
    scope.launch(handler) {
      migrationData(context, oldDBName, version)
    }
  }

  /**
   * 根据内容ID查询用户中心数据，[contentID]为null时不执行任何操作
   */
  fun queryByContentId(contentID: String?, callback: UCCallback) {
    // A null id returns without calling callback at all, so the caller gets no reply.
    if (contentID != null) {
      getUserCenterAdapter().getHistoryState(contentID,callback)
    }
  }

  /**
   * 根据栏目ID删除用户中心数据
   */
  fun deleteByColumnId(columnId: String, callback: UCCallback) {
    return getUserCenterAdapter().deleteReservationOneClick(columnId,callback)
  }

  /**
   * 根据内容ID列表删除用户中心数据
   */
  fun deleteByMediaIds(mediaId: List<String>, callback: UCCallback) {
    return getUserCenterAdapter().deleteMediaSubscribe(mediaId,callback)
  }

  /**
   * 根据内容ID查询历史记录，结果通过[PositionCallBack]回调；内容为空时回调位置0
   */
  fun checkAndAddContent(content: Content?, index: Int, isHistory: Boolean, positionCallBack:PositionCallBack) {
    // A null content or an empty contentID answers at once with position 0 and the caller's index.
    // Example: contentID "" with index 3 gives onCallBack(3, 0), with no query.
    if (content == null||TextUtils.isEmpty(content.contentID)) {
      execCallBack(positionCallBack, index, 0)
      return
    }
    // Safe to force here because the check above rejects a null id.
    val _contentId = content.contentID!!
    queryByContentId(_contentId, ContentHistoryCallback(content,isHistory,index,positionCallBack))
  }


  fun addPlayHistory(content: Content, index: Int, callBack:PositionCallBack) {
    checkAndAddContent(content,index,true,callBack)
  }

  /**
   * 同[checkAndAddContent]，针对MaiduiduiContent
   */
  fun checkAndAddMaidui(content: MaiduiduiContent?, index: Int, isHistory: Boolean, positionCallBack:PositionCallBack) {
    // MaiduiduiContent is looked up by seriessubId, not contentID, so records are matched per
    // series sub-id.
    if (content == null||TextUtils.isEmpty(content.seriessubId)) {
      execCallBack(positionCallBack, index, 0)
      return
    }
    queryByContentId(content.seriessubId!!, MaiduiduiHistoryCallback(content,isHistory,index,positionCallBack))
  }

  fun addTencentPlayHistory(content: TencentContent?, index: Int, callBack: PositionCallBack) {
    checkAndAddTencent(content, index, true, callBack)
  }

  // The history lookups under the names the detail, special and player screens use
  fun getHistoryState(content: Content?, index: Int, isHistory: Boolean, positionCallBack: PositionCallBack) =
    checkAndAddContent(content, index, isHistory, positionCallBack)

  fun getHistoryState(content: MaiduiduiContent?, index: Int, isHistory: Boolean, positionCallBack: PositionCallBack) =
    checkAndAddMaidui(content, index, isHistory, positionCallBack)

  fun getHistoryState(content: TencentContent?, index: Int, isHistory: Boolean, positionCallBack: PositionCallBack) =
    checkAndAddTencent(content, index, isHistory, positionCallBack)

  fun queryEpisodeHistory(content: TencentContent?, index: Int, isHistory: Boolean, positionCallBack: PositionCallBack) =
    checkAndAddTencent(content, index, isHistory, positionCallBack)

  fun checkAndAddHistory(content: Content?, index: Int, isHistory: Boolean, positionCallBack: PositionCallBack) =
    checkAndAddContent(content, index, isHistory, positionCallBack)

  fun addTencentHistory(content: TencentContent?, index: Int, callBack: PositionCallBack) =
    addTencentPlayHistory(content, index, callBack)

  /**
   * 同[checkAndAddContent]，针对TencentContent
   */
  fun checkAndAddTencent(content: TencentContent?, index: Int, isHistory: Boolean, positionCallBack:PositionCallBack) {
    // TencentContent is also keyed by seriessubId. A missing value answers position 0 with the
    // caller's index.
    if (content == null||TextUtils.isEmpty(content.seriessubId)) {
      execCallBack(positionCallBack, index, 0)
      return
    }
    queryByContentId(content.seriessubId!!, TencentHistoryCallback(content,isHistory,index,positionCallBack))
  }

  fun checkAndAddProgram(programId: String, positionCallBack:PositionCallBack) {
    // This variant has no index, so both the empty-id reply and HistoryPositionCallback answer
    // with index 0.
    if (TextUtils.isEmpty(programId)) {
      execCallBack(positionCallBack, 0, 0)
      return
    }
    queryByContentId(programId, HistoryPositionCallback(positionCallBack))
  }

  fun checkAndAddDbTarget(
    target: DbTarget<*>?,
    index: Int,
    addHistory: Boolean,
    positionCallBack:PositionCallBack
  ) {
    // The key is dbTargetContentId. addHistory is passed on to DbTargetHistoryCallback, which
    // decides what to do with a found record.
    if (target == null || TextUtils.isEmpty(target.dbTargetContentId)) {
      execCallBack(positionCallBack, index, 0)
      return
    }
    queryByContentId(target.dbTargetContentId,
      DbTargetHistoryCallback(target,addHistory,index,positionCallBack))
  }

  fun deleteMediaList(mediaIds: List<String>, callback: UCCallback) {
    getUserCenterAdapter().deleteMediaSubscribe(mediaIds,callback)
  }

  fun addMediaList(mediaIds: List<String>, callback: UCCallback) {
    getUserCenterAdapter().addMediaSubscribe(mediaIds,callback)
  }

  fun addWatchRecord(content: Content?, index: Int, callback: UCCallback) {
    getUserCenterAdapter().addReservation(content, index,callback)
  }

  fun addPlayRecord(
    content: Content?,
    duration: Int,
    position: Long,
    playcount: Long,
    callback: UCCallback,
    reset: Boolean
  ) {
    getUserCenterAdapter().addHistory(content, duration,position,playcount,callback,reset)
  }

  fun addPlayRecord(content: Content?, index: Int, callback: UCCallback) {
    // Content and index are sent to HuaWeiUtil before the record is written, whether or not the
    // write succeeds.
    HuaWeiUtil.sendContent(content, index)
    // Writes with position 0, play count 0 and reset true.
    getUserCenterAdapter().addHistory(content, index, 0L, 0L, callback, true)
  }

  /**
   * The match is turned into a Content and stored through addWatchRecord, which is the adapter's
   * addReservation.
   */
  fun addMatchRecord(match: MatchBean.Match?, index: Int, callback: UCCallback) {
    addWatchRecord(toContent(match),index, callback)
  }

  fun addSubscribe(content: Content?, index: Int, callback: UCCallback) {
    getUserCenterAdapter().addSubscribe(content,index,callback)
  }

  fun addConcern(bean:UserCenterPageBean.Bean?,callback: UCCallback){
    // A null bean fails at once through the callback, with nothing sent to HuaWeiUtil.
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    // A bean without contentId skips HuaWeiUtil but is still reported.
    bean.contentId?.let {
      HuaWeiUtil.sendList(listOf(it))
    }
    // When the manager has no concern service, report is skipped and callback never runs. The same
    // applies to every getUC...Service()?. call below.
    UserCenterManager.getInstance().getUCConcernService()?.report(UserCenterConverter.fromPageBean(bean), callback)
  }

  /**
   * 取消订阅，并将对应的内容ID发送至华为
   * 注意，参数是对象List<UserCenterPageBean.Bean>，而不是MediaIDs
   * @param beans 取消订阅的剧集
   */
  fun cancelSubscribe(beans : List<UserCenterPageBean.Bean>?,callback: UCCallback){
    // A null list fails at once. An empty list sends an empty list and still calls
    // deleteSubscribes.
    if (beans == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    // The list keeps null ids in bean order, one entry per bean; HuaWeiUtil takes List<String>, so
    // the null ids are dropped when it is passed on.
    val contentIDList = mutableListOf<String?>()
    beans.forEach {
      contentIDList.add(it.contentId)
    }
    // Ids reach HuaWeiUtil before the adapter deletes, so they are sent even if the delete then
    // fails.
    HuaWeiUtil.sendList(contentIDList.filterNotNull())
    getUserCenterAdapter().deleteSubscribes(beans,callback)
  }

  fun addHistory(content: Content?, callback: UCCallback) {
    // Adds with zero for the index, position and play count, and reset true.
    getUserCenterAdapter().addHistory(content, 0, 0L, 0L, callback, true)
  }

  /**
   * 添加 我的收藏
   */
  fun addCollection(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().addCollection(content,0,callback)
  }

  /** Collects content at the episode index (the detail pages pass the playing episode). */
  fun addCollection(content: Content?, index: Int, callback: UCCallback) {
    getUserCenterAdapter().addCollection(content,index,callback)
  }

  fun getChasingState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getChasingStates(contentID,contentType,callback)
  }

  fun getCollectionState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getCollectionStates(contentID,contentType,callback)
  }

  fun getConcernState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getConcernState(contentID,contentType,callback)
  }

  fun getPersonState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getPersonState(contentID,contentType,callback)
  }

  // The person (star) follow calls as the star page and search results name them
  fun removeHistory(contentID: String, contentType: String, callback: UCCallback) = getPersonState(contentID, contentType, callback)

  fun addSubscribe(content: Content?, callback: UCCallback) = getUserCenterAdapter().deletePerson(content, callback)

  fun addPersons(content: Content?, callback: UCCallback) = getUserCenterAdapter().addConcern(content, callback)

  fun getReservationState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getReservationStates(contentID,contentType,callback)
  }

  fun getSubscribeState(contentID: String, contentType: String, callback: UCCallback) {
    return getUserCenterAdapter().getSubscribeState(contentID,contentType,callback)
  }

  /**
   * 预约
   */
  fun addReservation(context: Context?, data: UpdateRemindSucData?, callback: UCCallback) {
    addReservation(context, data, false, callback)
  }

  /**
   * 预约，[check]为true时先按栏目查询预约状态
   */
  fun addReservation(context: Context?, data: UpdateRemindSucData?, check: Boolean, callback: UCCallback) {
    val substanceId: CharSequence? = data?.substanceId
    // A null data or an empty substanceId fails with error code -100 before any adapter call.
    if (substanceId.isNullOrEmpty()) {
      val resultBean = ResultBean()
      resultBean.error_description = "Invalid updateRemindSucData,substanceId is empty"
      resultBean.error_code = -100
      callback.onFailed(resultBean)
      return
    }
    // Without check, the one-click add runs at once. With check, the column's reservation state is
    // queried first, and ReservationStateCallback decides the next step.
    if (!check) {
      addReservationOneClick(context, data, callback)
      return
    }
    // substanceId is used as the column id. Example: substanceId "123" with check true queries
    // getReservationOneClickStates("123", contentType, ...).
    getReservationByColumn(data?.substanceId ?: "", data?.contentType, ReservationStateCallback(context, data, callback))
  }

  internal fun addReservationOneClick(context: Context?, data: UpdateRemindSucData?, callback: UCCallback) {
    // AddReservationCallback holds context and data alongside the caller's callback, so the result
    // can be reported with the reservation's details.
    getUserCenterAdapter().addReservationOneClick(data?.substanceId, data?.contentType, AddReservationCallback(callback, context, data))
  }

  /**
   * 按栏目查询预约
   * @param columnId 栏目Id
   * @param contentType 节目大类
   * @param callback 回调
   */
  fun getReservationByColumn(
    columnId: String,
    contentType: String?,
    callback: UCCallback
  ) {
    return getUserCenterAdapter().getReservationOneClickStates(columnId,contentType,callback)
  }

  fun addWatchLater(content: Content?, index: Int, callback: UCCallback) {
    getUserCenterAdapter().addChasing(content,index,callback)

  }

  fun addSubscribeList(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    // Unlike cancelSubscribe, this uses HuaWeiUtil.pushList. Null ids are dropped, and the beans
    // are not filtered.
    val contentIDList = mutableListOf<String?>()
    beanList.forEach {
      contentIDList.add(it.contentId)
    }
    HuaWeiUtil.pushList(contentIDList.filterNotNull())
    // Each bean is converted and the whole list is reported in one call. A missing subscribe
    // service means no callback.
    UserCenterManager.getInstance().getUCSubscribeService()?.report(beanList.map { UserCenterConverter.fromPageBean(it) }, callback)
  }

  fun deleteContent(content: Content?, callback: UCCallback) {
    return getUserCenterAdapter().addPerson(content, callback)
  }

  /** Removes content from 追剧 (the detail pages' follow button; addWatchLater adds it). */
  fun cancelFollow(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().deleteChasing(content, callback)
  }

  /**
   * 删除 追剧
   */
  fun deleteChasing(bean: UserCenterPageBean.Bean?, callback: UCCallback) {
    // A null bean fails at once through the callback.
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
      return
    }
    bean.contentId?.let {
      HuaWeiUtil.pushList(listOf(it))
    }
    val userCenterBean: UserCenterBean = UserCenterConverter.fromPageBean(bean)
    // The id is pushed before the delete, whatever its outcome.
    UserCenterManager.getInstance().getUCChasingService()?.delete(userCenterBean, callback)
  }

  fun deleteChasingList(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    getUserCenterAdapter().deleteChasings(beanList, callback)
  }

  /**
   * 删除 收藏
   */
  fun deleteCollection(bean: UserCenterPageBean.Bean?, callback: UCCallback) {
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
      return
    }
    bean.contentId?.let {
      HuaWeiUtil.pushList(listOf(it))
    }
    val userCenterBean: UserCenterBean = UserCenterConverter.fromPageBean(bean)
    UserCenterManager.getInstance().getUCCollectionService()?.delete(userCenterBean, callback)
  }

  /**
   * 删除 收藏，不向华为上报
   */
  fun deleteCollectionWithoutReport(bean: UserCenterPageBean.Bean?, callback: UCCallback) {
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
      return
    }
    // The same as deleteCollection except that no id is pushed to HuaWeiUtil.
    val userCenterBean: UserCenterBean = UserCenterConverter.fromPageBean(bean)
    UserCenterManager.getInstance().getUCCollectionService()?.delete(userCenterBean, callback)
  }

  fun deleteCollectionBean(bean: UserCenterPageBean.Bean?, callback: UCCallback) = deleteCollection(bean, callback)

  fun deleteCollectionContent(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().deleteCollection(content, callback)
  }

  /**
   * 删除 订阅
   */
  fun deleteConcern(bean: UserCenterPageBean.Bean?, callback: UCCallback) {
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
      return
    }
    // Unlike addConcern, removing a concern pushes nothing to HuaWeiUtil.
    val userCenterBean: UserCenterBean = UserCenterConverter.fromPageBean(bean)
    UserCenterManager.getInstance().getUCConcernService()?.delete(userCenterBean, callback)
  }

  fun deleteConcernList(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    getUserCenterAdapter().deleteConcerns(beanList, callback)
  }

  fun deleteHistoryContent(content: Content?, callback: UCCallback) {
    if (content == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    // Content is converted with createProgramBean, not fromPageBean, because the input is a
    // Content rather than a page bean.
    UserCenterManager.getInstance().getUCHistoryService()?.delete(UserCenterConverter.createProgramBean(content), callback)
  }

  fun deleteHistoryList(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    getUserCenterAdapter().deleteHistories(beanList, callback)
  }

  fun deleteMatchContent(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().deleteReservation(content, callback)
  }

  fun deleteMatch(match: MatchBean.Match?, callback: UCCallback) {
    // A null match still sends an empty Content to deleteReservation.
    val content = toContent(match)
    getUserCenterAdapter().deleteReservation(content, callback)
  }

  /**
   * 取消预约，成功后由回调处理上报
   */
  fun cancelReservation(context: Context?, data: UpdateRemindSucData?, callback: UCCallback) {
    // No null check here: a null data sends a null substanceId to the adapter.
    // DeleteReservationCallback gets context and data for its reporting.
    getUserCenterAdapter().deleteReservationOneClick(data?.substanceId, DeleteReservationCallback(callback, context, data))
  }

  fun deleteReservationContent(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().deleteReservation(content, callback)
  }

  /**
   * 删除 自选台
   */
  fun deleteSubscribe(bean: UserCenterPageBean.Bean?, callback: UCCallback) {
    if (bean == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
      return
    }
    val userCenterBean: UserCenterBean = UserCenterConverter.fromPageBean(bean)
    UserCenterManager.getInstance().getUCSubscribeService()?.delete(userCenterBean, callback)
  }

  /** Removes the update reminder (subscription) of a detail page's content; addSubscribe adds it. */
  fun deleteSubscribe(content: Content?, callback: UCCallback) {
    getUserCenterAdapter().deleteSubscribe(content, callback)
  }

  fun deleteSubscribeList(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList == null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    getUserCenterAdapter().deleteSubscribes(beanList,callback)
  }

  /**
   * 删除内容，并将其内容ID发送至华为
   */
  fun deleteCollectionItem(content: Content?, callback: UCCallback) {
    // A null content or contentID pushes nothing, and the adapter delete still runs with that
    // content.
    if (content != null) {
      content.contentID?.let {
        HuaWeiUtil.pushList(listOf(it))
      }
    }
    getUserCenterAdapter().deleteCollection(content,callback)
  }

  fun deleteReservation(beanList: List<UserCenterPageBean.Bean>?, callback: UCCallback) {
    if (beanList==null) {
      callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
      return
    }
    return getUserCenterAdapter().deleteReservations(beanList,callback)
  }

  /**
   * 清空 观看历史
   */
  fun clearHistory(callback: UCCallback) {
    // Only the history clear wraps the caller's callback, in TypeHistoryCallback. The other clears
    // pass it directly.
    return getUserCenterAdapter().deleteHistoryAll(TypeHistoryCallback(callback))
  }

  /**
   * 清空 我的收藏
   */
  fun clearCollection(callback: UCCallback) {
    return getUserCenterAdapter().deleteAllCollections(callback)
  }

  fun clearPersons(callback: UCCallback) {
    return getUserCenterAdapter().deleteAllPerson(callback)
  }

  fun clearSubscribe(callback: UCCallback) {
    return getUserCenterAdapter().deleteAllSubscribe(callback)
  }

  /**
   * 清空用户中心所有数据
   */
  fun clearAllData() {
    // No result reaches the caller. Use the overload that takes a callback when the outcome
    // matters.
    UserCenterManager.getInstance().clearData(ClearUserCenterCallback())
  }

  fun clearAllData(callback: UCCallback) = UserCenterManager.getInstance().clearData(callback)

  fun clearData2() = clearAllData()

  /**
   * 获取 我的追剧
   */
  fun getChasing(listCallBack: ListCallBack?) {
    // The getX(ListCallBack) methods wrap the matching queryX lambda. A null listener still runs
    // the query.
    queryChasing { listCallBack?.onResult(it) }
  }

  /**
   * 获取 我的收藏
   */
  fun getCollection(listCallBack: ListCallBack?) {
    queryCollection { listCallBack?.onResult(it) }
  }

  /**
   * 获取 预约
   */
  fun getReservation(listCallBack: ListCallBack?) {
    queryReservation { listCallBack?.onResult(it) }
  }

  fun getPersons(listCallBack: ListCallBack?) {
    queryPersons { listCallBack?.onResult(it) }
  }

  /**
   * 获取 订阅
   */
  fun getConcern(listCallBack: ListCallBack?) {
    queryConcern { listCallBack?.onResult(it) }
  }

  /**
   * 获取 自选台
   */
  fun getSubscribe(listCallBack: ListCallBack?) {
    querySubscribe { listCallBack?.onResult(it) }
  }

  /**
   * 查询 自选台
   */
  fun querySubscribe(action: (List<UserCenterPageBean.Bean>) -> Unit) {
    val queryInfo = QueryInfo()
    queryInfo.setSelection(
      "content_type NOT IN (?,?,?) AND content_type IS NOT NULL",
      arrayOf("LB", "TX-LB", "LV")
    )
    getUserCenterAdapter().getSubscribes(queryInfo) { action(it) }
  }

  /**
   * The result is nullable in the signature, although the lambda queries here always hand over a
   * non-null list.
   */
  interface ListCallBack {
    fun onResult(result: List<UserCenterPageBean.Bean>?)
  }

  /**
   * index echoes the caller's index (0 for checkAndAddProgram). position is 0 when no lookup is
   * made because the id is missing.
   */
  interface PositionCallBack {
    fun onCallBack(index: Int, position: Int)
  }
}
