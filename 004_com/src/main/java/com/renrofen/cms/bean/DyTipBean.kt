/*
 * Mutable holder whose only constructor sets type, txt and image together, and whose toString
 * prints all three values.
 */
package com.renrofen.cms.bean

class DyTipBean {
    var type:String?=null
    var txt:String?=null
    var image:String?=null

    constructor(type: String?, txt: String?, image: String?){
        this.type = type
        this.txt = txt
        this.image = image
    }
    override fun toString(): String {
        return "DyTipBean(type=$type, txt=$txt, image=$image)"
    }

}
