/*
 * Builds VideoPlayerView instances, preferring a player class registered through setPlayerClass
 * and falling back to the built-in VideoPlayerView constructor. The registered class is
 * instantiated by reflection: a public constructor is looked up by exact parameter types, the
 * result is cast to VideoPlayerView, and any exception is printed and turned into null. The
 * create, createFocusable and createView paths first consult the new-player flag in SystemConfig,
 * while createPlayer and the newInstance methods do not. Both fields live in this object and are
 * shared by every caller, so setPlayerClass and setCallback must run before creation or lookup for
 * the registered pieces to be used.
 */
package com.renrofen.player2

import android.app.Activity
import android.content.Context
import android.view.View
import com.renrofen.VideoPlayerView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib_single.R
import com.renrofen.libs.callback.DefaultFocusViewChangeListener
import com.renrofen.libs.player.ConfigBuilder

object VideoPlayerFactory {

    /**
     * Set by setCallback and read by findViewByName; while null, view lookup returns null.
     */
    @JvmStatic
    private var callback: PlayerCallback2? = null

    /**
     * While null, the create methods go straight to the built-in VideoPlayerView and the
     * newInstance methods return null.
     */
    @JvmStatic
    private var playerClass: Class<*>? = null

    @JvmStatic
    fun create(
        builder: ConfigBuilder?,
        view: View?,
        context: Context
    ): VideoPlayerView {
        // With the new-player flag off, the registered class is ignored entirely, even when one is
        // set.
        return if (SystemConfig.getLazyInstance().isNewPlayerEnabled()) {
            val newPlayerInstance = playerClass?.run {
                try {
                    // getConstructor finds only a public constructor whose parameters are exactly
                    // (ConfigBuilder, View, Context); if there is none, NoSuchMethodException is
                    // raised and caught below.
                    val instance =
                        getConstructor(ConfigBuilder::class.java, View::class.java, Context::class.java)
                            .newInstance(builder, view, context)

                    //playerClass should be the subclass of VideoPlayerView.
                    return@run instance as VideoPlayerView
                } catch (e: Exception) {
                    // The constructor lookup, an exception thrown inside the constructor, or a
                    // ClassCastException from a class that is not a VideoPlayerView all end here
                    // and yield null, which selects the fallback.
                    e.printStackTrace()
                    null
                }
            }

            // The fallback passes true as the third constructor argument, while createFocusable
            // and createView pass false.
            newPlayerInstance ?: VideoPlayerView(builder, view, true, context, null, 0)

        } else VideoPlayerView(builder, view, true, context, null, 0)

    }

    @JvmStatic
    fun createWithFocus(view: View?, context: Context?): VideoPlayerView {
        // Only an instance built from the registered class gets the focus_selector background; the
        // built-in fallback inside createView gets none.
        return createView(view, context, true)
    }

