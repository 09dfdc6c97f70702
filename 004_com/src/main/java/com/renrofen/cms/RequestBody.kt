/*
 * Host plus query parameters, turned back into a URL by toUrl.
 */
package com.renrofen.cms

open class RequestBody(val host: String?, var params: HashMap<String, String>? =null) {


    /**
     * Joins the pairs as key=value with & in HashMap order, with values left as given. For
     * example, host "h" with params {a=1} gives "h?a=1", and null params give "h?".
     */
    fun  toUrl():String {
        val queryString = StringBuilder()
        if (params != null) {
            val keys = params!!.keys
            for (key in keys) {
                if (queryString.isNotEmpty()) {
                    queryString.append("&")
                }
                queryString.append(key + "=")
                queryString.append(params?.get(key))
            }
        }
        return host.toString() + "?" + queryString
    }

}
