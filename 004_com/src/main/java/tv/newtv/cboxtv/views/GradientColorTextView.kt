/*
 * Paints its text with a horizontal three-colour linear gradient shader, rebuilt each time text is
 * set so the gradient span follows the new text length.
 */
package tv.newtv.cboxtv.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

/**
 * 渐变文本
 */
@SuppressLint("AppCompatCustomView")
class GradientColorTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr:Int = 0
) : TextView(context,attributeSet,defStyleAttr){

    init {
        initAttributes(context,attributeSet)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {

    }


    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        applyGradient()
    }

    private fun applyGradient() {
        // Width is estimated as text size times character count, for example 40 px times 5 = 200
        // px. The last stop starts colour three at 140 px, and CLAMP keeps it beyond 200 px.
        val width = paint.textSize * text.length
        // 创建一个线性着色器
        val linearGradient =
            LinearGradient(0f, 0f, width, 0f, intArrayOf(Color.parseColor("#FFFFFF"), Color.parseColor("#FFD89F"), Color.parseColor("#FFA3A3")), floatArrayOf(0.0f, 0.7f, 1.0f), Shader.TileMode.CLAMP);
        // 获取到TextView的画笔
        val paint = getPaint()
// 将着色器设置给画笔
        paint.setShader(linearGradient)
        invalidate()
    }
}
