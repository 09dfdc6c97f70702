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

}
