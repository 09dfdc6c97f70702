/*
 * Shows the user's grade screen on a TV-style focus UI by chaining presenter calls, each started
 * from the callback of the one before. On resume, a login check leads to loadUserIncrease.
 * showUserIncrease then fills the header and calls loadGradeList. Once the grade list arrives or
 * fails, loadRule and loadQuickUpgrade run; showGradeRule then starts loadShortTerm. Every step
 * needs a non-empty user id from StorageManager, and the presenter is created lazily with this
 * activity as its view.
 */
package com.renrofen.plugin.usercenter.v2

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
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.listener.RuleListener
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.GradeView
import com.renrofen.user.v2.view.GiftHorizontalGridView
import com.renrofen.user.v2.view.GrowthHorizontalGridView
import com.renrofen.plugin.usercenter.v2.view.QuickUpgradeHorizontalGridView
import com.renrofen.plugin.usercenter.view.GradeHeadLayout
import com.renrofen.view.TypeFaceTextView

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyGradeActivity : BaseActivity(), GradeView, RuleListener {

    //等级
    private var grade: String? = null

    /**
     * Root container, used only to find which child held focus when the screen paused.
     */
    private var rootLayout: RelativeLayout? = null

    /**
     * Growth grid; its increase value is set from showUserIncrease before the list data arrives.
     */
    private var gradeListView: GrowthHorizontalGridView<GradeList.Data>? = null

    //快速升级
    private var quickUpgradeListView: QuickUpgradeHorizontalGridView<Program>? = null

    //等级短期权益
    private var shortTermListView: GiftHorizontalGridView<GradeShortTerm.Data?>? = null

    /**
     * Offline notices are ignored here, so the screen keeps whatever it last showed.
     */
    override fun userOffline(message: String) {
    }

    // focus remembered across pause/resume
    private var lastFocusedView: View? = null

    /**
     * Reloads the whole chain on every resume, so returning from another screen refreshes the
     * grade data.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyGradeActivity::class.java.name)
        super.onResume()
        refreshGrades()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Saves the focused child so showGradeList can restore it after the reload that onResume
     * starts.
     */
    override fun onPause() {
        super.onPause()
        lastFocusedView = rootLayout?.findFocus();
    }


    private fun refreshGrades() {
        requestGradeRecords()
    }

    private var presenter: GradePresenter? = null

    /**
     * Creates GradePresenterImpl on first use and returns the same instance afterwards, so all
     * loads report back to this activity.
     */
    private fun getPresenter(): GradePresenter? {
        if (presenter == null) {
            presenter = GradePresenterImpl(this)
        }
        return presenter
    }

    /**
     * Starts the rule request; its answer arrives in showGradeRule, which then requests the
     * short-term benefits.
     */
    private fun resetPresenter() {
        getPresenter()?.loadRule()
    }

    /**
     * Makes the grade grid visible before the data arrives; showGradeList hides it again if the
     * list is empty.
     */
    fun requestGradeList() {
        var userId = AccountManager.getInstance().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadGradeList(userId!!)
            gradeListView?.visibility = View.VISIBLE
        }
    }


    /**
     * Entry point of the load chain; with no user id nothing is requested and the screen keeps its
     * layout state.
     */
    fun requestGradeRecords() {
        var userId = AccountManager.getInstance().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadUserIncrease(userId!!)
        }
    }

    /**
     * The two false flags are passed to the presenter unchanged; the result comes back in
     * showShortTerm.
     */
    private fun requestUserGrade() {
        var userId = AccountManager.getInstance().getUserId()
        if (!userId.isNullOrEmpty()) {
            getPresenter()?.loadShortTerm(userId!!, false, false)
        }
    }

    /**
     * Requests the quick-upgrade block rather than touching any loading view; the answer comes
     * back in showQuickUpgrade.
     */
    override fun hideLoading() {
        getPresenter()?.loadQuickUpgrade()
    }

    override fun showMessage(message: String) {
        super.showMessage(message)
    }

    /**
     * A failed grade-list request still loads the rule and quick-upgrade sections, so the rest of
     * the screen fills in; other failures are only logged.
     */
    override fun onError(id: String, code: String, msg: String) {
        if (TextUtils.equals(id, "GradeList")) {
            resetPresenter()
            hideLoading()
        }
        Logger.e("MyGradeActivity", "$id\t\t$code\t\t$msg")
    }

    /**
     * Grade-list success continues the chain the same way onError does.
     */
    override fun showGradeList(list: GradeList?) {
        resetPresenter()
        hideLoading()

        if ((list?.data?.size ?: 0) > 0) {
            gradeListView?.setData(list?.data)
            // requestFocus returns false when the saved view can no longer take focus, and a null
            // view gives false too. In both cases focus is posted to the grid so it runs after the
            // new data is laid out.
            if (!(lastFocusedView?.requestFocus() ?: false)) {
                gradeListView?.let { gridView ->
                    gridView.post {
                        gridView.requestFocus()
                    }
                }
            }
        } else {
            gradeListView?.visibility = View.GONE
        }
    }

    /**
     * Fills the header image and the benefits title; showShortTerm later reads that title to
     * decide whether it is shown.
     */
    override fun showGradeRule(t: GradeRule) {
        t.data?.image?.let { image ->
            val layout1 = findViewById<GradeHeadLayout?>(R.id.grade_head)
            layout1?.setImage(image)
        }
        val showWelfare = t.data?.showWelfare

        findViewById<TypeFaceTextView?>(R.id.tv_short_term_benefits)?.let { textView ->
            textView.text = t.data?.welfareTitle ?: ""
        }

        // Requested only after the title is set, so the emptiness check in showShortTerm sees the
        // current text.
        requestUserGrade()
    }

    /**
     * Stores the grade, then requests the grade list. The header gets the increase, grade and
     * icon, and it gets the caption only when one is present.
     */
    override fun showUserIncrease(t: UserIncrease) {
        grade = t.data?.grade
        t.data?.apply {
            gradeListView?.increase = this.increase

            requestGradeList()

            val gradeHead = R.id.grade_head

            findViewById<GradeHeadLayout?>(gradeHead)?.setIncrease(this.increase, this.grade, this.gradeIcon)

            this.caption?.let {
                findViewById<GradeHeadLayout?>(gradeHead)?.setIncreaseHint(it)
            }
        }

    }

    override fun showGradeRecords(records: GradeRecords) {
        super.showGradeRecords(records)
    }

    /**
     * Shows the list when it has at least one item, and shows the title only if showGradeRule set
     * non-empty text. With no data, both views are hidden.
     */
    override fun showShortTerm(term: GradeShortTerm?) {
        if ((term?.data?.size ?: 0) > 0) {
            shortTermListView?.setData(term?.data)
            shortTermListView?.visibility = View.VISIBLE
            findViewById<TypeFaceTextView?>(R.id.tv_short_term_benefits)?.apply {
                if (TextUtils.isEmpty(this.text)) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<TypeFaceTextView?>(R.id.tv_short_term_benefits)?.visibility = View.GONE
            shortTermListView?.visibility = View.GONE
        }
    }

    /**
     * Only the first page is used. If it has programs and haveBlockTitle is "0", the title stays
     * hidden while the list shows. With any other value, for example "1" and blockTitle "Upgrade",
     * the title reads "Upgrade" and is made visible.
     */
    override fun showQuickUpgrade(list: List<Page>?) {
        if ((list?.getOrNull(0)?.programs?.size ?: 0) > 0) {
            if ("0" == list?.getOrNull(0)?.haveBlockTitle) {
                findViewById<TypeFaceTextView?>(R.id.tv_quick_upgrade)?.visibility = View.GONE
            } else {
                findViewById<TypeFaceTextView?>(R.id.tv_quick_upgrade)?.apply {
                    this.text = list?.getOrNull(0)?.blockTitle ?: ""
                }
            }
            quickUpgradeListView?.setData(list?.getOrNull(0)?.programs)
            quickUpgradeListView?.visibility = View.VISIBLE
            if ("0" != list?.getOrNull(0)?.haveBlockTitle) {
                findViewById<TypeFaceTextView?>(R.id.tv_quick_upgrade)?.visibility = View.VISIBLE
            }
        } else {
            // No first page or no programs hides both the list and its title.
            quickUpgradeListView?.visibility = View.GONE
            findViewById<TypeFaceTextView?>(R.id.tv_quick_upgrade)?.visibility = View.GONE
        }
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout; the header
     * forwards its rule events to this activity.
     */
    private fun init() {
        rootLayout = findViewById(R.id.rl_root_view)
        gradeListView = findViewById(R.id.gd_grade_list)
        quickUpgradeListView = findViewById(R.id.gd_quick_upgrade_list)
        shortTermListView = findViewById(R.id.gd_short_term_list)

        findViewById<GradeHeadLayout>(R.id.grade_head).setListener(this@MyGradeActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MyGradeActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_grade)
        // Focus handling is set up before the views are bound.
        KeepFocusUtil.keepActivityFocus(this)
        init()
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyGradeActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyGradeActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyGradeActivity::class.java.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
