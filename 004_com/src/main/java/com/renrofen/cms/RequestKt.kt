/*
 * Parses a URL string into a RequestBody, with the part before '?' as the host and the query as a
 * map.
 */
package com.renrofen.cms

public fun toRequestBody(url: String?): RequestBody? {
    if (url == null || url.isEmpty()) {
        return null
    }

    // Strips characters at or below space from both ends, as String.trim does.
    var startIndex = 0
    var endIndex = url.length - 1
    var hasStartedTrim = false
    while (startIndex <= endIndex) {
        val value = if (!hasStartedTrim) url[startIndex] else url[endIndex]
        val isWhitespace = value <= ' '
        if (!hasStartedTrim) {
            if (!isWhitespace) {
                hasStartedTrim = true
            } else {
                startIndex++
            }
        } else {
            if (!isWhitespace) {
                break
            }
            endIndex--
        }
    }
    val parse = url.substring(startIndex, endIndex + 1)
    var requestBody : RequestBody? =null
    var splits = parse.split("[?]".toRegex())
    // A URL with no '?' returns null, and only the text between the first and second '?' becomes
    // the query.
    if(parse.length > 1 && splits.size > 1){
        requestBody = RequestBody(splits[0])

        var  queryString = splits[1]

        var queryArray = queryString.split("[&]".toRegex())
        val map = HashMap<String,String>()
        for (item:String in queryArray) {
            // Splits at the first '=' only. For example, "a=1&b&a=2" gives {a=2, b=""}, because a
            // missing '=' means an empty value and a repeated key keeps its last value.
            var keyValue = item.split("[=]".toRegex(), 2)
            if(keyValue.size > 1) {
                map.put(keyValue[0], keyValue[1])
            } else {
                map.put(keyValue[0], "")
            }

        }
        requestBody.params = map

    }
    return requestBody
}
