/*
 * Vertical leanback grid for media programs that installs its own AiMediaPageProgramAdapter and
 * puts width_39px between items; children and padding are not clipped, so items can draw past
 * their bounds.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.renrofen.aitv2.R

class AiMediaPageProgramListView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

  var mUpFocusView: View? = null

  init {
    clipToPadding = false
    clipChildren = false

    setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_39px))

    adapter = AiMediaPageProgramAdapter()
  }

}
