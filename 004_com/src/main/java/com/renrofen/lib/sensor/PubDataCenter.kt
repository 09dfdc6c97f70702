/*
 * Keeps a process-wide doubly linked chain of SensorPub nodes, headed by a placeholder node keyed
 * "root". create and put append nodes after the current last node, and put also merges values into
 * an existing node with the same key. Lookups by key start from the root, while destroy and the
 * value lookups are passed to the last node. Each put and destroy logs the whole chain.
 */
package com.renrofen.lib.sensor

import com.renrofen.lib.sensor.SensorDataSdk.PubData

object PubDataCenter {
    private var rootSensorPub: SensorPub? = null

    private fun printPub(status: String) {
        // Walks forward through next from the root and joins the nodes with " <-> ".
        var cur = rootSensorPub
        if (cur != null) {
            val root = StringBuilder()
            root.append(cur.toString())
            while (cur?.next != null) {
                cur = cur?.next

                root.append(" <-> ").append(cur?.toString())
            }
            SensorLog.d("SensorDataLib-Pub-$status", root.toString())
        }
    }

    /**
     * 在链表末尾追加一个新节点
     */
    fun create(key: String, clzName: String?) {
        // The new node starts with a single PubData holding its key and "".
        val pub = SensorPub(key, clzName, PubData(key, ""))
        // With no root yet, a placeholder root is created first, as put does.
        if (rootSensorPub == null && key != "root") {
            rootSensorPub = SensorPub("root", "root", PubData("root", ""))
        }
        val last = rootSensorPub?.last
        pub.pre = last
        if (last != null) {
            last.next = pub
        } else {
            // Reached only when there is still no root, that is, when the key is "root": the node
            // itself becomes the head.
            rootSensorPub = pub
        }
    }

    fun put(key: String?, clzName: String?, vararg values: PubData) {

        // put does not check for duplicate keys in create, but here an existing key merges into
        // its node instead of adding a second one.
        if (rootSensorPub != null) {
            val p = rootSensorPub?.find(key)

            if (p == null) {
                val pp = rootSensorPub?.last
                val pub = SensorPub(
                    key,
                    clzName,
                    *values
                )
                pub.pre = pp
                if (pp != null) {
                    pp.next = pub
                }
            } else {
                p.appendValues(*values)
            }
            printPub("put")
        } else {
            // A node keyed "root" becomes the head directly; any other key first gets a
            // placeholder root, and the call is then repeated.
            if (key == "root") {
                rootSensorPub =
                    SensorPub(key, clzName, *values)
            } else {
                rootSensorPub =
                    SensorPub("root", "root", PubData("root", ""))
                // The repeated call finds the new root and appends there, so this path logs the
                // chain twice.
                put(key, clzName, *values)
            }

            printPub("put")
        }
    }

    /**
     * 通过目标id 获取该id的节点信息
     */
    fun find(target: String): SensorPub? {
        return rootSensorPub?.find(target)
    }

    fun destroy(key: String?) {
        // The lookup starts from the last node rather than the root; with no root, nothing happens
        // except the log call.
        rootSensorPub?.last?.destroy(key)
        printPub("destroy")
    }

    /**
     * 通过目标id（target!!）获取其中的某个值
     * @param key 目标id
     * @param param 需要的值
     * @return 值
     */
    fun findValueByKey(key: String, param: String): Any? {
        return rootSensorPub?.last?.findValue(key, param)
    }

    /**
     *
     * 通过目标id（target!!）获取其中的某个值 并移除
     * @param key 目标id
     * @param param 需要的值
     * @return 值
     */
    fun findValueByKeyAndRemove(key: String, param: String): Any? {
        // Same start point as findValueByKey; with no root, it returns null.
        return rootSensorPub?.last?.findValueAndRemove(key, param)
    }
}
