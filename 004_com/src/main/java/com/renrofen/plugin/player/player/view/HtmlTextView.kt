/*
 * A TextView that shows either plain text or HTML rendered through an HtmlParser, and redraws
 * itself when the playback type changes. setNormalText and setParser only store the content and
 * mode; nothing is displayed until changeByPlayType maps a play type to a screen state and
 * changeScreenState renders the stored text with it. An optional PayPromptConfig also follows the
 * screen state: a prompt image is loaded into its background view for non-zero states, and its
 * normal drawable is restored for state 0. A failed or empty image load drops the config and
 * renders again. Hiding the view forgets the parser and text.
 */
package com.renrofen.plugin.player.player.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.IntDef
import com.renrofen.libary.html.HtmlParser
import com.renrofen.libary.html.SuitPxProvider
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DensityUtils

@SuppressLint("AppCompatCustomView")
class HtmlTextView : TextView, SuitPxProvider {

    companion object {
        private const val TAG = "HtmlTextView";

        const val TEXT_STATE_NORMAL = 0;
        const val TEXT_STATE_HTML = 1;
    }

    @IntDef(TEXT_STATE_NORMAL, TEXT_STATE_HTML)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TextState

    val textState: Int
        get() {
            return mTextState
        }

    @TextState
    private var mTextState: Int = TEXT_STATE_NORMAL

    @HtmlParser.HtmlState
    private var mScreenState: Int = 1
    private var mParser: HtmlParser? = null

    private var mText: String? = null
    private var mPayPromptConfig: PayPromptConfig? = null;


    constructor(context: Context) : this(context, null);

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
            defStyle)


    /**
     * The prompt background is updated before the text is rendered. In non-HTML mode mText goes
     * straight to super.setText, even when it is null.
     */
    private fun changeScreenState(@HtmlParser.HtmlState state: Int) {
        mScreenState = state
        mPayPromptConfig?.let {
            if (state != 0) {
                loadPromptImage(it.backgroundView, it.imgUrl)
            }
        }
        if (state == 0) {
            mPayPromptConfig?.backgroundView?.background = mPayPromptConfig?.normalDrawable
        }
        TvLogHelper.debug(TAG, "changeScreenState $state,$mTextState,$mText")
        if (mTextState == TEXT_STATE_HTML) {
            // Returning here leaves whatever text is already displayed, for example after
            // setVisibility has cleared the parser and text.
            if (mParser == null || mText.isNullOrEmpty()) {
                return
            }
            mParser?.setState(state)
            mParser?.setHtml(mText.toString())
        } else {
            super.setText(mText)
        }
    }

    /**
     * Called when the prompt image fails to load or has no URL. The config is nulled first, so the
     * changeScreenState that follows skips loadPromptImage and does not loop back here.
     */
    internal fun clearPromptConfig() {
        mPayPromptConfig = null
        changeByPlayType(mScreenState)
    }

    private fun loadPromptImage(view: View?, url: String?) {
        if (!url.isNullOrEmpty()) {
            IImageLoader.Builder<Drawable>(null, context, url)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onSuccess(result: Drawable?) {
                            TvLogHelper.error(TAG, "setPlayerPromptViewBg onSuccess")
                            view?.visibility = View.VISIBLE
                            view?.background = result
                        }

                        override fun onFailed(result: Drawable?) {
                            TvLogHelper.error(TAG, "setPlayerPromptViewBg onFailed")
                            clearPromptConfig()
                        }
                    })
                    .let {
                        ImageLoader.loadImage(it)
                    };
        } else {
            clearPromptConfig()
        }
    }

    /**
     * Play type 3 gives state 0, which restores the normal drawable. Play type 2 gives state 2.
     * Any other value, including 0 and 1, gives state 1.
     */
    fun changeByPlayType(playType: Int) {
        when (playType) {
            2 -> {
                changeScreenState(2)
            }
            3 -> {
                changeScreenState(0)
            }
            else -> {
                changeScreenState(1)
            }
        }
    }

    override fun getSuitPx(px: Int): Int {
        return DensityUtils.scalePx(px)
    }

    /**
     * This only records the text and switches to plain mode; call changeByPlayType to show it.
     */
    fun setNormalText(text: String) {
        mTextState = TEXT_STATE_NORMAL
        mText = text;
    }


    fun setParser(parser: HtmlParser, text: String) {
        this.mTextState = TEXT_STATE_HTML
        this.mParser = parser

        this.mText = text
        // The parser asks this view, through getSuitPx, to scale pixel values to the screen
        // density.
        parser.setPxAdapter(this)
    }

    fun setPayPromptConfig(config: PayPromptConfig?) {
        this.mPayPromptConfig = config
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Once parser and text are dropped, HTML mode renders nothing until setParser is called
        // again; mTextState itself keeps its value.
        if (visibility != View.VISIBLE) {
            mParser = null
            mText = null;
        }
    }
}
