/*
 * A lazily created, process-wide Observable that carries menu-bar messages: edit-mode Booleans,
 * location Strings, and AppendData, RemoveData or RefreshMenuBar objects. Observers that implement
 * GroupObserver are also filed by group name, so a whole group can be unregistered at once. A
 * separate changed flag records edits to the menu; postData and markChanged set it,
 * clearDefineGroup clears it, and isChanged reads it. This flag is distinct from Observable's own
 * changed state, which notifyObservers resets.
 */
package tv.newtv.cboxtv.define

import androidx.annotation.Keep
import java.util.Observable
import java.util.Observer
import kotlin.jvm.JvmStatic
import tv.newtv.cboxtv.GroupObserver

/**
 * 摘要：自定义导航可被观察、通知EditMode更新
 */
class DefineObserver : Observable() {

    companion object {
        /**
         * The SYNCHRONIZED lazy builds one instance the first time any thread asks and shares it
         * afterwards.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DefineObserver()
        }


        @JvmStatic
        fun getInstance(): DefineObserver{
            // The delegated local reads the shared lazy, so every call returns the same object.
            val sInstance: DefineObserver by instanceLazy
            return  sInstance
        }



        @JvmStatic
        fun getLazyInstance(): DefineObserver = getInstance()

        @JvmStatic
        fun prepare() {

        }

    }

    /**
     * Not touched by setChanged and not reset by notifyObservers, so it persists until
     * clearDefineGroup.
     */
    private var changed: Boolean = false
    private var selectedPosition: Int = 0
    private var  groupObservers = HashMap<String, ArrayList<Observer>>()

    /**
     * Each call appends to the group's list, creating the list the first time that group is seen.
     */
    override fun addObserver(o: Observer?) {
        super.addObserver(o)
        if (o is GroupObserver) {
            val g = o.group
            if (!groupObservers.containsKey(g)) {
                groupObservers.put(g, ArrayList<Observer>())
            }
            val ll = groupObservers[g]
            ll?.add(o)
        }
    }

    @Synchronized
    fun removeGroup(group: String) {
        if (groupObservers.containsKey(group)) {
            // The group is taken out of the map first, so each deleteObserver call below finds no
            // group entry and only updates the base list.
            val t = groupObservers.remove(group)
            t?.forEach {
                deleteObserver(it)
            }
        }
    }

    /**
     * 获取内部自定义导航栏是否发生变化
     */
    fun isChanged(): Boolean {
        return changed
    }

    override fun deleteObserver(o: Observer?) {
        super.deleteObserver(o)
        if (o is GroupObserver) {
            val g = o.group
            synchronized(groupObservers) {
                if (groupObservers.containsKey(g)) {
                    val ll = groupObservers[g]
                    val i = ll?.iterator()
                    if (i != null) {
                        // Removes every matching occurrence, not just the first.
                        while (i.hasNext()) {
                            if (i.next() == o) {
                                i.remove()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 封装消息 通知导航栏变化
     * @param data
     */
    fun postData(data: Any) {
        // Observable.notifyObservers does nothing unless setChanged has been called first.
        setChanged()
        changed = true
        notifyObservers(data)
    }

    @Keep
    data class AppendData(val data: Any?)

    @Keep
    data class RemoveData(val data: Any?)

    @Keep
    data class ContainsData(val data: Any?)

    fun notifyLocation(location: String) {
        setChanged()
        notifyObservers(location)
    }

    fun notifyEditMode(mEditMode: Boolean) {
        setChanged()
        notifyObservers(mEditMode)
    }

    /**
     * The timestamp default means separate instances are normally unequal under data-class
     * equality.
     */
    @Keep
    data class RefreshMenuBar(val time: Long = System.currentTimeMillis())

    fun notifyRefreshMenuBar() {
        setChanged()
        notifyObservers(RefreshMenuBar())
    }

    /**
     * 移除Define分组的观察者并重置变化标记
     */
    fun clearDefineGroup() {
        removeGroup("Define")
        changed = false
    }

    fun markChanged() {
        changed = true
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun setChanged(){
        super.setChanged()
    }
}
