/*
 * Declares the grade calls that GradeModelK implements; each reports through the given INetObserve
 * instead of returning a value, and every token is nullable.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease

interface IGradeModelK {
    fun getGradeList(token:String?,observe:INetObserve<GradeList>);

    fun getUserIncrease(token:String?,observe:INetObserve<UserIncrease>)

    /**
     * The only call with paging arguments; GradeModelK forwards them to the server as given.
     */
    fun getGradeRecord(token:String?, prev: Boolean/*可选项*/,
                    count: Int,/*可选项查询多少个*/
                    queryId: String?,/*可选项最后一个的ID，查询分页数据必须要传*/
                    observe:INetObserve<GradeRecords>);

    /**
     * The only grade call without a token parameter.
     */
    fun getGradeRule(observe:INetObserve<GradeRule>);

    fun getGradeShortTerm(token:String?,
                       ignoreGoods: Boolean,
                       ignoreProduct: Boolean,
                       observe:INetObserve<GradeShortTerm>);
}
