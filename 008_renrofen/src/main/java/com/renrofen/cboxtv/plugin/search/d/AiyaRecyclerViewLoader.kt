/*
 * Reaches the mainpage plugin's recycler view class through RePlugin's class loader and context,
 * then creates an instance and calls its setters by reflection. Every helper fetches the loader
 * again, looks the class up by the shared name, and returns quietly if the loader is null.
 * Reflection errors are caught and printed, so a missing class or method leaves the call without
 * effect. Callers must cope with a null view from createAiyaRecyclerView.
 */
package com.renrofen.cboxtv.plugin.search.d

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.renrofen.pub.utils.LogUtils
import com.qihoo360.replugin.RePlugin

/**
 * Creates and configures the mainpage plugin's AiyaRecyclerView through reflection.
 */
object AiyaRecyclerViewLoader {
    private val TAG = AiyaRecyclerViewLoader::class.java.simpleName
    private var aiyaClassName =  "tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView"


    @JvmStatic
    fun createAiyaRecyclerView(): RecyclerView? {
        val context = RePlugin.fetchContext("mainpage")
        val cl = RePlugin.fetchClassLoader("mainpage")

        if (cl == null || context == null) {
            return null
        }

        try {
            // asSubclass throws ClassCastException if the loaded class is not a RecyclerView, and
            // the catch turns that into a null result.
            val aClass = cl.loadClass(aiyaClassName).asSubclass(RecyclerView::class.java)
            val constructor = aClass.getConstructor(Context::class.java)
            return constructor.newInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun setOnScrollEndListener(aiya: Any?, listener: Any) {
        if (aiya == null) {
            LogUtils.e(TAG, "setPageUUID call Failed,target=null")
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try {
            // The parameter type is looked up as Object, so the plugin method must take Object and
            // be declared on the class itself; getDeclaredMethod does not find inherited methods.
            val setPageUUID = cl.loadClass(aiyaClassName).getDeclaredMethod("setOnScrollEndListener",Any::class.java)
            setPageUUID.invoke(aiya, listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setPageUUID(aiya: Any?, contentId: String) {
        if (aiya == null) {
            LogUtils.e(TAG, "setPageUUID call Failed,target=null")
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try {
            val setPageUUID = cl.loadClass(aiyaClassName).getDeclaredMethod("setPageUUID", String::class.java)
            setPageUUID.invoke(aiya, contentId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setCanReversMove(aiya: Any?) {
        if (aiya == null) {
            LogUtils.e(TAG, "setCanReversMove call Failed,target=null")
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try {
            // Boolean::class.java is the primitive boolean type, matching a
            // setCanReversMove(boolean) signature; the value passed is always false.
            val setCanReversMove = cl.loadClass(aiyaClassName).getDeclaredMethod("setCanReversMove", Boolean::class.java)
            setCanReversMove.invoke(aiya, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setAlign(aiya: Any?) {
        if (aiya == null) {
            LogUtils.e(TAG, "setAlign call Failed,target=null")
        }
        val cl = RePlugin.fetchClassLoader("mainpage")
        if (cl == null) {
            return
        }
        try {
            // Int::class.java is the primitive int type; the alignment passed is always 0.
            val setPageUUID = cl.loadClass(aiyaClassName).getDeclaredMethod("setAlign", Int::class.java)
            setPageUUID.invoke(aiya, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
