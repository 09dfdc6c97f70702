package com.renrofen.uc.sqlite

/**
 * 查询条件信息
 */
class QueryInfo {
 
    var orderBy: String? = null
 
    var limit: Int? = null
 
    var offset: Int? = null
 
    var selection: String? = null
 
    var selectionArgs: Array<String>? = null
 
    /**
     * Setters return this so calls can chain, e.g. QueryInfo().limit(20).offset(40).
     */
    fun limit(value: Int?): QueryInfo {
        limit = value
        return this
    }
    fun offset(value: Int?): QueryInfo {
        offset = value
        return this
    }
    fun orderBy(value: String?): QueryInfo {
        orderBy = value
        return this
    }
 
    /**
     * LIMIT value, followed by " offset n" when a positive offset is set; null without a positive limit
     */
    val limitString: String?
        get() {
            // Example: limit 20 with offset 40 gives "20 offset 40"; offset 0 or null gives "20";
            // limit 0 or null gives null, and any offset is ignored.
            if (limit != null && limit!! > 0) {
                if (this.offset != null && this.offset!! > 0) {
                    return "$limit offset $offset"
                }
                return limit.toString()
            }
            return null
        }

	/**
	 * 构造 where 语句
	 */
	fun setSelection(selectionWhere: String?, selectionArgs: Array<String>?): QueryInfo {
		this.selection = selectionWhere
		this.selectionArgs = selectionArgs
		return this
	}

}
