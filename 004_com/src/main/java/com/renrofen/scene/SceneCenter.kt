/*
 * Holds a fixed registry of caching scene packs keyed by config name, with one entry for
 * REZ_CONFIG_KEY. refreshScenes prepares each pack that reports remote enabled. getScene looks a
 * pack up by key and returns null for keys missing from the map, such as SCENE_LAUNCH_KEY.
 */
package com.renrofen.scene

import com.renrofen.scene.impl.CachingTerminalItemScenePack

object SceneCenter {

    const val SCENE_LAUNCH_KEY = "SCENE_LAUNCH"
    const val ERROR_CODE_CONFIG_KEY = "APP_ERRORCODE_CONFIG"

    const val REZ_CONFIG_KEY = "APP_REZ_CONFIG"

    private val scenes: MutableMap<String, CachingTerminalItemScenePack> = mutableMapOf(
            REZ_CONFIG_KEY to CachingTerminalItemScenePack(ScenePack.SceneConfig().apply {
                name = REZ_CONFIG_KEY
                // Yields the directory terminal_config_APP_REZ_CONFIG.
                directory = String.format("terminal_config_%s", REZ_CONFIG_KEY)
            })
    )

    @JvmStatic
    fun refreshScenes() {
        scenes.values.forEach {
            if (it.isRemoteEnabled()) {
                it.prepare()
            }
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    public annotation class Scene

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getScene(@Scene scene: String): T? = scenes[scene] as? T
}
