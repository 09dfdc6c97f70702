package tv.newtv

import android.net.Uri
import android.text.TextUtils
import android.util.Log

class SchemeParser(uri: Uri?) {

    var externalAction: String? = null
        private set
    var externalParams: String? = null
        private set

    var isScheme = false//是否是newtv的scheme
        private set


    init {
        try {
            parse(uri)
        } catch (e: Exception) {
            Log.e("SchemeParser", "parse Exeption = " + e.message)
        }
    }


    /**
     * Returns src unchanged when value is null or empty; otherwise appends tag and value, with
     * split in front only when src already has text. For example, src "open" plus value "video"
     * with split "|" gives "open|video".
     */
    private fun appendTextWithTag(
        src: String?,
        tag: String = "",
        value: String?,
        split: String?
    ): String? {
        return if (!TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(src)) {
                tag + value
            } else {
                src + split + tag + value
            }
        } else {
            src
        }
    }

    private fun parseQuery(query: String?): HashMap<String, String> {
        val paramMap = HashMap<String, String>()
        val paramList = query?.split("&")
        if (paramList != null) {
            for (parem in paramList) {
                // The limit of 2 keeps any further "=" inside the value, so "a=b=c" maps "a" to
                // "b=c".
                val paramItem = parem.split("=", limit = 2)
                // A repeated key keeps only its last value.
                paramMap[paramItem[0]] = paramItem[1]
            }
        }
        return paramMap
    }

    /**
     * 判断参数是不是nav参数，为了拼接参数用的
     */
    private fun isNav(key: String?): Boolean {
        return "nav" == key || "nav_sub" == key
    }

    private fun formatQuery(map: HashMap<String, String>?, split: String): String {
        val result = StringBuilder()
        if (map != null) {
            // HashMap iteration order is unspecified, so the order of pairs in the output string
            // is not fixed.
            val it: MutableIterator<*> = map.entries.iterator()
            while (it.hasNext()) {
                val pairs = it.next() as Map.Entry<*, *>
                val key = pairs.key as String?
                val value = pairs.value as String
                if (result.isNotEmpty()) {
                    result.append(split)
                }

                // Values of nav and nav_sub are written bare, with no "key=" prefix.
                if (!isNav(key)) {
                    result.append(key).append("=")
                }
                result.append(value)
            }
        }
        return result.toString()
    }

    private fun parse(uri: Uri?) {

        val scheme = uri?.scheme
        val host = uri?.host
        val path = uri?.path
        if (!TextUtils.equals(scheme, "newtv")) {
            throw UnsupportedOperationException("not supported scheme")
        }

        if (!TextUtils.equals(host, "cboxtv")) {
            throw UnsupportedOperationException("not supported scheme")
        }

        if (!TextUtils.equals(path, "/jump")) {
            throw UnsupportedOperationException("not supported scheme")
        }

        isScheme = true

        val params = parseQuery(uri?.query)
        // Removing action and type here keeps them out of externalParams.
        val action = params.remove("action")
        val type = params.remove("type")
        externalAction = appendTextWithTag(
            externalAction,
            "",
            action,
            "|"
        )
        externalAction = appendTextWithTag(
            externalAction,
            "",
            type,
            "|"
        )
        Log.d("SchemeParser", "externalAction=" + externalAction)
        externalParams = formatQuery(params, "&")
        Log.d("SchemeParser", "externalParams=" + externalParams)
    }
}
