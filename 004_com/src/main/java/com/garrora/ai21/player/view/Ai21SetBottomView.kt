/*
 * A focusable menu row that inflates its own layout, reads its title, text size, background
 * options and initial selection from XML attributes, and swaps the row background and title color
 * when focus changes. The select property has no backing field: its state is the visibility of the
 * selection indicator. init must inflate before looking up the children, and must look them up
 * before assigning select, or every null-safe call on them does nothing.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrora.ai21.R
import com.garrora.ai21.ktx.SupportFrameLayout
import com.garrora.ai21.ktx.inflate
import com.garrora.ai21.ktx.setTextColorRes
import kotlin.jvm.JvmOverloads

class Ai21SetBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SupportFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Despite the name, this only sets the initial selection mark at the end of init and never
     * requests focus.
     */
    private var isDefaultFocus = false
    var   rl_ai21_set_bottom: RelativeLayout? = null
    var tvTitle: TextView? = null
    var ivSelect: View? = null
    /**
     * Applied on focus gain; stays 0 when focusBg is absent, and setBackgroundResource(0) then
     * removes the row background instead of showing one.
     */
    private var focusDrawableId  = 0
    /**
     * Chooses the unfocused look in both init and focus loss: the unfocused drawable when true, no
     * background when false.
     */
    private var   hasNorBg: Boolean  = false
    /**
     * Pixel size from titleTextSize; 0 means the attribute is absent and the layout's own size is
     * kept.
     */
    private var textSize = 0

    /**
     * INVISIBLE keeps the indicator's space so the title does not shift. If ivSelect is null,
     * setting does nothing and reading returns false.
     */
    var select: Boolean
        set(value) {
            if (value) {
                ivSelect?.visibility = View.VISIBLE
            } else {
                ivSelect?.visibility = View.INVISIBLE
            }
        }
        get() {
            if(ivSelect?.visibility == View.VISIBLE){
                return true
            }
            return false
        }

    init {
        // 这里需要添加到父容器因为无法自己设置自己 所以得用父容器嵌套使用
        inflate(context, R.layout.ai21_set_bottom_view, this, true)
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.Ai21SetBottomView)


        val title = obtainStyledAttributes.getString(R.styleable.Ai21SetBottomView_ai21_menu)
        hasNorBg = obtainStyledAttributes.getBoolean(R.styleable.Ai21SetBottomView_hasNorBg,false)
        isDefaultFocus = obtainStyledAttributes.getBoolean(R.styleable.Ai21SetBottomView_isDefaultFocus,false)
        focusDrawableId =  obtainStyledAttributes.getResourceId(R.styleable.Ai21SetBottomView_focusBg,0)
        // getDimensionPixelOffset truncates, so a dimension resolving to 15.6px gives 15.
        textSize =  obtainStyledAttributes.getDimensionPixelOffset(R.styleable.Ai21SetBottomView_titleTextSize,0)

        // Recycled only after every attribute is read, because the typed array must not be touched
        // afterwards.
        obtainStyledAttributes.recycle()

        //这里必须依赖于父容器
        //这里查找到 一定要判空 因为 上面父容器特性 太特殊了
        ivSelect = findViewById(R.id.ai21_set_bottom_select)
        tvTitle = findViewById(R.id.ai21_set_bottom_title)
        rl_ai21_set_bottom = findViewById(R.id.rl_ai21_set_bottom)
        // The value is already converted to pixels, so it is applied in px units to avoid a second
        // sp scaling.
        if(textSize !=0){
            tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        tvTitle?.text = title

        if(hasNorBg){
            rl_ai21_set_bottom?.setBackgroundResource(R.drawable.ai21_setbottomview_unfocuse_bg)
        }
        // Must come after the findViewById calls, otherwise the setter sees a null ivSelect and
        // the default selection is lost.
        select = isDefaultFocus
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            rl_ai21_set_bottom?.setBackgroundResource(focusDrawableId)
            tvTitle?.let { setTextColorRes(it,R.color.ai21_setview_title_focuse) }

        } else {
            // Restores the same look init set up, so a row looks identical before its first focus
            // and after losing focus.
            if(hasNorBg){
                rl_ai21_set_bottom?.setBackgroundResource(R.drawable.ai21_setbottomview_unfocuse_bg)

            }else{
                rl_ai21_set_bottom?.background = null

            }
            tvTitle?.let { setTextColorRes(it,R.color.ai21_setview_title_unfocus) }
        }

    }

}
