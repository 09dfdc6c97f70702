/*
 * Extension helpers fetch or create ViewModels through AndroidViewModelFactory from an activity, a
 * bare ViewModelStore or any ViewModelStoreOwner. Each has a plain variant and a keyed variant.
 * The activity variants take the application from the activity itself. The store and owner
 * variants, and getAppContext, read ViewModelHolder.application, so that lateinit field must be
 * set before they run or they throw. Instances are cached in the store under a key derived from
 * the class, or under the given key.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

fun getAppContext(): Context = ViewModelHolder.application

// Activity级别的view model
fun <T : ViewModel> FragmentActivity.getActivityViewModel(clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
    return ViewModelProvider(this, factory).get(clazz)
}

/**
 * Two different keys give two separate instances of the same class in one activity's store.
 */
fun <T : ViewModel> FragmentActivity.getActivityViewModelByKey(key:String,clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
    return ViewModelProvider(this, factory).get(key,clazz)
}

// Store级别的
fun <T : ViewModel> ViewModelStore.getStoreViewModel(clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(ViewModelHolder.application)
    return ViewModelProvider(this, factory).get(clazz)
}

fun <T : ViewModel> ViewModelStore.getStoreViewModelByKey(key: String,clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(ViewModelHolder.application)
    return ViewModelProvider(this, factory).get(key,clazz)
}

// owner
fun <T : ViewModel> ViewModelStoreOwner.getOwnerViewModel(clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(ViewModelHolder.application)
    return ViewModelProvider(this, factory).get(clazz)
}

fun <T : ViewModel> ViewModelStoreOwner.getOwnerViewModelByKey(key:String,clazz: Class<T>): T {
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(ViewModelHolder.application)
    return ViewModelProvider(this, factory).get(key,clazz)
}
