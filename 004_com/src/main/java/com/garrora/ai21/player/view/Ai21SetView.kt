/*
 * A focusable settings row with a title and a selection icon that, on focus, switches to the
 * focused background and title color and passes itself to scaleUp, reversing all three on focus
 * loss. Whether the icon is visible is controlled only through setSelect, separately from focus.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrora.ai21.R
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.inflate
import com.garrora.ai21.ktx.scaleDown
import com.garrora.ai21.ktx.scaleUp
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import kotlin.jvm.JvmOverloads

class Ai21SetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var ivSelect: ImageView? = null

    var tvTitle: TextView? = null


    init {
        // 这里需要添加到父容器因为无法自己设置自己 所以得用父容器嵌套使用
        inflate(context, R.layout.ai21_set_view, this, true)
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.Ai21SetView)


        val title = obtainStyledAttributes.getString(R.styleable.Ai21SetView_ai21_title)

        obtainStyledAttributes.recycle()

        // Set at construction so an unfocused row already matches the state onFocusChanged
        // restores when focus is lost.
        setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)

        //这里必须依赖于父容器
        //这里查找到 一定要判空 因为 上面父容器特性 太特殊了
        ivSelect = findViewById(R.id.ai21_select)
        tvTitle = findViewById(R.id.ai21_title)
        tvTitle?.text = title
        // Both focus branches set this same image, so focus never changes the icon's image, only
        // setSelect changes whether it shows.
        ivSelect?.setImageResource(R.drawable.ai21_set_play_select_normal)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            background
            setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
            tvTitle?.let { setTextColorRes(it,R.color.ai21_setview_title_focuse) }
            ivSelect?.setImageResource(R.drawable.ai21_set_play_select_normal)
            // Called only on focus gain, with scaleDown as its counterpart on focus loss, so the
            // two stay paired.
            scaleUp(this)

        } else {
            setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
            tvTitle?.let { setTextColorRes(it,R.color.ai21_setview_title_unfocus) }
            ivSelect?.setImageResource(R.drawable.ai21_set_play_select_normal)
            scaleDown(this)
        }

    }

    /**
     * Independent of focus: a row can be selected and unfocused at once, and focus changes leave
     * this state untouched.
     */
    fun setSelect(isSelect: Boolean) {
        if (isSelect) {
            ivSelect?.let { show(it) }
        } else {
            ivSelect?.let { hide(it) }

        }
    }

}
