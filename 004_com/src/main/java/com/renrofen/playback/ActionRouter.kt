/*
 * Keeps one optional JumpCallback and passes navigation requests to it, either as a route string
 * with a type or as a Bundle of string keys. Most dispatch methods fill a fresh Bundle with
 * content_type, content_uuid, action_type and related keys, set action_from and action_ad_entry to
 * false, and hand it to handleBundle. Nothing reaches a handler until setDelegate has stored a
 * non-null callback, and every dispatch returns false while the delegate is null. The delegate is
 * a single unsynchronized var shared by all callers in the process.
 */
package com.renrofen.playback

import android.content.Context
import android.os.Bundle

/**
 * 统一路由/业务分发入口
 */
object ActionRouter {
    /**
     * The only receiver of dispatched requests; null means every dispatch returns false.
     */
    private var delegate: JumpCallback? = null

    @JvmStatic
    fun setDelegate(callback: JumpCallback?) {
        // Passing null turns routing off again; a later call replaces the earlier callback.
        delegate = callback
    }

    @JvmStatic
    fun dispatchRoute(context: Context?, route: String?, type: String?): Boolean {
        // The elvis default gives false only when no delegate is set; otherwise the handler's own
        // answer is returned.
        return delegate?.handleRoute(context, route, type) ?: false
    }

