/*
 * Holds first- and second-level panel IDs and names as mutable strings, each starting empty.
 */
package com.renrofen.aitv2.track

class AITpanel {
    var firstLevelPanelID: String = ""//一级Panel（顶部导航栏）ID
    var firstLevelPanelName: String = "" //一级Panel（顶部导航栏）名称
    var secondLevelPanelID: String = "" //区别有二级panel的一级panel特有字段
    var secondLevelPanelName: String = "" //区别于有二级panel的一级panel特有字段
}
