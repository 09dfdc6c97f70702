/*
 * A settings panel for live playback with two pages, aspect ratio and definition, shown inside a
 * SwitchContainer. createContentView wires two tab buttons that switch the container between
 * aspect_group and definition_group. onViewCreated fills the aspect page at once. The definition
 * page is filled at once if the player already has a definition list; otherwise this window
 * observes definitionData and fills the page on each notification. Checking any option reports a
 * click, applies the choice to the player and dismisses the panel, and onDestroyView unregisters
 * the observer.
 */
package com.renrofen.plugin.player.player.component.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.Keep
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.player.player.DefinitionTrack
import com.renrofen.plugin.player.player.component.BasePlayerComponent
import com.renrofen.plugin.player.player.component.ComponentManager
import com.renrofen.plugin.player.player.component.DefaultFocusable
import com.renrofen.plugin.player.player.component.view.BadgeRadioButton
import com.renrofen.plugin.player.player.component.view.SwitchContainer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo.DefnInfo
import java.util.Observable
import java.util.Observer

@SuppressLint("ValidFragment")
class LiveRightComponentWindow(
    manager: ComponentManager,
    player: NewTVLauncherPlayerView
) : BasePlayerComponent(manager, player), View.OnClickListener,
    Observer {

    /**
     * Assigned in createContentView; while it is null, both back paths return false and the tab
     * buttons do nothing.
     */
    private var switchContainer: SwitchContainer? = null
    /**
     * Nullable copy of the manager that destroy() clears, after which MENU still reports the key
     * as handled but shows nothing.
     */
    private var manager2: ComponentManager? = manager
    /**
     * Each value is compared with getProportion() to preselect a button and is passed to setXYaxis
     * when chosen.
     */
    private val aspects:  List<AspectBean> = mutableListOf(
        AspectBean("原始比例", 0),
        AspectBean("全屏", 1))
    /**
     * Acts only on a check, not an uncheck. For DefnInfo the label falls back from fnName to
     * defnName to an empty string.
     */
    private fun bindDefinitionListener(btn: RadioButton, data: Any?) {
        btn.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {

                var definition = ""
                var defName = ""
                when {
                    data is DefinitionTrack -> {
                        definition = data.defn
                        defName = data.defName
                    }
                    data is DefnInfo -> {
                        definition = data.defn
                        defName = data.fnName ?: data.defnName ?: ""
                    }
                    else -> {
                        // Items of any other type are ignored: no report, no switch, no dismiss.
                        return@setOnCheckedChangeListener
                    }
                }
                // An empty defn leaves nothing to switch to, so nothing is reported either.
                if (definition.isEmpty()) {
                    return@setOnCheckedChangeListener
                }

                // Only the reported label is rewritten, e.g. "蓝光" is reported as "清晰度-1080P"; the
                // defn passed to the player is unchanged.
                val tempDef = if ("蓝光" == defName) {
                    "1080P"
                } else {
                    defName
                }

                reportEvent("清晰度-$tempDef")
                player.definitionData?.setDefinition(definition)
                player.setDataSource(definition)
                dismiss()
            }
        }
    }

    /**
     * The page is fixed as "直播" and the element type as "按钮"; user carries a page-prefixed label
     * such as "画面比例-全屏".
     */
    private fun reportEvent(user: String) {
        SensorIntelligentItemLog.reportPlayerClick(
            context,
            "直播", user,
            "按钮"
        )
    }

    /**
     * Does nothing when definitionData is null or not of info type, so the panel still closes
     * without a change.
     */
    private fun applyAspect(axis: Int) {
        val definitionData = player.definitionData ?: return
        if (definitionData.isInfoType()) {
            player.setXYaxis(axis)
        }
    }

    // Returns the part at index after splitting by sep, or the whole text when sep is absent
    private fun splitPart(data: String, index: Int, sep: String): String {
        // Example: "HD 720" with sep " " and index 0 gives "HD"; an index past the last part gives
        // "".
        if (data.contains(sep)) {
            val split = data.split(sep)
            return if (split.size > index) {
                split[index]
            } else {
                ""
            }
        }
        return data
    }

    /**
     * Clears the group first, so repeated calls do not duplicate buttons. Preselection happens
     * only when the group implements DefaultFocusable.
     */
    private fun addAspectOptions() {
        val group = view?.findViewById<RadioGroup>(R.id.aspect_group)
        group ?: return
        group.removeAllViews()
        val size = player.definitionData.getProportion()
        aspects.forEach {

            val btn = LayoutInflater.from(
                context
            )
                .inflate(
                    R.layout.live_setting_item_layout,
                    group,
                    false
                ) as RadioButton

            // Example: if getProportion() returns 1, the button "全屏" is checked and gets default
            // focus.
            val existsDefinition = size == it.value
            btn.text = it.title

            group.addView(btn)

            if (existsDefinition && group is DefaultFocusable) {
                group.check(btn.id)
                group.setDefaultFocusView(btn)
            }

            // The listener is attached after the preselecting check, so preselection itself does
            // not report, re-apply or dismiss.
            btn.setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    reportEvent("画面比例-${it.title}")
                    applyAspect(it.value)
                    dismiss()
                }
            }
        }
    }

    /**
     * Labels keep only the text before the first space, and the item whose defn equals the current
     * definition is preselected.
     */
    private fun addDefinitionOptions() {
        val group = view?.findViewById<RadioGroup>(R.id.definition_group)
        group ?: return

        val definitionList = player.definitionData.getDefinitionList()
        group.removeAllViews()
        val currentDef = player.definitionData.getCurrentDefinition()

        // A null list leaves the group empty until a later update call rebuilds it.
        if (definitionList != null) {
            for (it in definitionList) {

                val btn = LayoutInflater.from(
                    context
                )
                    .inflate(
                        R.layout.live_setting_item_layout,
                        group,
                        false
                    ) as RadioButton

                val def: String?

                if (it is DefinitionTrack) {
                    btn.text = splitPart(it.defName, 0, " ")
                    def = it.defn
                } else if (it is DefnInfo) {
                    btn.text = splitPart(it.defnName, 0, " ")
                    def = it.defn
                } else {
                    // Such items keep the layout's default text and a null def, which matches only
                    // when the current definition is also null.
                    def = null
                }

                val existsDefinition = currentDef == def


                // The VIP badge can be shown only when the inflated layout produces a
                // BadgeRadioButton.
                if (btn is BadgeRadioButton) {
                    if (player.definitionData.isVip(def)) {
                        btn.setUseVip(true)
                    } else {
                        btn.setUseVip(false)
                    }
                }

                group.addView(btn)

                if (existsDefinition && group is DefaultFocusable) {
                    group.check(btn.id)
                    group.setDefaultFocusView(btn)
                }

                // Bound after the preselecting check so that preselection does not switch the
                // source or dismiss the panel.
                bindDefinitionListener(btn, it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAspectOptions()
        val list = player.definitionData.getDefinitionList()
        if (list != null) {
            addDefinitionOptions()
        } else {
            // update() fills the page when definitionData notifies.
            player.definitionData.addObserver(this)
        }
    }

    override fun requestDefaultFocus() {
        view?.requestFocus()
    }

    override fun setDefaultFocusView(view: View) {

    }

    /**
     * Ignores both arguments; every notification rebuilds the whole definition page from current
     * data.
     */
    override fun update(o: Observable?, arg: Any?) {
        addDefinitionOptions()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.layout_live_right_window, container, false)
        view.findViewById<View>(R.id.aspect_btn)?.setOnClickListener(this)
        view.findViewById<View>(R.id.definition_btn)?.setOnClickListener(this)
        switchContainer =
            view.findViewById(R.id.live_right_switcher)
        return view
    }

    override fun getAnimationType(): Int {
        return 1
    }

    /**
     * The observer is removed before the view is torn down, so later notifications no longer
     * rebuild a missing view.
     */
    override fun onDestroyView() {
        player.definitionData?.deleteObserver(this)
        super.onDestroyView()
    }

    override fun getName(): String {
        return "LiveRightComponentWindow"
    }

    override fun updateState() {
        view?.requestFocus()
    }

    /**
     * Only key-up counts; the result is whether the container could step back, so false lets the
     * back press go elsewhere.
     */
    override fun handleBackKey(event: KeyEvent?): Boolean {
        if (event == null || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        return switchContainer?.goBack() ?: false
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        // Keys are remapped through the system key mapper before comparison.
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)
        if (event.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    return switchContainer?.goBack() ?: false
                }
                // MENU key-up is always consumed, even when manager2 has been cleared.
                KeyEvent.KEYCODE_MENU -> {
                    manager2?.let {
                        it.showComponent(this)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun destroy() {
        manager2 = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.aspect_btn -> {
                // 移动到画面比例页
                switchContainer?.switchTo(R.id.aspect_group)
            }
            R.id.definition_btn -> {
                switchContainer?.switchTo(R.id.definition_group)
            }
        }
    }

    @Keep
    data class AspectBean(val title: String, val value: Int)
}
