/*
 * Glide CustomTarget that forwards failures and results to two abstract methods, handing each the
 * LoaderOption given at construction. Only the option constructor stores one; the no-arg and
 * width/height constructors leave it null, so subclasses built that way receive null.
 * onLoadCleared does nothing, so a cleared load reports nothing to the option.
 */
package com.renrofen.libary.image.loader.glide

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renrofen.libary.image.loader.LoaderOption

internal abstract class LoaderOptionTarget<T : Any>: CustomTarget<T> {
    private var option: LoaderOption<T>? = null
    constructor() : super()
    /**
     * Implicitly calls CustomTarget's no-arg constructor, which requests the original image size.
     */
    constructor(option: LoaderOption<T>) {
        this.option = option
    }
    constructor(width: Int, height: Int) : super(width, height)

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        loadFailed(option, errorDrawable)
    }

    abstract fun loadFailed(option: LoaderOption<T>?, errorDrawable: Drawable?)
    abstract fun loadReady(option: LoaderOption<T>?, resource: T, transition: Transition<in T>?)

    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
        loadReady(option, resource, transition)
    }


}
