/*
 * Mutable holder for one console button: the series or program it acts on, its visibility, order
 * entry, kind and label.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SeriesData

@Keep
 class FastConsoleBtnItemBean{
     var series :SeriesData? = null
     var operationData : Program? = null
     var needShow :Boolean? = null
     var consoleButtonOrder: FastConsoleButtonItem? = null

     /**
      * TEXT and OPERATION are the only two kinds a button can have.
      */
     enum class ButtonType{ TEXT,OPERATION}
     var buttonType :  ButtonType? = null

     var buttonName:String ? = null
}
