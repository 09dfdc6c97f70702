/*
 * Shows a user's growth grade screen: a header with grade and increase, a growth record grid, a
 * quick-upgrade grid and a short-term benefits grid, all filled from GradePresenter callbacks.
 * Each resume starts a chain: the user increase loads first, and its success requests the grade
 * list. The grade-list result, success or a "GradeList" failure, requests quick-upgrade data and
 * the rule, and the rule's success then requests short-term benefits. The chain starts only when a
 * non-empty stored user id exists, and short-term benefits check it again. The focused view is
 * saved on pause and given focus back when the grade list arrives again.
 */
package com.renrofen.user.v2

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradeCallback
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.user.R
import com.renrofen.user.v2.listener.RefreshListener
import com.renrofen.user.v2.view.GiftHorizontalGridView
import com.renrofen.user.v2.view.GrowthHorizontalGridView
import com.renrofen.user.v2.view.QuickUpgradeHorizontalGridView
import com.renrofen.user.view.GradeHeadLayout
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.view.TypeFaceTextView

@NBSInstrumented
class MyGradeActivity : BaseActivity(), GradeCallback, RefreshListener {
    /**
     * Focus saved in onPause; onGetGradeListSuccess tries to hand focus back to it so the user's
     * position survives leaving and returning.
     */
    private var lastFocusView: View? = null
    private var rootView: RelativeLayout? = null
    private var presenter: GradePresenter? = null
    private var userGrade: String? = null

    private var gradeList: GrowthHorizontalGridView<GradeList.Data>? = null // 成长记录
    private var quickUpgradeList: QuickUpgradeHorizontalGridView<Program>? = null // 快速升级列表
    private var shortTermList: GiftHorizontalGridView<GradeShortTerm.Data?>? = null // 短期福利列表
    // 初始化视图
    private fun init() {
        // Must run after setContentView, since every lookup here resolves against that layout; the
        // header gets this activity as its listener.
        rootView = findViewById(R.id.rl_root_view)
        gradeList = findViewById(R.id.gd_grade_list)
        quickUpgradeList = findViewById(R.id.gd_quick_upgrade_list)
        shortTermList = findViewById(R.id.gd_short_term_list)
        val gradeHead: GradeHeadLayout = findViewById(R.id.grade_head)
        gradeHead.setListener(this)
    }

    private fun refreshUserData() {
        loadUserIncrease()
    }

    /**
     * Creates the presenter on first use and reuses it afterwards, so all requests share one
     * instance bound to this callback.
     */
    private fun getPresenter(): GradePresenter? {
        if (presenter == null) {
            presenter = GradePresenterImpl(this)
        }
        return presenter
    }

    /**
     * Only requests quick-upgrade data; it is called after each grade-list result, so quick
     * upgrade is fetched again on every resume cycle.
     */
    private fun hideLoading() {

        getPresenter()?.loadQuickUpgrade()
    }

