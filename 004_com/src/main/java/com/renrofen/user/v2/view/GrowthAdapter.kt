package com.renrofen.user.v2.view

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter

/**
 * @ClassName GrowthAdapter
 */
class GrowthAdapter(val adapter: ArrayObjectAdapter?) : ItemBridgeAdapter(adapter)
