/*
 * Leanback list adapter that asks the stored MediaProgrammeModel to load more whenever an item
 * near the end is read. updateItems stores the model along with a diffed item list, and clear
 * drops the model so no further loads fire.
 */
package com.renrofen.aitv2.player.presenter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.player.viewmodel.MediaProgrammeModel

/**
 * 描述：
 * - 视频信息适配器
 */
class ContentPagerAdapter<T>(presenter: Presenter) : ArrayObjectAdapter(presenter) {

    private var programmeModel: MediaProgrammeModel? = null

    fun updateItems(
        itemList: List<T>,
        callback: DiffCallback<T>,
        programmeModel: MediaProgrammeModel?
    ) {
        this.programmeModel = programmeModel
        super.setItems(itemList, callback)
    }

    override fun clear() {
        programmeModel = null
        super.clear()
    }

    override fun get(index: Int): Any {
        // 剩余不足 20 项时 尝试加载数据
        if (size() - index < 20) {
            programmeModel?.loader()
        }
        return super.get(index)
    }

}
