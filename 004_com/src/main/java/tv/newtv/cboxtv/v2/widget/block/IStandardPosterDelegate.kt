/*
 * A pluggable handler for how a poster block is drawn and how it behaves, generic over a
 * PosterClass subtype T. Data arrives through the two onUpdate overloads, and only one of them
 * also takes an IPosterTransferDelegate. onMeasureLayout gets the total width and height. Key
 * handling is split into inner, outer and shake checks. An alternate-image flipper can be checked
 * for support, indexed and listened to. onPosterClassCreate turns a view and a base PosterClass
 * into T. The attach, detach and block-click hooks have default bodies, so implementations
 * override them only when needed.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.IPosterTransferDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

interface IStandardPosterDelegate<T : PosterClass> {
    /**
     * iTransferClass is typed Any? here, while the focus and click hooks take ITransferClass?.
     */
    fun onUpdate(context: Context?, iDataTransferTarget: IDataTransferTarget?, iTransferClass: Any?, page: Page?, poster: T?, pageConfig: PageConfig?, delegate: IPosterTransferDelegate?)
    /**
     * Lets the caller turn inner key handling on or off for a given key event.
     */
    fun setAllowInnerHandleKeyEvent(event: KeyEvent?, allow: Boolean )
    fun onUpdate(context: Context?, iDataTransferTarget: IDataTransferTarget?, iTransferClass: Any?, page: Page?, poster: T?, pageConfig: PageConfig?)
    fun onMeasureLayout(context: Context?, poster: T?, totalWidth: Int, totalHeight: Int)
    fun onFocusChange(hasFocus: Boolean, block: T?, iDataTransferTarget: IDataTransferTarget?, iTransferClass: ITransferClass?)
    fun interruptKeyEvent(event: KeyEvent?): Boolean
    fun interruptOuterKeyEvent(event: KeyEvent?): Boolean
    fun interruptCheckNeedShake(event: KeyEvent?): Boolean
    fun destroy()
    /**
     * The observable must not be null here, unlike in IStandardPlayerDelegate.attachObservable.
     */
    fun attachObservable(observable: BlockObservable)
    fun initialize(context: Context?, attr: AttributeSet?)
    fun getCurrentAlternateImageFlipperIndex(): Int
    fun setIsFirst(context: Context?, isFirst: Boolean, block: T?, iDataTransferTarget: IDataTransferTarget?)
    fun setIsLast(context: Context?, isLast: Boolean, block: T?, iDataTransferTarget: IDataTransferTarget?)
    fun supportAlternateImageFlipper(page: Page?, poster: Any?): Boolean
    fun setOnAlternateImageFlipperListener(listener: IOnAlternateImageFlipperListener?)
    /**
     * The default returns false, so the block's own click handling is kept unless an
     * implementation overrides this.
     */
    fun isOverrideBlockClick(iTransferClass: ITransferClass?, poster: T?, iDataTransferTarget: IDataTransferTarget?): Boolean = false
    fun onDetachFromWindow(hasFocus: Boolean, block: T?, iDataTransferTarget: IDataTransferTarget?) = Unit
    fun onAttachToWindow(hasFocus: Boolean, block: T?, iDataTransferTarget: IDataTransferTarget?){}
    /**
     * May return null; the result is typed T, while the input is the base PosterClass.
     */
    fun onPosterClassCreate(posterView: View, block: PosterClass?): T?
    fun onWindowFocusChange(hasWindowFocus: Boolean, blockView: View, poster: T?, iDataTransferTarget: IDataTransferTarget?,transferClass: ITransferClass?)
}
