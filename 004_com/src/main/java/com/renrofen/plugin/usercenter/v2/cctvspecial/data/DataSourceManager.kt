/*
 * Keeps one shared registry of DataSource objects, keyed by the Long from getCreatedAt; callers
 * create a source, keep that key, then look it up or release it. Each map access locks on the map,
 * so calls from different threads run one at a time.
 */
package com.renrofen.plugin.usercenter.v2.cctvspecial.data

class DataSourceManager {

    //数据
    private val sources = HashMap<Long, DataSource>()

    fun releaseSource(sourceId: Long) {
        synchronized(sources) {
            if (sources.containsKey(sourceId)) {
                val source = sources.get(sourceId)
                source?.release()
            }
        }
    }

    fun createSource(): DataSource {
        synchronized(sources) {
            val source = DataSource()
            sources.put(source.getCreatedAt(), source)
            return source
        }
    }

    fun getSource(sourceId: Long): DataSource? {
        synchronized(sources) {
            return if (sources.containsKey(sourceId)) {
                sources.get(sourceId)
            } else {
                null
            }
        }
    }

    companion object {
        /**
         * Built once, on the first getInstance call, so every caller shares one registry.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DataSourceManager()
        }

        fun getInstance(): DataSourceManager {
            return lazyInstance
        }

    }


}
