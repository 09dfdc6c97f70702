/*
 * Declares the steps a loader uses around each request: placeholder, guards, delivery, error and
 * release, plus alias methods. Each alias is a default method that forwards unchanged to one
 * declared step. Overriding a step in an implementation therefore changes every alias of it, while
 * overriding an alias changes only that name.
 */
package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * ImageLoader 的加载能力
 */
interface LoaderActions {


    /**
     * 在 View 显示占位图
     */
    fun showPlaceholder(option: LoaderOption<*>?)


    /**
     * 默认错误处理
     */
    fun onError(option: LoaderOption<*>?, message: String?)



    /**
     * 在 ctx 依然处于可用状态, 执行 action
     */
    fun runIfAlive(context: Context, action: () -> Unit)

    /**
     * View 的 tag 不是 String, 或与 model 一致, 或为空时, 执行 block
     */
    fun <T> runIfTagMatches(option: LoaderOption<T>?, block: (LoaderOption<T>) -> Unit)

    /**
     * 回收 option
     */
    fun release(option: LoaderOption<*>?)

    /**
     * 默认结果处理, 回调 onSuccess
     */
    fun <T> deliverResult(o: T?, option: LoaderOption<T>?)


    /**
     * 加载资源图片
     */
    fun loadResourceDrawable(ctx: Context, resId: Int, option: LoaderOption<Drawable>?)

    // the loaders call these under other names
    fun onLoadError(option: LoaderOption<*>?, message: String?) = onError(option, message)
    /**
     * runWithContext and onContextReady both use runIfAlive, so they skip the action for a dead
     * context in the same way.
     */
    fun runWithContext(context: Context, action: () -> Unit) = runIfAlive(context, action)
    fun onContextReady(context: Context, action: () -> Unit) = runIfAlive(context, action)
    /**
     * withOption and dispatch behave exactly as runIfTagMatches, including skipping the block when
     * the view's String tag names another model.
     */
    fun <T> withOption(option: LoaderOption<T>?, block: (LoaderOption<T>) -> Unit) = runIfTagMatches(option, block)
    fun <T> dispatch(option: LoaderOption<T>?, block: (LoaderOption<T>) -> Unit) = runIfTagMatches(option, block)
    /**
     * onLoadStart and showLoading only set the scale type and placeholder; they report no
     * progress.
     */
    fun onLoadStart(option: LoaderOption<*>?) = showPlaceholder(option)
    fun showLoading(option: LoaderOption<*>?) = showPlaceholder(option)
    /**
     * Both end with release, so after either alias the option has been released.
     */
    fun <T> onResourceReady(o: T?, option: LoaderOption<T>?) = deliverResult(o, option)
    fun <T> onSuccess(o: T?, option: LoaderOption<T>?) = deliverResult(o, option)
    /**
     * Both reach loadResourceDrawable, which reports failure through onError for a resId of 0 or
     * below.
     */
    fun onResourceIdReady(ctx: Context, resId: Int, option: LoaderOption<Drawable>?) = loadResourceDrawable(ctx, resId, option)
    fun loadResId(ctx: Context, resId: Int, option: LoaderOption<Drawable>?) = loadResourceDrawable(ctx, resId, option)
}
