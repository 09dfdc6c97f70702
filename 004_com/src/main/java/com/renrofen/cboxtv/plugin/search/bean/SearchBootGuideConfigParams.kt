package com.renrofen.cboxtv.plugin.search.bean

/******** 搜索开机引导页params ********/
data class SearchBootGuideConfigParams(

    /**
     * 服务器端指定列表中可现实条数
     */
    val entryCount: Int? = -1,

    /**
     * 开机引导页面id
     */
    val bdPageId:String
)
