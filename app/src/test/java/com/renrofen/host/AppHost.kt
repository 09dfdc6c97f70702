package com.renrofen.host

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.standin.StandInServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.time.Duration

/**
 * The host's part of a run under Robolectric: the stand-in server on the loopback (the cboxtv.server
 * setting points the app at it), the manifest's providers, the launcher activity or the activity a
 * deep link resolves to, each activity and service that is started after it, remote-control keys through the
 * window, and a print of each screen reached.
 */
class AppHost(private val out: (String) -> Unit = ::println) {

    val server = StandInServer()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val activity: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    private var process: Process? = null

    /**
     * Gives the device [megabytes] of memory: the host's device counts as memory-limited, and there
     * the app hides its AI page, plays no small windows and turns off the top bar's focus effects.
     */
    fun setDeviceMemory(megabytes: Long) {
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = megabytes shl 20 })
    }

    /** Starts the server, then the app's providers (the application is Robolectric's, from the manifest). */
    fun startApp() {
        // frames come on the looper's clock, as a device's display gives them: by default Robolectric
        // moves the clock on by a frame at each vsync request and runs the frame at once, so an
        // animation that never ends (a loading view's dots, which Robolectric animates even where they
        // are hidden) keeps the looper's idle from returning
        ShadowChoreographer.setPaused(true)
        server.start(0, File(System.getProperty("cboxtv.data", "../stubs/server/data.json")))
        System.setProperty("cboxtv.server", "http://127.0.0.1:${server.getPort()}/")
        val app = RuntimeEnvironment.getApplication()
        // Android runs the app in a process named after its package, and InitializeProvider checks
        // that name in /proc/<pid>/cmdline: the pid the app sees is that of a waiting process of this name
        process = ProcessBuilder("bash", "-c", "exec -a ${app.packageName} cat").start()
        ShadowProcess.setPid(process!!.pid().toInt())
        // Android grants the manifest's permissions at install, but for storage (a dangerous one:
        // the user answers when the app asks)
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*(requested.toSet() - setOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)).toTypedArray())
        // the network is up: the system's sticky broadcast, which a receiver gets as it registers
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            // as Android installs a provider of the app's own package: its context is the application
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, it)
            ShadowContentResolver.registerProviderInternal(it.authority, provider)
        }
    }

    /**
     * A user logged in as the program stores a login (after startApp): the token, and the user
     * info whose phone number marks the account bound, so the login gate lets pages through.
     */
    fun logIn() {
        val user = com.renrofen.n1.storage.StorageManager.getEditor()
        user.saveToken(com.renrofen.gson.Gson().fromJson("""{"access_token":"tk1","refresh_token":"rt1","expires_in":2592000,
            "create_time":${System.currentTimeMillis()},"user_id":42,"source_name":"wx"}""",
            com.renrofen.cms.bean.TencentAccessInfo.OwnerToken::class.java))
        user.setUserInfo("""{"mobile":"13800000000"}""")
    }

    /**
     * After [logIn], once the Tencent SDK is up (it starts with the home): hands it the user's
     * account as a WeChat login does (TopBarLoginViewModel.saveTencentToken); [logIn] runs before
     * the SDK is up, so it cannot.
     */
    fun handTencentAccount() {
        var left = 30
        while (!com.renrofen.TencentManager.getInstance().isInitializedTencent && left-- > 0) settle(1000)
        val account = com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo()
        account.ktLogin = "wx"
        account.openId = "op42"
        account.accessToken = "at42"
        account.vuserid = "42"
        account.vusession = "vs42"
        check(com.tencent.ktsdk.main.TvTencentSdk.getInstance().vipChargeObj!!.setAccountInfo(account)) { "the SDK took the account" }
    }

    /** As [launch], then agrees to the privacy consent as the user does: down to its agree button, ENTER. */
    fun launchPastConsent(link: String? = null) {
        launch(link)
        press("DPAD_DOWN")
        press("ENTER")
    }

    /** Starts the launcher activity, or the one [link] resolves to, and follows what it starts. */
    fun launch(link: String? = null) {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (link != null) {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        } else {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        }
        val target = app.packageManager.resolveActivity(intent, 0)
            ?: error("no activity takes $intent")
        start(intent.setClassName(app, target.activityInfo.name))
    }

    /** Each activity started for a result: its caller and the request code, which get its result as it finishes. */
    private val callers = mutableMapOf<ActivityController<out Activity>, Pair<Activity, Int>>()

    private fun start(intent: Intent, caller: Activity? = null) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        controllers += controller
        // as Android: a request code of 0 or more asks for the result (startActivity gives -1)
        val request = caller?.let { c -> generateSequence { shadowOf(c).nextStartedActivityForResult }.firstOrNull { it.intent === intent } }
        if (request != null && request.requestCode >= 0) callers[controller] = caller to request.requestCode
        controller.setup()
        // the first frame attaches the window
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
        controller.windowFocusChanged(true)
        settle()
    }

    /** Runs the main looper on its clock for [millis], starting each activity the app starts. */
    fun settle(millis: Long = 3000) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            left -= 100
            val next = app.nextStartedActivity ?: controllers.firstNotNullOfOrNull {
                shadowOf(it.get()).nextStartedActivity
            }
            answerPermissionRequest()
            startServices()
            if (next != null && next.component != null) {
                print()
                start(next, activity)
                return
            }
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
                it.pause().stop().destroy()
                callers.remove(it)?.let { (caller, code) -> shadowOf(caller).callOnActivityResult(code, shadowOf(it.get()).resultCode, shadowOf(it.get()).resultIntent) }
                controllers.lastOrNull { c -> !c.get().isFinishing }?.let { c -> c.resume(); c.get().window.decorView.requestLayout() }
            }
        }
    }

    /** Settles while [busy] holds, up to a minute of real time: the stand-in server answers on other threads. */
    fun waitWhile(busy: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (busy() && System.currentTimeMillis() < until) settle(500)
    }

    private val services = mutableListOf<org.robolectric.android.controller.ServiceController<out android.app.Service>>()

    /** Each service of the app that the app starts (as Android would): created once, then given the start command. */
    private fun startServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component?.className ?: continue
            val running = services.firstOrNull { it.get().javaClass.name == name }
            if (running != null) {
                running.withIntent(intent).startCommand(0, 1)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<android.app.Service>
            services += Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** A service of the app that the app binds: created now, and its binder is what each bind gets (Robolectric binds no declared service of itself). */
    fun <T : android.app.Service> bindService(cls: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, cls)
        val controller = Robolectric.buildService(cls, intent).create()
        services += controller
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, controller.get().onBind(intent))
        return controller.get()
    }

    private var answered: ShadowActivity.PermissionsRequest? = null

    /** The system's permission dialog, answered as the user who allows it. */
    private fun answerPermissionRequest() {
        val current = activity ?: return
        val request = shadowOf(current).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /**
     * A remote-control key (DPAD_UP/DOWN/LEFT/RIGHT, ENTER, BACK) through the window, as the system
     * gives it, then [millis] of the app's time before the next (a user in a hurry presses faster).
     */
    fun press(name: String, millis: Long = 3000) {
        val current = activity ?: return
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val now = SystemClock.uptimeMillis()
        val down = KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0)
        // a dialog the activity shows has the window focus, and so the keys
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && generateSequence(it.context) { c -> (c as? android.content.ContextWrapper)?.baseContext }.any { c -> c === current } }
        val target: android.view.Window.Callback = dialog ?: current
        val handled = target.dispatchKeyEvent(down)
        target.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0))
        if (!handled) {
            // what the view root does with an unhandled arrow key: move the focus, or give it to
            // the default view when nothing has it
            val direction = when (code) {
                KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
                KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                else -> 0
            }
            if (direction != 0) {
                val decor = (dialog?.window ?: current.window).decorView
                val focused = decor.findFocus()
                if (focused == null) decor.restoreDefaultFocus()
                else focused.focusSearch(direction)?.requestFocus(direction)
            }
        }
        settle(millis)
    }

    /**
     * The screen: the activity, then each visible view with an id or a text (class, id name, text), "*" on the focused one;
     * then each popup window or dialog shown over it, the same way after a line "== popup" or "== dialog".
     */
    fun print() {
        val current = activity ?: return
        out("== ${current.javaClass.name}")
        visit(current.window.decorView, 1)
        val dialogs = ShadowDialog.getShownDialogs().mapNotNull { it.window?.peekDecorView() }
        WindowManagerGlobal.getInstance().windowViews.filter { w -> w.isShown && controllers.none { it.get().window.peekDecorView() === w } }.forEach {
            out(if (it in dialogs) "== dialog" else if (it.javaClass.enclosingClass == PopupWindow::class.java) "== popup" else "== window")
            visit(it, 1)
        }
    }

    /** The broadcasts the app sent with [action], oldest first (some are sent on other threads). */
    fun sent(action: String): List<Intent> {
        val all = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        return (0 until all.size).mapNotNull { all.getOrNull(it) }.filter { it.action == action }
    }

    fun visibleTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrEmpty()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        activity?.let { walk(it.window.decorView) }
        // a dialog shown over the activity (the push SDK's message windows)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.let { walk(it.decorView) }
        return texts
    }

    private fun visit(v: View, depth: Int) {
        if (!v.isShown) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null || v.isFocused) {
            val mark = if (v.isFocused) "* " else "  "
            out("  ".repeat(depth) + mark + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i), depth + 1)
    }

    fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        services.forEach { runCatching { it.destroy() } }
        server.stop()
        process?.destroy()
    }
}
