package com.renrofen.plugin.details.view

/**
 * [DetailsHeadRightView] 中 onUpdateSelect 使用的空实现
 */
private object OnUpdateSelectAction : () -> Unit {

    /**
     * Does nothing, so the callback slot can be filled without an action.
     */
    override fun invoke() {

    }

}
