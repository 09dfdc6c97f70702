/*
 * Shows the search screen by placing a SearchFragmentNew, set up with a content id, a first title
 * and no loading view, into this activity's layout.
 */
package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.KeyEvent

import com.renrofen.cboxtv.plugin.search.extension.addFragmentToActivity

import tv.newtv.cboxtv.cms.search.SearchFragmentNew
import tv.newtv.plugin.mainpage.R

/**
 * @describe 点击搜素建 打开的activity
 */
class GotoSearchActivity : FragmentActivity() {

    /**
     * Adds no behaviour and passes every key to the default FragmentActivity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goto_search)
        val bundle = Bundle()
        bundle.putString("content_id", "381")
        var searchFragment = SearchFragmentNew.newInstance(bundle)
        searchFragment.setShowFirstTitle()
        searchFragment.setUseLoading(false)
        // Must run after setContentView so that the search_new_layout container already exists.
        supportFragmentManager.addFragmentToActivity(searchFragment, R.id.search_new_layout)
    }
}
