/*
 * Immutable record of one person's display fields, every one nullable.
 */
package com.renrofen.cms.bean

data class PersonBean(val backgroudUrl:String?,val contentId:String?,val contentType:String?,val headUrl:String?,val highLightName:String?,val name:String?)
