/*
 * Shortcuts for getting ViewModels from a store, an owner or a FragmentActivity. All of them use
 * the shared AndroidViewModelFactory built on the host Application, and the store variants go
 * through ViewModelFactories.
 */
package com.renrofen

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.renrofen.host.utils.Host

/**
 * Returns the host's Application, the same one that every factory here is built on.
 */
fun getApplicationContext(): Context = Host.getApplication()

/**
 * ViewModelStore / 各种 Owner 的便捷扩展，减少样板。
 */
fun <T : ViewModel> ViewModelStore.storeViewModel(clazz: Class<T>): T =
    ViewModelFactories.getViewModel(this, clazz)

fun <T : ViewModel> ViewModelStore.storeViewModelWithKey(key: String, clazz: Class<T>): T =
    ViewModelFactories.getViewModelWithKey(this, key, clazz)

/**
 * An instance already in the owner's store under the class's default key is returned. Otherwise
 * this factory creates one, and the owner's own default factory is not used.
 */
fun <T : ViewModel> ViewModelStoreOwner.ownerViewModel(clazz: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())).get(clazz)

/**
 * Each key holds its own instance, so one class fetched under two keys gives two ViewModels.
 */
fun <T : ViewModel> ViewModelStoreOwner.ownerViewModelWithKey(key: String, clazz: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())).get(key, clazz)

/**
 * FragmentActivity 专用的 ViewModel 便捷方法。
 */
fun <T : ViewModel> FragmentActivity.activityViewModel(clazz: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())).get(clazz)

fun <T : ViewModel> FragmentActivity.activityViewModelWithKey(key: String, clazz: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())).get(key, clazz)

/**
 * The same helpers for callers that call them through the ViewModelExtensions name.
 */
object ViewModelExtensions {
    @JvmStatic
    fun getApplicationContext(): Context = com.renrofen.getApplicationContext()

    @JvmStatic
    fun <T : ViewModel> activityViewModel(activity: FragmentActivity, clazz: Class<T>): T =
        activity.activityViewModel(clazz)
}
