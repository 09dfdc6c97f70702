/*
 * Models a grade list response as a nullable list of Data entries plus error and error_description
 * strings. Every top-level field defaults to null, so an empty instance can be built, and all
 * fields are var and can be changed after construction.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import androidx.annotation.Keep

@Keep
public data class GradeList(
	public var data: List<Data>? = null,
	public var error: String? = null,
	public var error_description: String? = null
) {

	/**
	 * One grade entry. The Boolean, Int and Double fields and nextName have no defaults, so each
	 * must be passed on construction.
	 */
	@Keep
	public data class Data(
		public var appId: String? = null,
		public var creater: String? = null,
		public var disable: Boolean,
		public var discount: Int,
		public var gmtCreate: String? = null,
		public var gmtModified: String? = null,
		public var icon: String? = null,
		public var id: Int,
		public var image: String? = null,
		public var multiple: Double,
		public var name: String? = null,
		public var nextGrade: Int,
		public var nextName: String?,
		public var numBegin: Int,
		public var numEnd: Int,
		public var operator: String? = null,
		public var reach: String? = null,
		public var remarks: String? = null
	)
}
