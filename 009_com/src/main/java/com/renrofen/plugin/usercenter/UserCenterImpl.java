package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.IUserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

/**
 * Implements IUserCenter by forwarding every call, with the same arguments, to the static method
 * of the same name in UserCenterUtils. This class holds no fields, so instances are
 * interchangeable and behaviour changes belong in UserCenterUtils.
 */
public final class UserCenterImpl implements IUserCenter {
    /**
     * 启动会员购买确认框
     *
     * @param context    Context
     * @param content    点播内容信息
     * @param pageSource 页面来源
     */
    @Override
    public void startTicket(Context context, Content content, String pageSource) {
        UserCenterUtils.startTicket(context, content, pageSource);
    }


    /**
     * @param context    Context
     * @param content    点播内容信息
     * @param pageSource 页面来源
     */
    @Override
    public void startVIP1(Context context, Content content, String pageSource) {
        UserCenterUtils.startVIP1(context, content, pageSource);
    }

    /**
     * 跳转到内购页面
     *
     * @param context    Context
     * @param content    点播内容信息
     * @param pageSource 页面来源
     */
    @Override
    public void startVIP3(Context context, Content content, String pageSource) {
        UserCenterUtils.startVIP3(context, content, pageSource);
    }

    /**
     * 付费项目
     *
     * @param context    context
     * @param content    点播内容信息
     * @param pageSource 页面来源 最外层页面的来源
     */
    @Override
    public void startVIP4(Context context, Content content, String pageSource) {
        UserCenterUtils.startVIP4(context, content, pageSource);
    }

    /**
     * 启动登录页面
     *
     * @param context    Context
     * @param content    点播内容信息
     * @param pageSource 页面来源
     */
    @Override
    public void startLoginActivity(Context context, Content content, String pageSource, boolean isProgram) {
        UserCenterUtils.startLoginActivity(context, content, pageSource, isProgram);
    }

    /**
     * 绑定账号
     *
     * @param context    Context
     * @param content    点播内容信息
     * @param pageSource 页面来源
     */
     @Override
    public void startBindAccountActivity(Context context, Content content, String pageSource) {
        UserCenterUtils.startBindAccountActivity(context,content,pageSource);
    }

    /**
     * 获取当前收藏订阅状态
     *
     * @param contentId contentId,子集 id
     * @param callback  返回收藏状态 回调
     * @return Long 收藏id
     */
    @Override
    public Long getCollectState(String contentId, ICollectionStatusCallback callback) {
        // The returned Long comes straight from UserCenterUtils, and the status reaches the caller
        // only through the callback. Nothing is cached here.
        return UserCenterUtils.getCollectState(contentId, callback);
    }

    /**
     * 删除指定的订阅内容
     *
     * @param content    Content
     * @param pageSource 页面来源
     * @param dbCallback 数据库操作回调 返回操作 状态
     */
    @Override
    public void deleteSomeCollect(Content content, String pageSource, DBCallback<String> dbCallback) {
        UserCenterUtils.deleteSomeCollect(content, pageSource, dbCallback);
    }

    /**
     * 增加 收藏订阅内容
     *
     * @param content      Content
     * @param pageSourceid 来源
     * @param dbCallback   数据库操作回调 返回操作 状态
     */
    @Override
    public void addCollect(Content content, int pageSourceid, DBCallback<String> dbCallback) {
        // pageSourceid is an int here, while deleteSomeCollect takes the page source as a String.
        // Both are passed on unchanged.
        UserCenterUtils.addCollect(content, pageSourceid, dbCallback);
    }

    /**
     * 获取关注状态
     *
     * @param contentUUID Content Id
     * @param callback    关注状态回调
     * @return 数据库Id
     */
    @Override
    public Long getAttentionState(String contentUUID, IFollowStatusCallback callback) {
        return UserCenterUtils.getAttentionState(contentUUID, callback);
    }

    /**
     * 删除关注
     *
     * @param content    Content
     * @param pageSource 页面来源
     * @param dbCallback 数据库操作回调 返回操作 状态
     */
    @Override
    public void deleteSomeAttention(Content content, String pageSource, DBCallback dbCallback) {
        // Takes the raw DBCallback type, so the result type is not checked at compile time on this
        // path.
        UserCenterUtils.deleteSomeAttention(content, pageSource, dbCallback);
    }

    /**
     * 增加关注
     *
     * @param content    Content
     * @param dbCallback 数据库操作回调 返回操作 状态
     */
    @Override
    public void addAttention(Content content, DBCallback dbCallback) {
        UserCenterUtils.addAttention(content, dbCallback);
    }

