/*
 * Shows the user's assets as a four-column leanback grid whose cells are drawn by
 * ItemAssetsPresenter through an ArrayObjectAdapter wrapped in an ItemBridgeAdapter. During
 * creation it sets up the grid, starts collecting the view model's page flow, and then asks the
 * view model to load a page. The page id comes from a JSON config that BootGuide returns for
 * "CASHIER_ASSETS". Each non-null result replaces the grid contents with the programs of the first
 * page, and a null result empties the grid.
 */
package com.renrofen.user.v2

import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridViewWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.activityViewModel
import com.renrofen.cms.BootGuide
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.user.R
import kotlinx.coroutines.launch
import org.json.JSONObject

@NBSInstrumented
class AssetsActivity:BaseActivity() {


    private var titleLayout:LeftTitleTextLayout? = null
    private var gridView: VerticalGridViewWrapper? = null
    private var adapter: ArrayObjectAdapter? = null
    private val viewModel by lazy { activityViewModel(AssetsViewModel::class.java) }

    override fun getCurrentPage(): String {
        return "我的资产"
    }
    
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_assets)
        titleLayout = findViewById(R.id.user_info_title)
        titleLayout?.setLeftTitle(resources.getString(R.string.my_assets))
        gridView = findViewById(R.id.grid_view)
        gridView?.setNumColumns(4)
        gridView?.setFocusable(false)
        // Cells are 384px wide, with 48px spacing both across and down.
        gridView?.setColumnWidth(resources.getDimensionPixelSize(R.dimen.width_384px))
        val space = resources.getDimensionPixelSize(R.dimen.width_48px)
        gridView?.setHorizontalSpacing(space)
        gridView?.setVerticalSpacing(space)
        gridView?.setItemAnimator(null)

        val str = BootGuide.getBaseUrl("CASHIER_ASSETS")

        val presenter = ItemAssetsPresenter()

        adapter = ArrayObjectAdapter(presenter)
        val adapterWrapper = ItemBridgeAdapter(adapter)

        gridView?.setAdapter(adapterWrapper)

        // Collection stops when the activity is destroyed, and repeatOnLifecycle starts it again
        // whenever the activity comes back to CREATED; because pageFlow is a StateFlow, each new
        // start receives the latest value first.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                viewModel.pageFlow.collect {
                    val currentAdapter = adapter
                    if (it != null && currentAdapter!=null && gridView!=null) {
                        // The adapter is changed inside a Runnable posted to the grid view, so it
                        // runs on the view's thread after work already queued there.
                        gridView!!.post(object :Runnable{
                            override fun run() {
                                adapter?.clear()
                                val data = it.data
                                if (data!=null && data.isNotEmpty()){
                                    val programs = data[0].programs
                                    if (programs!=null&&programs.isNotEmpty()){
                                        // clear() has just run, so currentAdapter.size() is 0 here
                                        // and the programs are inserted starting at position 0.
                                        adapter?.addAll(currentAdapter.size(), programs)
                                    }
                                }
                            }

                        })
                    }else{
                        // This branch handles the flow's initial null value, as well as a missing
                        // adapter or grid.
                        adapter?.clear()
                    }
                }
            }
        }

        // An empty config gives "", and loadPage ignores an empty id, so no request is made; a
        // non-empty string that is not valid JSON makes JSONObject throw.
        val pageId = if (str.isNotEmpty()){
            JSONObject(str).optString("pageId")
        }else{
            ""
        }

        viewModel.loadPage(pageId)
    }

}
