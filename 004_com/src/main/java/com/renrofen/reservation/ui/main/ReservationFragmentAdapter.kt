/*
 * Supplies one ReservationFragment per tab to a ViewPager2, creating each page on first request
 * and reusing instances held in the caller-supplied fragmentMap, keyed by page position. Item ids
 * equal positions. A page's content id is the tab's videoType as text, or the tab's name when that
 * text is empty.
 */
package com.renrofen.reservation.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renrofen.cms.bean.TabData
import com.renrofen.log.TvLogHelper

class ReservationFragmentAdapter(activity: FragmentActivity, val tabLists: List<TabData>?,
val focusIndex: Int, val fragmentMap: MutableMap<Int, Fragment>): FragmentStateAdapter(activity) {

  /**
   * Because getItemId returns the position, any id from 0 up to the item count counts as present;
   * with three tabs, ids 0, 1 and 2 match and 3 does not.
   */
  override fun containsItem(itemId: Long): Boolean {
    return itemId >= 0 && itemId < getItemCount()
  }

  override fun createFragment(position: Int): Fragment {
    // A fragment already stored for this position is returned instead of a new one, including
    // entries the caller put into the shared map.
    val fragment = fragmentMap[position]
    TvLogHelper.debug("ReservationFragmentAdapter",
            "createFragment() | position=$position | " +
                    "contentId=${tabLists?.get(position)?.videoType.toString().ifEmpty { tabLists?.get(position)?.name.toString() }} | " +
                    "cached=${fragment != null} | " +
                    "tabSize=${tabLists?.size}")
    if (fragment != null) {
      return fragment
    } else {
      val contentId = tabLists?.get(position)?.videoType.toString().ifEmpty { tabLists?.get(position)?.name.toString() }
      val newFragment = ReservationFragment.newInstance(contentId, focusIndex, position)
      // Stored so that a later request for the same position returns this same instance.
      fragmentMap[position] = newFragment
      return newFragment
    }
  }

  /**
   * A null tab list gives zero pages.
   */
  override fun getItemCount() = tabLists?.size ?: 0

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

}
