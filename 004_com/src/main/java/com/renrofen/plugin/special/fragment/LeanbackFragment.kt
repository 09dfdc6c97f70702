/*
 * Renders CMS pages in a PanelGridView and has no player. setModuleInfo builds a PageConfig from
 * the module result and renders it, or only stores it while the grid is not yet found. setUpUI
 * finds the grid and replays the stored result, so either call order ends with the pages rendered.
 */
package com.renrofen.plugin.special.fragment

import android.view.View
import android.view.ViewGroup
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.panel.PanelGridView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.plugin.mainpage.R

class LeanbackFragment : BaseSpecialContentFragment(){

    private var panelGridView: PanelGridView? = null
    private var pendingModuleInfo:ModelResult<ArrayList<Page>>?= null

    override fun onItemContentResult(uuid: String?, c: Content?, playIndex: Int, position: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.leanback_fragment_layout
    }

    override fun setModuleInfo(info: ModelResult<ArrayList<Page>>?) {

        // A null info or a null menu style both fall back to 0.
        val menuStyle = info?.menuStyle ?: 0

        val focusStyle = FocusStyleHelper.toFocusStyle(info)
        val pageConfig = PageConfig(menuStyle, "1", focusStyle)
        // Keep the latest info so a grid view created in setUpUI can replay it
        pendingModuleInfo = info
        panelGridView?.apply {
            renderPages(pageConfig, info?.data)
        } ?:run {
            pendingModuleInfo = info
        }
    }

    override fun setUpUI(view: View?) {
        panelGridView = view?.findViewById(R.id.panel_grid_view)
        pendingModuleInfo?.let {
            setModuleInfo(it)
        }

    }

    override fun getPlayerContainer(): ViewGroup? {
        return null
    }

    override fun hasPlayer(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the reference gone, later setModuleInfo calls only store info until setUpUI runs
        // again.
        panelGridView = null
    }
}
