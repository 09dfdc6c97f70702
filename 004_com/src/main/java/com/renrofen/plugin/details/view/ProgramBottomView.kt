/*
 * Shows two posters below a details page, each loaded from one entry of a Program list, and makes
 * each poster's container open that program when clicked. initView inflates the layout from the
 * constructor. bindPosters must run after that because it looks up the inflated views, and it can
 * be called again to replace the images and click listeners. The click lambdas log the click
 * together with the details Content before jumping.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ProgramBottomView : FrameLayout, View.OnClickListener
{

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    fun initView()
    {
        LayoutInflater.from(context).inflate(R.layout.program_bottom_view, this, true)
        setClipChildren(false)
        setClipToPadding(false)

    }

    // mInfo is captured by both click lambdas and sent with each click log.
    fun bindPosters(data: List<Program>?, mInfo: Content)
    {
        // Slot 1 uses index 0. A null list, or a list with no entry at that index, passes a null
        // image source, and block_poster_folder is set as both the placeholder and the error
        // image.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                findViewById(R.id.id_poster1) as ImageView,
                findViewById<ImageView>(R.id.id_poster1).context,
                data?.getOrNull(0)?.img
            ).setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )

        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                findViewById(R.id.id_poster2) as ImageView,
                findViewById<ImageView>(R.id.id_poster2).context,
                data?.getOrNull(1)?.img
            ).setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )

        // Each call replaces the previous listener. If the list has no entry for this slot, the
        // click does nothing; otherwise the click is logged with the slot label "1" and only then
        // does the jump run.
        findViewById<ScaleRelativeLayout>(R.id.script_container1).setOnClickListener(){
            data?.getOrNull(0)?.let { programContent ->
                run {
                    val content = SensorDetailViewLog.programToSubContent(programContent)
                    SensorDetailViewLog.uploadDetailItemButtonClick(context,mInfo,content,"1","")
                    JumpScreenUtils.jump(programContent)
                }
            }
        }
        // Works like the first container but uses index 1 and the slot label "2"; for example, a
        // one-item list leaves this container doing nothing on click.
        findViewById<ScaleRelativeLayout>(R.id.script_container2).setOnClickListener(){
            data?.getOrNull(1)?.let { programContent ->
                run {
                    val content = SensorDetailViewLog.programToSubContent(programContent)
                    SensorDetailViewLog.uploadDetailItemButtonClick(context,mInfo,content,"2","")
                    JumpScreenUtils.jump(programContent)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)

        NBSActionInstrumentation.onClickEventExit()
    }
}
