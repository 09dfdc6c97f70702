/*
 * Holds the saved update-prompt record: target version, prompt count and save time.
 */
package com.renrofen.plugin.details.update

class UpdateCountBean {

    //升级版本
    var versionCode: Int? = null

    //已提示次数
    var count: Int = 0

    //保存时的时间
    var timestamp: Long = 0

}