    private fun loadShortTerm() {
        val userId = StorageManager.getEditor().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadShortTerm(userId, false, false)
        }
    }

    private fun requestGridFocus(gridView: GrowthHorizontalGridView<GradeList.Data>) {
        gridView.requestFocus()
    }

    /**
     * The grid is shown as soon as the request goes out; onGetGradeListSuccess hides it again if
     * the result has no items.
     */
    fun loadGradeList() {
        val userId = StorageManager.getEditor().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadGradeList(userId)
            gradeList?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after init, so the span covers inflation
        // and view lookup.
        NBSTraceEngine.startTracing(MyGradeActivity::class.java.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_grade)
        KeepFocusUtil.keepActivityFocus(this)
        init()
        NBSAppInstrumentation.activityCreateEndIns()
    }
    // Callback
    override fun onGetDataFailed(id: String, code: String, msg: String) {
        // Only a failed grade list continues the chain, so quick upgrade and the rule still load
        // when the growth record can't; other failures are just logged, tab-separated.
        if (TextUtils.equals(id, "GradeList")) {
            hideLoading()
            onRefresh()
        }
        TvLogHelper.error("MyGradeActivity", "$id\t\t$code\t\t$msg")
    }

    override fun onGetGradeListSuccess(t: GradeList?) {
        hideLoading()
        onRefresh()
        // A null result or null data counts as size 0 and hides the grid.
        val size = t?.data?.size ?: 0
        if (size > 0) {
            gradeList?.setData(t?.data)
            // setFocus
            val view = lastFocusView
            // Saved focus wins; if nothing was saved or it refuses focus, the grid is asked later
            // through its message queue rather than right after setData.
            if (view == null || view.requestFocus().not())
                gradeList?.post {
                    gradeList?.let {
                        requestGridFocus(it)
                    }
                }
        } else {
            gradeList?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // 保存解除布局前的焦点
        lastFocusView = rootView?.findFocus()
    }

    override fun onQuickUpgradeSuccess(page: List<Page>?) {
        // Only the first page is used; a missing page or an empty programs list gives 0 and hides
        // both the grid and its title.
        val size = page?.getOrNull(0)?.programs?.size ?: 0
        if (size > 0) {
            val haveBlockTitle = page?.getOrNull(0)?.haveBlockTitle
            // A haveBlockTitle of "0" keeps the title hidden; any other value, null included,
            // shows blockTitle or an empty string. E.g. "1" with 3 programs shows both title and
            // grid.
            if ("0" == haveBlockTitle) {
                findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility = View.GONE
            } else {
                findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.text = page?.getOrNull(0)?.blockTitle ?: ""
            }
            quickUpgradeList?.setData(page?.getOrNull(0)?.programs)
            quickUpgradeList?.visibility = View.VISIBLE
            if ("0" != haveBlockTitle) {
                findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility = View.VISIBLE
            }
        } else {
            quickUpgradeList?.visibility = View.GONE
            findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyGradeActivity::class.java.name)

        super.onResume()
        // Reloads on every resume, including the first after onCreate, so coming back from another
        // screen refreshes the grade data.
        refreshUserData()

        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRuleSuccess(t: GradeRule) {
        t.data?.image?.let {
            val gradeHead: GradeHeadLayout? = findViewById(R.id.grade_head)
            gradeHead?.setImage(it)
        }
        t.data?.showWelfare
        // The title text is set before loadShortTerm so that onShortTermSuccess can decide the
        // title's visibility from it.
        val textView: TypeFaceTextView? = findViewById(R.id.tv_short_term_benefits)
        textView?.text = t.data?.welfareTitle ?: ""
        loadShortTerm()
    }

    override fun onShortTermSuccess(t: GradeShortTerm?) {
        val size = t?.data?.size ?: 0
        if (size > 0) {
            shortTermList?.setData(t?.data)
            shortTermList?.visibility = View.VISIBLE

            findViewById<TypeFaceTextView>(R.id.tv_short_term_benefits)?.apply {
                // An empty title, e.g. a null welfareTitle stored as "", stays hidden even when
                // benefits exist.
                if (TextUtils.isEmpty(this.text)){
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                }

            }

        } else {
            findViewById<TypeFaceTextView>(R.id.tv_short_term_benefits)?.visibility = View.GONE
            shortTermList?.visibility = View.GONE
        }
    }

    override fun onUserIncreaseSuccess(t: UserIncrease) {
        userGrade = t.data?.grade

        // When data is null nothing further happens, so the grade list and the rest of the chain
        // are not requested.
        t.data?.let {
            // The grid receives the increase before its items arrive through loadGradeList.
            gradeList?.increase = it.increase
            loadGradeList()
            findViewById<GradeHeadLayout>(R.id.grade_head)?.setIncrease(
                    it.increase,
                    it.grade,
                    it.gradeIcon
            )
            // setIncreaseHint is skipped when caption is null.
            it.caption?.let { subTitle ->
                findViewById<GradeHeadLayout>(R.id.grade_head)?.setIncreaseHint(subTitle)
            }
        }
    }

    fun loadUserIncrease() {
        val userId = StorageManager.getEditor().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadUserIncrease(userId)
        }
    }

    /****************************************刷新成长等级**************************************************/
    override fun onRefresh() {
        // Both header refreshes and every grade-list result come here, fetching the rule whose
        // success leads to short-term benefits.
        getPresenter()?.loadRule()
    }

    override fun userOffline(message: String) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyGradeActivity::class.java.name)

        super.onRestart()

        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor is told of the start before super.onStart, and of the stop before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(MyGradeActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyGradeActivity::class.java.name)
        super.onStop()
    }
}
