package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.caverock.androidsvg.SVG

/**
 * 管理按需求加载 Bitmap/Drawable/SVG 接口
 */
interface LoaderApi {
    //加载 Bitmap
    fun loadBitmap(option: LoaderOption<Bitmap>?)
    //加载 Drawable
    fun loadDrawable(option: LoaderOption<Drawable>?)
    //加载 SVG
    fun loadSvg(option: LoaderOption<SVG>?)
    //暂停加载
    fun pauseRequests(context: Context?)
    //恢复加载
    fun resumeRequests(context: Context?)
    //清除 View 的图片
    fun clear(view: ImageView?)
    //清除Memory
    fun clearMemory(context: Context?)
    //TrimMemory
    fun trimMemory(context: Context?, level:Int)
}
