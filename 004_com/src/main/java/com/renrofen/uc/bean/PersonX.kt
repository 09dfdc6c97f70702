/*
 * Mutable profile record; each text field stays null until assigned.
 */
package com.renrofen.uc.bean

class PersonX {
    var id: String? = null
    var name: String? = null
    var sex: String? = null
    var headUrl: String? = null
    var backgroudUrl: String? = null
    var introduction: String? = null
    var constellation: String? = null
	var school: String? = null
	var area: String? = null
	var profession: String? = null
	var birthday: String? = null
	/**
	 * Unlike the other fields, never null; defaults to 0 until set.
	 */
	var uc_id: Long = 0
}
