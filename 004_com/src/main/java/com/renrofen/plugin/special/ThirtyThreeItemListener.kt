package com.renrofen.plugin.special

/**
 * The short-video special's (template 33) item events under their own names; the lists' adapters
 * report them through SpecialCallback, whose members lead here.
 */
interface ThirtyThreeItemListener : SpecialCallback {

    fun onItemSelected(position: Int)

    fun onFullScreenClick()

    fun onLikeClick(item: Any?, isLike: Boolean?)

    fun onDislikeClick(item: Any?, isDislike: Boolean?)

    fun onRecommendClick(item: Any?)

    override fun onSelect(position: Int) = onItemSelected(position)

    override fun onReset() = onFullScreenClick()

    override fun onItemFocus(position: Any?, data: Boolean?) = onLikeClick(position, data)

    override fun onItemClick(position: Any?, data: Boolean?) = onDislikeClick(position, data)

    override fun onItemBind(data: Any?) = onRecommendClick(data)
}
