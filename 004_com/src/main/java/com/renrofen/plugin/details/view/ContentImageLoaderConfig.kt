/*
 * Fills an image loader builder so the content's title picture loads into the given ImageView. It
 * is passed to the loader as the builder's configuration function.
 */
package com.renrofen.plugin.details.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.renrofen.cms.bean.Content
import com.renrofen.pub.imageloader.IImageLoader

/**
 * 标题图片的加载配置
 */
private class ContentImageLoaderConfig(private val imageView: ImageView, private val content: Content) : (IImageLoader.Builder<Drawable>) -> Unit {

    override fun invoke(builder: IImageLoader.Builder<Drawable>) {
        // The context is taken from the target view itself.
        builder.context = this.imageView.context
        builder.imageView = this.imageView
        builder.source = content.titlePic
    }
}
