/*
 * Holds a coded response whose result carries one person's profile; every field is mutable and
 * starts as null, so any value not set stays null.
 */
package com.renrofen.cms.bean

class PersonResponse {
    var code: Int? = null
    var msg: String? = null

    var result: PersonData? = null

    override fun toString(): String {
        // The result property is printed under the label personData.
        return "PersonResponse(code=$code, msg=$msg, personData=$result)"
    }

    /**
     * Being inner, each PersonData instance is tied to an enclosing PersonResponse and can only be
     * created through one.
     */
    inner class PersonData {

        var area: String? = null

        var backgroudUrl: String? = null

        var birthday: String? = null

        var constellation: String? = null

        var deleteFlag: String? = null

        var headUrl: String? = null

        var id:Int? = null

        var introduction: String? = null

        var name: String? = null

        var profession: String? = null

        var school: String? = null

        var sex: String? = null

        var contentType: String? = null

        override fun toString(): String {
            return "PersonData(area=$area, backgroudUrl=$backgroudUrl, birthday=$birthday, constellation=$constellation, deleteFlag=$deleteFlag, headUrl=$headUrl, id=$id, introduction=$introduction, name=$name, profession=$profession, school=$school, sex=$sex, contentType=$contentType)"
        }
    }
}
