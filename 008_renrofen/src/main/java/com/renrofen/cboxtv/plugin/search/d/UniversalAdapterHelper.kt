/*
 * Builds and controls the mainpage plugin's adapter by reflection, loading the class by name
 * through RePlugin's mainpage class loader each time. createAdapter is the entry point, and its
 * result is passed back as the target of the other helpers. Those helpers log and return early
 * when the target is null, and return quietly when the loader is missing. Exceptions from lookup,
 * invocation or casting are printed and swallowed, so callers see no effect or a default value
 * rather than a failure.
 */
package com.renrofen.cboxtv.plugin.search.d

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.Page
import com.renrofen.libs.util.GsonUtil
import com.renrofen.pub.utils.LogUtils
import com.qihoo360.replugin.RePlugin

/**
 * Creates and drives the mainpage plugin's UniversalAdapterV2 through reflection.
 */
object UniversalAdapterHelper {
    private val TAG = UniversalAdapterHelper::class.java.simpleName




    @JvmStatic
    fun createAdapter(mPageList: List<Page>):RecyclerView.Adapter<*>?{
        val context = RePlugin.fetchContext("mainpage")
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null || context == null) {
            return null
        }

        try {
            // The adapter receives the page list as a JSON string rather than as objects, so its
            // constructor must take a Context and a String.
            val aClass = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2").asSubclass(RecyclerView.Adapter::class.java)
            val constructor = aClass.getConstructor(Context::class.java, String::class.java)
            // The TypeToken keeps the List<Page> element type for Gson; an empty list serializes
            // to an empty JSON array.
            return constructor.newInstance(context,GsonUtil.toJson(mPageList, object : TypeToken<List<Page>>() {}.type))
        }catch (e:Exception){
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun destroy(adapter: Any?) {
        if (adapter == null){
            LogUtils.e(TAG, "destroy call failed,target=null")
            return
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try{
            // getDeclaredMethod finds only methods declared on UniversalAdapterV2 itself, here
            // with no parameters, so an inherited destroy would not be found.
            val destroy = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("destroy")
            destroy.invoke(adapter)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun destroyItem(adapter: Any?) {
        if (adapter == null){
            LogUtils.e(TAG, "destroyItem call failed,target=null")
            return
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try{
            // Same lookup as destroy, but for the parameterless destroyItem method.
            val destroy = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("destroyItem")
            destroy.invoke(adapter)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setUuid(adapter: Any?, contentId: String) {
        if (adapter == null){
            LogUtils.e(TAG, "setPicassoTag call failed,target=null")
            return
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try{
            val f = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("setUUID",String::class.java)
            f.invoke(adapter,contentId)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setPlayerUuid(adapter: Any?, contentId: String) {
        if (adapter == null){
            LogUtils.e(TAG, "setPlayerUUID call failed,target=null")
            return
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try{
            val f = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("setPlayerUUID",String::class.java)
            f.invoke(adapter,contentId)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun showFirstLineTitle(adapter: Any?, show: Boolean) {
        if (adapter == null){
            LogUtils.e(TAG, "showFirstLineTitle call failed,target=null")
            return
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try{
            val f = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("showFirstLineTitle",Boolean::class.java)
            f.invoke(adapter,show)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns an empty string when the adapter is null, the loader is missing or reflection fails.
     * A null result from the plugin also ends as an empty string, because the cast to String
     * throws and the exception is caught.
     */
    @JvmStatic
    fun getFirstViewId(adapter: Any?):String{
        if (adapter == null){
            LogUtils.e(TAG, "getFirstViewId call failed,target=null")
            return ""
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return ""
        }
        try{
            val f = cl.loadClass("tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2")
                    .getDeclaredMethod("getFirstViewId")
            return f.invoke(adapter) as String
        }catch (e:Exception){
            e.printStackTrace()
        }
        return ""
    }
}