    @JvmStatic
    fun dispatchBundle(context: Context?, bundle: Bundle?): Boolean {
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchContent(context: Context?, contentUUID: String?, contentTitle: String?, contentType: String?): Boolean {
        // Positional mapping: the second argument goes to content_uuid, the third to action_type
        // and the fourth to content_type.
        val bundle = Bundle().apply {
            putString("content_type", contentType)
            putString("content_uuid", contentUUID)
            putString("action_type", contentTitle)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchPage(
        context: Context?,
        uuid: String?,
        type: String?,
        actionType: String?,
        contentType: String?
    ): Boolean {
        // The fourth argument fills both content_uuid and page_uuid, the second fills action_type,
        // the third content_type and the fifth action_uri.
        val bundle = Bundle().apply {
            putString("content_type", type)
            putString("content_uuid", actionType)
            putString("page_uuid", actionType)
            putString("action_type", uuid)
            putString("action_uri", contentType)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchWithFocus(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String?,
        actionType: String?,
        focusId: String?
    ): Boolean {
        // The last argument is written three times, under default_uuid, content_child_uuid and
        // focusId; the fourth fills both content_uuid and page_uuid.
        val bundle = Bundle().apply {
            putString("content_type", contentTitle)
            putString("content_uuid", contentType)
            putString("page_uuid", contentType)
            putString("action_type", contentUUID)
            putString("action_uri", actionType)
            putString("default_uuid", focusId)
            putString("content_child_uuid", focusId)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
            putString("focusId", focusId)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchWithApkParams(context: Context?, weexNavBgColor: String?, apkParam: String?, actionType: String?, contentType: String?, userID: String?, apkParams: String): Boolean {
        // Same layout as dispatchWithFocus, with userID in the three focus keys, plus the non-null
        // apkParams stored under apkParam.
        val bundle = Bundle().apply {
            putString("content_type", apkParam)
            putString("content_uuid", actionType)
            putString("page_uuid", actionType)
            putString("action_type", weexNavBgColor)
            putString("action_uri", contentType)
            putString("default_uuid", userID)
            putString("content_child_uuid", userID)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
            putString("focusId", userID)
            putString("apkParam", apkParams)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchWithAdEntry(
        context: Context?,
        isAdVA: Boolean,
        useJSLink: String?,
        recordID: String?,
        contentType: String?,
        contentTitle: String?
    ): Boolean {
        // This is the only builder where action_ad_entry comes from the caller instead of being
        // fixed to false.
        val bundle = Bundle().apply {
            putString("content_type", recordID)
            putString("content_uuid", contentType)
            putString("page_uuid", contentType)
            putString("action_type", useJSLink)
            putString("action_uri", contentTitle)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", isAdVA)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchSimple(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String?,
        actionType: String?,
        specialTitle: String?
    ): Boolean {
        // Arguments pass through in the same order with no customizer, so, for example, this
        // method's third argument ends up under content_type and its sixth under focusId.
        return dispatchWithCustomizer(
            context,
            contentUUID,
            contentTitle,
            contentType,
            actionType,
            specialTitle,
            null
        )
    }

    @JvmStatic
    fun dispatchWithCustomizer(
        context: Context?,
        contentUUID: String?,
        actionType: String?,
        recordID: String?,
        contentType: String?,
        isFromH5: String?,
        action: ((Bundle) -> Unit)?
    ): Boolean {
        val bundle = Bundle().apply {
            putString("content_type", actionType)
            putString("content_uuid", recordID)
            putString("page_uuid", recordID)
            putString("action_type", contentUUID)
            putString("action_uri", contentType)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
            putString("focusId", isFromH5)
            // The customizer runs last inside apply, so it can overwrite any preset key, such as
            // setting action_from to true, or add new ones before the handler sees the bundle.
            action?.invoke(this)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchChildContent(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String?,
        actionType: String?
    ): Boolean {
        val bundle = Bundle().apply {
            putString("content_type", contentType)
            putString("content_uuid", contentUUID)
            putString("action_type", contentTitle)
            putString("content_child_uuid", actionType)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    /**
     * Opens a content's details by its type and id; the callback sees the bundle last and may add keys.
     */
    @JvmStatic
    fun dispatchContentWithCallback(
        context: Context?,
        contentType: String?,
        contentId: String?,
        callback: ((Bundle) -> Unit)? = null
    ): Boolean {
        val bundle = Bundle().apply {
            putString("action_type", "OPEN_DETAILS")
            putString("content_type", contentType)
            putString("content_uuid", contentId)
            putString("page_uuid", contentId)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        // Invoked after the defaults are written, so keys the callback puts replace those
        // defaults.
        callback?.invoke(bundle)
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchContentWithChild(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String?,
        actionType: String?
    ): Boolean {
        // Unlike dispatchChildContent, this builder writes no action_from or action_ad_entry keys,
        // so the handler receives a bundle without them.
        val bundle = Bundle().apply {
            putString("content_uuid", contentUUID)
            putString("action_type", contentTitle)
            putString("content_type", contentType)
            putString("content_child_uuid", actionType)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchFocusOnly(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String?,
        actionType: String?
    ): Boolean {
        // The fifth argument is stored only under focusId, with no page_uuid or
        // content_child_uuid.
        val bundle = Bundle().apply {
            putString("content_type", contentType)
            putString("content_uuid", contentUUID)
            putString("action_type", contentTitle)
            putString("focusId", actionType)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchAction(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String? = "OPEN_DETAILS"
    ): Boolean {
        // With the default, the string OPEN_DETAILS reaches the bundle under action_type.
        return dispatchActionWithCustomizer(
            context = context,
            contentUUID = contentUUID,
            contentTitle = contentTitle,
            contentType = contentType,
            isFromH5 = null
        )
    }

    @JvmStatic
    fun dispatchActionWithCustomizer(
        context: Context?,
        contentUUID: String?,
        contentTitle: String?,
        contentType: String? = "OPEN_DETAILS",
        isFromH5: ((Bundle) -> Unit)? = null
    ): Boolean {
        // The second argument becomes content_type and the third fills both content_uuid and
        // page_uuid; the function parameter runs last and may overwrite any of them.
        val bundle = Bundle().apply {
            putString("action_type", contentType)
            putString("content_type", contentUUID)
            putString("content_uuid", contentTitle)
            putString("page_uuid", contentTitle)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
            isFromH5?.invoke(this)
        }
        return delegate?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun dispatchBundleWithDefaults(context: Context?, bundle: Bundle?): Boolean {
        // Writes into the caller's own bundle, so the caller sees both flags set to false
        // afterwards; a null bundle skips these writes and is still passed on as null.
        bundle?.putBoolean("action_from", false)
        bundle?.putBoolean("action_ad_entry", false)
        return delegate?.handleBundle(context, bundle) ?: false
    }

    private fun isCtType(type: String?): Boolean = type == "CT"

    @JvmStatic
    fun dispatchRouteCompat(context: Context?, route: String?, type: String?): Boolean {
        // Behaves exactly like dispatchRoute.
        return delegate?.handleRoute(context, route, type) ?: false
    }

    @JvmStatic
    fun dispatchBundleRaw(context: Context?, bundle: Bundle?): Boolean {
        // Forwards the bundle unchanged, unlike dispatchBundleWithDefaults, which forces the two
        // flags first.
        return delegate?.handleBundle(context, bundle) ?: false
    }
}
