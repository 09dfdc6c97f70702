/*
 * Inflates the hot-search layout into this frame and, once given a FragmentManager, hosts a
 * HotSearchFragment in R.id.root_recommand, forwarding focus and refresh requests to it.
 * setFragmentManager must be called before setUp, and setUp only adds the fragment when BootGuide
 * returns a non-empty id for hotSearchId. Up and down keys move focus inside this layout itself,
 * while the SlidMenu.ISlide calls identify it by its tag and hand default or directional focus to
 * the fragment.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.renrofen.cboxtv.plugin.search.extension.addFragmentToActivity
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper

import tv.newtv.plugin.mainpage.R

class SearchFrameLayout : FrameLayout, SlidMenu.ISlide {

    private var mFragmentManager: FragmentManager? = null
    private var mSearchViewKeyboard: SearchViewKeyboard? = null

    /**
     * Key passed to BootGuide.getBaseUrl; the result becomes the fragment's content_id.
     */
    val hotSearchId = "HOTSEARCH_CONTENTID"

    private var fragment: HotSearchFragment? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.activity_hot_recommand_new_layout, this, true)
    }

    fun destroy() {
        // Drops the manager, so a setUp call after this adds nothing.
        mFragmentManager = null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up and down are consumed on key down even when FocusFinder finds no next view,
                // so they never reach the parent or the default handling.
                FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_UP)?.requestFocus()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_DOWN)?.requestFocus()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun findNextFocus(direction: Int): Boolean {
        // With no fragment created yet, this returns true.
        return fragment?.findNextFocus(direction) ?: true
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    override fun requestDefaultFocus() {
        // Does nothing until setUp has created the fragment.
        val view = fragment?.getFirstFocusView()
        view?.requestFocus()
    }

    fun requestDeleteFocus() {
        // Forwards to the keyboard given by setViewKeyBoard; a no-op if none was set.
        mSearchViewKeyboard?.requestDeleteFocus()
    }


    fun setFragmentManager(fragmentManager: FragmentManager) {
        mFragmentManager = fragmentManager
    }

    fun setUp() {
        val id = BootGuide.getBaseUrl(hotSearchId)
        TvLogHelper.info("hotSearch", "mFragmentManager=null?$mFragmentManager:id=$id")
        // Both checks must pass; otherwise fragment stays null and the focus and refresh methods
        // here do nothing.
        if (!TextUtils.isEmpty(id) && mFragmentManager != null) {

            val bundle = Bundle()
            bundle.putString("content_id", id)
            fragment = HotSearchFragment.newInstance(bundle)
            fragment?.setUseLoading(true)
            mFragmentManager?.run {
                addFragmentToActivity(fragment, R.id.root_recommand)
            }
        }
    }

    fun setViewKeyBoard(searchViewKeyboard: SearchViewKeyboard?) {
        mSearchViewKeyboard = searchViewKeyboard
    }


    fun updatePage() {
        // Refreshes the fragment's history view; a no-op before setUp.
        fragment?.updateHistoryView()
    }

    override fun getSlideTag(): String {
        // Constant tag returned to SlidMenu to identify this page.
        return HOT_SEARCH_RECOMMEND_TAG
    }

    override fun onSlideChange(curTag: String?) {

    }
    companion object{
        const val HOT_SEARCH_RECOMMEND_TAG = "hot_search_recommend"
    }

}
