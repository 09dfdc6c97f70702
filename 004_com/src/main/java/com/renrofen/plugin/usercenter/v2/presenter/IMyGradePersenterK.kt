package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Grade (新蕊) requests. getUserIncrease uploads the stay data and adds points. getShortTerm returns
 * the same value without uploading, so it is the one to use when switching users.
 */
interface IMyGradePersenterK{
    /**
     * 用户停留指定时间，并上传数据接口，【增加用户新蕊】
     *
     * @param token String
     */
    fun getUserIncrease(token: String)


    /**
     * 获取当前用户的短期新蕊值接口请求，用于切换用户时有新蕊的处理，
     * 和获取新蕊接口一样，但是不会上传数据
     *
     * @param token String              用户
     * @param ignoreGoods Boolean
     * @param ignoreProduct Boolean
     */
    fun getShortTerm(token: String,  ignoreGoods: Boolean, ignoreProduct: Boolean,)

    /**
     * 获取当前用户新蕊值接口请求
     *
     * @param token String     用户login_token
     */
    fun getGradeList(token: String)

    /**
     * 新蕊值规则说明接口请求
     */
    fun getGradeRule()

    /**
     * 新蕊一键升级码
     */
    fun getGradeQuickUpgrade()

    /**
     * 兑换卡，券等编码接口
     *
     * @param exchangeId Int  兑换码编号
     */
    fun qrcodeByGrade(exchangeId: Int)

    /**
     * 获取新蕊兑换记录接口
     *
     * @param token String?         用户token
     * @param prev Boolean
     * @param count Int             记录分页大小
     * @param queryId String?       查询id(最后一条，无数据时查询改字段传空)
     */
    fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?)
}
