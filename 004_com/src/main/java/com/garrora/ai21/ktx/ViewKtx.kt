@file:JvmName("ViewKtx")

package com.garrora.ai21.ktx

import android.animation.ObjectAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.renrofen.AppHolder
import com.renrofen.aitv2.extension.doScaleBigAnimator
import com.renrofen.aitv2.extension.doScaleSmallAnimator
import com.renrofen.aitv2.extension.show2
import com.renrofen.aitv2.extension.inflateLayout as aiInflateLayout
import com.renrofen.aitv2.extension.setTextColorHex as aiSetTextColorHex
import com.renrofen.aitv2.extension.setTextColorRes as aiSetTextColorRes
import com.renrofen.aitv2.extension.showToast as aiShowToast
import com.renrofen.libs.util.SystemUtils
import java.text.SimpleDateFormat
import java.util.Locale
import com.renrofen.aitv2.extension.hide as aiHide

// The ai21 player's view helpers, under the names its files call; each hands on to the AI TV
// extensions of com.renrofen.aitv2.extension where one does the same work.

fun View.show() = show2()
fun View.hide() = aiHide()
fun View.gone() = aiHide()
fun View.visible() = show2()
fun View.showView() = show2()
fun View.hideView() = aiHide()

@JvmName("showOf")
fun show(view: View?) = view?.show2()
@JvmName("hideOf")
fun hide(view: View?) = view?.aiHide()
@JvmName("showViewOf")
fun showView(view: View?) = view?.show2()
@JvmName("hideViewOf")
fun hideView(view: View?) = view?.aiHide()

fun TextView.setTextColorRes(@ColorRes colorRes: Int) = aiSetTextColorRes(colorRes)
@JvmName("setTextColorResOf")
fun setTextColorRes(view: TextView?, @ColorRes colorRes: Int) = view?.aiSetTextColorRes(colorRes)
fun TextView.setTextColorHex(colorStr: String) = aiSetTextColorHex(colorStr)

fun View.showToast(@StringRes stringRes: Int) = aiShowToast(stringRes)
fun Context.showToast(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
@JvmName("showToastOf")
fun showToast(context: Context?, message: String?) = context?.showToast(message)

fun Context.inflate(@LayoutRes layoutRes: Int, root: ViewGroup? = null, attachToRoot: Boolean = root != null): View =
    aiInflateLayout(layoutRes, root, attachToRoot)
@JvmName("inflateOf")
fun inflate(context: Context, @LayoutRes layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
    context.aiInflateLayout(layoutRes, root, attachToRoot)
fun inflateLayout(context: Context, @LayoutRes layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
    context.aiInflateLayout(layoutRes, root, attachToRoot)
fun inflateView(context: Context, @LayoutRes layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutRes, root, attachToRoot)

// Focus zoom: the AI TV scale animators, under each name the lists use.
fun View.scaleUp() = doScaleBigAnimator()
fun View.scaleDown() = doScaleSmallAnimator()
fun View.zoomIn() = doScaleBigAnimator()
fun View.zoomOut() = doScaleSmallAnimator()
fun View.animateIn() = doScaleBigAnimator()
fun View.animateOut() = doScaleSmallAnimator()
fun View.animateFocusIn() = doScaleBigAnimator()
fun View.animateFocusOut() = doScaleSmallAnimator()
@JvmName("scaleUpOf")
fun scaleUp(view: View?) = view?.doScaleBigAnimator()
@JvmName("scaleDownOf")
fun scaleDown(view: View?) = view?.doScaleSmallAnimator()
@JvmName("zoomInOf")
fun zoomIn(view: View?) = view?.doScaleBigAnimator()
@JvmName("zoomOutOf")
fun zoomOut(view: View?) = view?.doScaleSmallAnimator()
fun scaleIn(view: View?) = view?.doScaleBigAnimator()
fun scaleOut(view: View?) = view?.doScaleSmallAnimator()

/** Shakes the view along the pressed direction [times] times: the list's edge feedback. */
fun View.performKeyAnimation(keyCode: Int, times: Int) {
    val property = if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) "translationY" else "translationX"
    val sign = if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -1f else 1f
    ObjectAnimator.ofFloat(this, property, 0f, 8f * sign, 0f).apply {
        duration = 100L
        repeatCount = (times - 1).coerceAtLeast(0)
        start()
    }
}
fun shakeView(view: View?, keyCode: Int, times: Int) = view?.performKeyAnimation(keyCode, times)

fun isFastClick(time: Long): Boolean = SystemUtils.isFastDoubleClick(time)
fun checkClickInterval(time: Long): Boolean = SystemUtils.isFastDoubleClick(time)

fun runAfter(block: () -> Unit) {
    android.os.Handler(android.os.Looper.getMainLooper()).post(block)
}

fun <T> withAppContext(block: (Context) -> T): T? = AppHolder.getContext().let(block)
fun <T> useAppContext(block: (Context) -> T): T? = AppHolder.getContext().let(block)

fun String?.toSafeLong(): Long = this?.toLongOrNull() ?: 0L
fun String?.toSafeInt(): Int = this?.toIntOrNull() ?: 0
fun String?.toIntSafe(): Int = this?.toIntOrNull() ?: 0
fun String?.parseNumber(): Int = this?.toIntOrNull() ?: 0
fun String?.parseVipFlag(): Int = this?.toIntOrNull() ?: 0
@JvmName("parseVipFlagOf")
fun parseVipFlag(vipFlag: String?): Int = vipFlag.parseVipFlag()
fun vipLevelOf(vipFlag: String?): Int = vipFlag.parseVipFlag()
fun String?.toCornerFlag(): Int = this?.toIntOrNull() ?: 0

/** A programme time: epoch milliseconds as given, or "yyyy-MM-dd HH:mm:ss"; 0 when neither. */
fun parseTimeMillis(time: String?): Long {
    if (time.isNullOrEmpty()) return 0L
    time.toLongOrNull()?.let { return it }
    return try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}
fun String?.toTimestamp(): Long = parseTimeMillis(this)
fun String?.toLongTime(): Long = parseTimeMillis(this)
/** The seconds to skip, given after a '#' in the next programme id ("id#90"); 0 when none. */
fun String?.parseSkipSeconds(): Int = this?.substringAfter('#', "")?.toIntOrNull() ?: 0

object LiveDataUtils {
    /** Observes [liveData] for [owner]; the observer keeps its source so that it can detach itself. */
    fun <T> observeAutoRemove(liveData: LiveData<T>, owner: LifecycleOwner, observer: AutoRemoveObserver<T>) {
        observer.source = java.lang.ref.WeakReference(liveData)
        liveData.observe(owner, observer)
    }
}
