package com.renrofen.uc.bean

class UserCenterBean : BaseBean() {
    var id: Long? = null

    //节目的Contentuuid 可以通过CMS获取到实时信息
    var content: String? = null

    //content 的工具type 比如  专辑 单个视频 用于CMS请求，判断是什么类型
    var content_type: String? = null

    //业务类型 用户中心模块的分类类型
    var type: Int? = null

    //节目观看时间 一般是收藏或者观看的时间
    var act_time: Long? = null

    //用户 是否登录
    var is_logined: Boolean? = null

    //扩展字段，也可以存节目ID
    var ext: String? = null
    var version: String? = null

    //CMS 接口返回的对象  用于展示CMS实时信息
    var cms_program_info: CmsProgramInfoBean? = null

    //观看历史记录 才会使用这个字段
    var detail: UserCenterDetailBean? = null

    var tid: Long? = null

    //定义是否是本地的数据 true：本地数据 false：服务器数据
    var is_local: Boolean = false

    var uc_type: String? = null

    var ts: String? = null

    var uuid: String? = ""

    var personx: PersonX? = null

    override fun toString(): String {
        return "UserCenterBean(id=$id, content=$content, content_type=$content_type, type=$type, act_time=$act_time, is_logined=$is_logined, ext=$ext, version=$version, cms_program_info=$cms_program_info, detail=$detail, tid=$tid, is_local=$is_local, uc_type=$uc_type, ts=$ts" + " ,uuid=$uuid)"
    }
}
