/*
 * Turns a LoaderOption into Glide settings. applySizeMultiplier scales a request by the configured
 * multiplier. toRequestOptions builds RequestOptions from the option's placeholder, fallback,
 * animation, cache, size, tag, quality and priority fields. The GlideRequestOptions object and the
 * extension alias forward to these same functions.
 */
package com.renrofen.libary.image.loader.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.RequestBuilder as GlideRequest
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.ImageLoader2

fun <T> GlideRequest<T>.applySizeMultiplier(): GlideRequest<T> {
    var target = this
    // Before initialize, config is null and the request comes back unchanged.
    ImageLoader2.config?.let {
        target = target.sizeMultiplier(it.sizeMultiplier)
    }
    return target
}

/** the loaders call applySizeMultiplier under this name */
fun <T> GlideRequest<T>.extension(): GlideRequest<T> = applySizeMultiplier()

/** the loaders reach the functions of this file through this object */
object GlideRequestOptions {
    fun <T> applyDefaults(request: GlideRequest<T>): GlideRequest<T> = request.applySizeMultiplier()
    fun toRequestOptions(option: LoaderOption<*>): RequestOptions = com.renrofen.libary.image.loader.glide.toRequestOptions(option)
}

/**
 * Any value other than LOW or HIGH becomes NORMAL.
 */
private fun toGlidePriority(priority: LoaderOption.Priority): Priority = when (priority) {
    LoaderOption.Priority.LOW -> Priority.LOW
    LoaderOption.Priority.HIGH -> Priority.HIGH
    else -> Priority.NORMAL
}

/**
 * Any quality other than the two named formats uses Glide's default decode format.
 */
private fun toDecodeFormat(quality: LoaderOption.Quality): DecodeFormat = when (quality) {
    LoaderOption.Quality.ARGB_8888 -> DecodeFormat.PREFER_ARGB_8888
    LoaderOption.Quality.RGB_565 -> DecodeFormat.PREFER_RGB_565
    else -> DecodeFormat.DEFAULT
}

/**
 * LoaderOption 转 Glide RequestOptions
 */
fun toRequestOptions(option: LoaderOption<*>): RequestOptions {
    // The options are built in a fixed order ending with fitCenter, which every request gets
    // regardless of the option; isDiskCache picks RESOURCE, which caches the decoded result on
    // disk, or NONE.
    return RequestOptions().apply {
        // A resource id of 0 or below means no drawable; fallbackRes becomes Glide's error
        // drawable, shown when the load fails.
        if (option.placeholderRes > 0) {
            placeholder(option.placeholderRes)
        }
        if (option.fallbackRes > 0) {
            error(option.fallbackRes)
        }
        if (option.isSkipAnimation) {
            dontAnimate()
        }
    }
            .diskCacheStrategy(if (option.isDiskCache) DiskCacheStrategy.RESOURCE else DiskCacheStrategy.NONE)
            .skipMemoryCache(option.isSkipAnimation)
            .let { optionToApply ->
                if (option.overrideSize != null) {
                    // Fixes the decode size to widthPx by heightPx; without overrideSize, Glide
                    // sizes by the target.
                    optionToApply.override(option.overrideSize!!.widthPx(), option.overrideSize!!.heightPx())
                } else {
                    optionToApply
                }
            }
            .let { optionToApply ->
                if (option.tag != null) {
                    // The tag becomes part of the cache key, so the same model with tag "v2"
                    // misses entries cached under "v1" and is loaded again.
                    optionToApply.signature(ObjectKey(option.tag!!))
                } else {
                    optionToApply
                }
            }
            .format(toDecodeFormat(option.quality))
            .fitCenter()
            .priority(toGlidePriority(option.priority))
}