    /**
     * 获取续播记录
     *
     * @param programId  PG 内容 id
     * @param sourceName 专题名称
     * @param pageSource 页面来源
     * @param callback   续播记录回调  返回操作 状态
     */
    @Override
    public void getHistoryState(String programId, String sourceName, String pageSource, IHisoryStatusCallback callback) {
        UserCenterUtils.getHistoryState(programId, sourceName, pageSource, callback);
    }

    /**
     * 获取当前会员有效期  回调
     *
     * @param type     会员类型
     * @param id       产品id
     * @param callback 会员状态回调
     */
    @Override
    public void getMemberStatus(String type, String id, INotifyMemberStatusCallback callback) {
        UserCenterUtils.getMemberStatus(type, id, callback);
    }

    /**
     * 获取会员权益信息 回调 是否为会员
     *
     * @param callback 会员状态回调
     */
    @Override
    public void getVipStatus(INotifyVipStatusCallback callback) {
        UserCenterUtils.getVipStatus(callback);
    }

    /**
     * 获取某一个  节目是否有权限
     *
     * @param uuId     产品id
     * @param type     会员类型
     * @param callback 会员状态回调
     */
    @Override
    public void getProgramRights(String uuId, String type, INotifyMemberStatusCallback callback) {
        UserCenterUtils.getProgramRights(uuId, type, callback);
    }

    /**
     * 获取确认 支付积分 是否购买 成功
     *
     * @param pointId     积分id
     * @param pointSource 来源
     * @param callback    积分详情回调
     */
    @Override
    public void getPointConfirm(String pointId, String pointSource, INotifyPointConfirmCallback callback) {
        UserCenterUtils.getPointConfirm(pointId, pointSource, callback);
    }

    /**
     * 获取当前影票数量
     *
     * @param callback 影票状态回调
     */
    @Override
    public void getTicketNum(INotifyTicketSumCallback callback) {
        UserCenterUtils.getTicketNum(callback);
    }


    /**
     * 获取我的 订阅状态 分页回调
     *
     * @param parentId contentId
     * @param callback 获取状态回调
     * @return 数据库id
     */
    @Override
    public Long getSuncribeState(String parentId, ISubscribeStatusCallback callback) {
        return UserCenterUtils.getSuncribeState(parentId, callback);
    }

    /**
     * 删除 我的 订阅
     *
     * @param content    订阅内容
     * @param pageSource 页面来源
     * @param dbCallback 数据库删除回调
     */
    @Override
    public void deleteSomeSubcribet(Content content, String pageSource, DBCallback dbCallback) {
        UserCenterUtils.deleteSomeSubcribet(content, pageSource, dbCallback);
    }

    /**
     * 添加 我的 订阅
     *
     * @param content    订阅内容
     * @param parentId   parentId
     * @param pageSource 页面来源
     * @param dbCallback 数据库添加回调 返回
     */
    @Override
    public void addSubcribe(Content content, int parentId, int pageSource, DBCallback<String> dbCallback) {
        // parentId and pageSource are ints here, unlike the String parentId of getSuncribeState.
        UserCenterUtils.addSubcribe(content, parentId, pageSource, dbCallback);
    }

    /**
     * 添加 历史记录
     *
     * @param content    内容
     * @param position   播放位置
     * @param duration   时长
     * @param pageSource 页面来源
     * @param dbCallback 数据库添加回调 返回
     */
    @Override
    public void addHistory(Content content, int position, int duration, int pageSource, DBCallback<String> dbCallback) {
        UserCenterUtils.addHistory(content,position,duration, pageSource, dbCallback);
    }

    /**
     * Context, bundle and content are passed through unchanged. What the bundle must hold is
     * decided by UserCenterUtils.addLbRecord.
     */
    @Override
    public void addLbRecord(Context context, Bundle bundle, Content content, DBCallback<String> callback) {
        UserCenterUtils.addLbRecord(context, bundle, content, callback);
    }

    @Override
    public void deleteLbCollect(Context context, String contentId, DBCallback<String> callback) {
        UserCenterUtils.deleteLbCollect(context, contentId, callback);
    }

    @Override
    public void getUserRecords(String type, DBCallback<String> callback) {
        // type is forwarded as is. The records come back only through the callback.
        UserCenterUtils.getUserRecords(type, callback);
    }

    @Override
    public void queryLbCollectStatus(String programId, DBCallback<String> callback) {
        UserCenterUtils.queryLbCollectStatus(programId, callback);
    }

    @Override
    public void setLogin(boolean isLogin) {
        // This class keeps no copy of the flag and only forwards it.
        UserCenterUtils.setLogin(isLogin);
    }


}