    @JvmStatic
    fun createFocusable(
      builder: ConfigBuilder?,
      view: View?,
      context: Context
    ): VideoPlayerView {
        // Same flow as create, except that a reflectively built player also gets the
        // focus_selector background.
        return if (SystemConfig.getLazyInstance().isNewPlayerEnabled()) {
            val newPlayerInstance = playerClass?.run {
                try {
                    val instance =
                        getConstructor(ConfigBuilder::class.java, View::class.java, Context::class.java)
                            .newInstance(builder, view, context)

                    //playerClass should be the subclass of VideoPlayerView.
                    val player = instance as VideoPlayerView
                    // Only the reflective instance gets this background; the fallback built below
                    // does not.
                    player.setBackgroundResource(R.drawable.focus_selector)
                    return@run player
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            newPlayerInstance ?: VideoPlayerView(
                builder,
                view,
                false,
                context,
                null,
                0
            )

        } else {
            VideoPlayerView(builder, view, false, context, null, 0)
        }
    }

    @JvmStatic
    fun findViewByName(id: String?): View? {
        return callback?.findView(id)
    }

    /**
     * 创建播放器，不检查新播放器开关。
     * @param builder ConfigBuilder
     * @param view View
     * @param context context
     * @param withFocus 是否带焦点
     * @return VideoPlayerView
     */
    @JvmStatic
    fun createPlayer(
        builder: ConfigBuilder?,
        view: View?,
        context: Context,
        withFocus: Boolean = false
    ): VideoPlayerView {
        val newPlayerInstance = playerClass?.run {
            try {
                val instance =
                    getConstructor(ConfigBuilder::class.java, View::class.java, Context::class.java)
                        .newInstance(builder, view, context)

                //playerClass should be the subclass of VideoPlayerView.
                val player = instance as VideoPlayerView
                // withFocus defaults to false, but without @JvmOverloads, Java callers must still
                // pass all four arguments.
                if (withFocus)
                    player.setBackgroundResource(R.drawable.focus_selector)
                return@run player
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // This fallback ignores withFocus and always passes true as the third argument.
        return newPlayerInstance ?: VideoPlayerView(builder, view, true, context, null, 0)
    }

    /**
     * Create a simple VideoPlayerView.
     * @param view View
     * @param context Context
     * @param followScroll 为 true 时给新播放器实例设置焦点背景。
     * @return VideoPlayerView
     */
    @JvmStatic
    fun createView(view: View?, context: Context?, followScroll: Boolean): VideoPlayerView {
        return if (SystemConfig.getLazyInstance().isNewPlayerEnabled()) {
            val newPlayerInstance = playerClass?.run {
                try {

                    // This path uses the two-argument (View, Context) constructor, so a registered
                    // class needs that public constructor as well as the three-argument one used
                    // elsewhere.
                    val instance =
                        getConstructor(View::class.java, Context::class.java)
                            .newInstance(view, context)

                    //playerClass should be the subclass of VideoPlayerView.
                    val player = instance as VideoPlayerView
                    if (followScroll)
                        player.setBackgroundResource(R.drawable.focus_selector)
                    return@run player
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            // The builder is null here, and context!! throws NullPointerException on a null
            // context, whereas the reflective path passes a null context straight to the
            // constructor.
            newPlayerInstance ?: VideoPlayerView(null, view, false, context!!, null, 0)
        } else
            VideoPlayerView(null, view, false, context!!, null, 0)
    }

    @JvmStatic
    fun setCallback(callback: PlayerCallback2?) {
        VideoPlayerFactory.callback = callback
        // A null argument clears the field and registers nothing with VideoPlayerView.
        callback?.let { VideoPlayerView.registerAction(it) }
    }

    @JvmStatic
    fun setPlayerClass(clazz: Class<*>?) {
        // No type check is done here; a class that is not a VideoPlayerView is only rejected at
        // creation time, where the failure is caught and the fallback or null is used.
        playerClass = clazz
    }

    /**
     * Ignores the new-player flag and never falls back, so callers get null when no class is set
     * or construction fails.
     */
    fun newInstanceWithView(view: View?, context: Context?): VideoPlayerView? {
        return playerClass?.run {
            try {
                val instance =
                    getConstructor(View::class.java, Context::class.java)
                        .newInstance(view, context)

                //playerClass should be the subclass of VideoPlayerView.
                return@run instance as VideoPlayerView
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Like create but nullable: a null context is passed through, and failure returns null instead
     * of a built-in player.
     */
    fun newInstanceWithBuilder(builder: ConfigBuilder?, view: View?, context: Context?): VideoPlayerView? {
        return playerClass?.run {
            try {
                val instance =
                    getConstructor(ConfigBuilder::class.java, View::class.java, Context::class.java)
                        .newInstance(builder, view, context)

                //playerClass should be the subclass of VideoPlayerView.
                return@run instance as VideoPlayerView
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Implementations are stored and handed to VideoPlayerView.registerAction by setCallback;
     * within this object only findView is called.
     */
    interface PlayerCallback2{
        fun reset()
        fun bindActivity(activity: Activity?,container:View?)
        fun findView(id:String?):View?
        fun setDefaultFocusViewChangeListener(listener: DefaultFocusViewChangeListener?)
    }
}
