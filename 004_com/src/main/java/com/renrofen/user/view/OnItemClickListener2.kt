package com.renrofen.user.view

import org.json.JSONObject

/**
 * Description: 卡片点击事件
 */
interface OnItemClickListener2<in T> {
    /**
     * @param data 数据
     * @param json json数据
     * @param position item position位置
     */
    fun onItemClick(data: T, json: JSONObject?, position: Int)

}
