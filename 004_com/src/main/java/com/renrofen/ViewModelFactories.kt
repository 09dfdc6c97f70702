/*
 * Gets ViewModels straight from a ViewModelStore, using the AndroidViewModelFactory singleton tied
 * to the host Application.
 */
package com.renrofen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.renrofen.host.utils.Host

object ViewModelFactories {
    @JvmStatic
    fun <T : ViewModel> getViewModel(viewModelStore: ViewModelStore, clazz: Class<T>): T {
        // A ViewModel already in the store is returned as is. Otherwise the factory builds one,
        // passing the Application to AndroidViewModel subclasses.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())
        return ViewModelProvider(viewModelStore, factory).get(clazz)
    }

    @JvmStatic
    fun <T : ViewModel> getViewModelWithKey(viewModelStore: ViewModelStore, key: String, clazz: Class<T>): T {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(Host.getApplication())
        return ViewModelProvider(viewModelStore, factory).get(key, clazz)
    }
}
