/*
 * Holds the Application used by the view-model factories and offers static lookups, callable from
 * Java, of a ViewModel in a given store. The application field is lateinit, so it must be assigned
 * before either lookup or getAppContext runs, or access throws
 * UninitializedPropertyAccessException.
 */
package com.renrofen.plugin.details.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.JvmStatic

object ViewModelHolder {

    lateinit var application: Application

    @JvmStatic fun <T : ViewModel> getViewModel(viewModelStore: ViewModelStore,clazz: Class<T>): T {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        return ViewModelProvider(viewModelStore, factory).get(clazz)
    }


    @JvmStatic fun <T : ViewModel> getViewModelByKey(viewModelStore: ViewModelStore,key:String,clazz: Class<T>): T {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        return ViewModelProvider(viewModelStore, factory).get(key,clazz)
    }

}
