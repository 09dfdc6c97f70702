/*
 * Abstract base for FrameLayout pop-up views that also implement PopupController.
 */
package com.renrofen.components.widget

import android.content.Context
import android.widget.FrameLayout

abstract class PopUpComponent(context: Context) : FrameLayout(context, null), PopupController {

}
