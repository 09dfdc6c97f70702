/*
 * Keeps a doubly linked chain of nodes, each with a key and a map of named values filled from
 * PubData entries. Lookups by key walk forward through next, while removal and value lookups walk
 * backward through pre from the node they are called on. Value lookups pass over the node whose
 * key equals the target and return the nearest earlier node that holds the parameter.
 */
package com.renrofen.lib.sensor

class SensorPub(val key: String?, val clzName: String?, vararg values: SensorDataSdk.PubData) {

    var data: HashMap<String, Any>? = HashMap()
    var next: SensorPub? = null
    var pre: SensorPub? = null

    private val tag: String
        get() = "SensorDataLib-Public-" + clzName

    init {
        for (pub in values) {
            SensorLog.d(
                tag, "appendPub key:" + pub.key + " value:" + pub.value
            )
            // A null value is stored as an empty string, so the map never holds null values.
            data?.put(pub.key, pub.value ?: "")
        }
    }

    fun appendValues(vararg values: SensorDataSdk.PubData) {
        for (pub in values) {
            SensorLog.d(
                tag, "appendPub key:" + pub.key + " value:" + pub.value
            )
            data?.put(pub.key, pub.value ?: "")
        }
    }

    fun destroy(target: String?): Boolean {
        if (key == target) {
            next?.pre = this.pre
            pre?.next = this.next
            return true
        }
        // The search only moves backward, so a matching node after this one is never found; the
        // unlinked node keeps its own next and pre.
        return pre?.destroy(target) ?: false
    }

    fun find(target: String?): SensorPub? {
        // The forward walk stops with null at the first node whose key is null, even if a later
        // node matches.
        if (key == null) return null
        if (key == target) return this
        return next?.find(target)
    }

    fun findValue(target: String, param: String): Any? {
        // Example: in the chain A, B, C, findValue("C", p) called on C skips C, then checks B and
        // then A.
        if (target != key) {
            if (data?.containsKey(param) == true) {
                SensorLog.d(tag, "return : param=$param value=$this")
                return data?.get(param)
            }
        }
        return pre?.findValue(target, param)
    }

    fun findValueAndRemove(target: String, param: String): Any? {
        if (target != key) {
            if (data?.containsKey(param) == true) {
                SensorLog.d(tag, "return :  param=$param value=$this")
                val value = data?.get(param)
                // Only the first match is removed; the same parameter in earlier nodes stays.
                data?.remove(param)
                return value
            }
        }
        return pre?.findValueAndRemove(target, param)
    }

    val last: SensorPub
        get() = next?.last ?: this

    override fun toString(): String {
        return "SensorPub-" + clzName + "(key=" + key + ", data=" + data + ")"
    }
}
