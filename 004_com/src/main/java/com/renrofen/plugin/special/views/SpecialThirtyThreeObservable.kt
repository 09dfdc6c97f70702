/*
 * Broadcasts left- and middle-column selections to presenter rows; each post marks the object
 * changed first, because notifyObservers does nothing otherwise.
 */
package com.renrofen.plugin.special.views

import androidx.annotation.Keep
import com.renrofen.cms.bean.ShortData
import java.util.Observable

class SpecialThirtyThreeObservable : Observable() {

  fun postLeftItemChange(data: LeftItemChange?) {
    setChanged()
    notifyObservers(data)
  }

  fun postMiddleItemChange(data: MiddleItemChange?) {
    setChanged()
    notifyObservers(data)
  }

  @Keep
  data class LeftItemChange(val data: Any?)

  @Keep
  data class MiddleItemChange(val data: ShortData?)

}
