/*
 * Holds search query parameters in insertion order, together with paging state. Each change made
 * through put, remove, clearExcept or clear resets the page to 1, while setPage only moves the
 * page forward. getParams writes size and page into the same map and returns it.
 */
package com.renrofen.model

/**
 * 搜索的各个参数
 */
class SearchParam {
  private val params = LinkedHashMap<String, String>()

  private var mPageSize = 40
  private var mPage = 1
  fun put(key: String?, value: String?) {
    if (key == null || key.isEmpty()) {
      return
    }
    synchronized(params) {
      if (value == null || value.isEmpty()) {
        params.remove(key)
      } else {
        params[key] = value
      }
      mPage = 1
    }
  }

  fun isNotEmpty(): Boolean {
    return params.isNotEmpty()
  }

  fun setSize(size: Int) {
    mPageSize = size
  }

  fun contains(key: String?, value: String?): Boolean {
    return if (key == null || !params.containsKey(key)) {
      false
    } else params[key] == value
  }

  fun needShowLoading(): Boolean {
    // False only for page 2; every other page, including 1, returns true.
    return mPage != 2
  }

  fun getParams(): MutableMap<String, String> {
    // Writes paging into the returned live map, so these two keys stay in params afterwards and
    // count for isNotEmpty and contains.
    params["size"] = mPageSize.toString()
    params["page"] = mPage.toString()
    return params
  }

  //如果发送请求就发生更改则返回true
  fun setPage(page: Int): Boolean {
    // Rejects equal or lower pages. For example, setPage(2) while on page 2 returns false and
    // changes nothing.
    if (mPage >= page) {
      return false
    }
    mPage = page
    return true
  }

  operator fun get(key: String?): String {
    synchronized(params) {
      return if (key == null || !params.containsKey(key)) {
        ""
      } else params[key] ?: ""
    }
  }

  fun remove(key: String?) {
    if (key == null || key.isEmpty()) {
      return
    }
    synchronized(params) {
      if (params.containsKey(key)) {
        params.remove(key)
      }
      mPage = 1
    }
  }

  fun clearExcept(vararg keys: String) {
    synchronized(params) {
      mPage = 1
      var iterator = params.keys.iterator()
      while (iterator.hasNext()) {
        if (!keys.contains(iterator.next())) {
          iterator.remove()
        }
      }
    }
  }

  fun clear() {
    synchronized(params) {
      mPage = 1
      params.clear()
    }
  }
}
