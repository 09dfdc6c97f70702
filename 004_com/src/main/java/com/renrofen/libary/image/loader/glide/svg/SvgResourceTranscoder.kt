/*
 * Glide transcode step from SVG to SVG that wraps the already decoded SVG object, unchanged, in a
 * SimpleResource so it can be registered in a Glide pipeline.
 */
package com.renrofen.libary.image.loader.glide.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

internal class SvgResourceTranscoder : ResourceTranscoder<SVG, SVG> {

    override fun transcode(
        toTranscode: Resource<SVG>,
        options: Options
    ): Resource<SVG> {
        val svg: SVG = toTranscode.get()
        return SimpleResource(svg)
    }
}
