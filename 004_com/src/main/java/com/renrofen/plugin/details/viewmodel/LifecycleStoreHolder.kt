/*
 * Pairs a lifecycle owner with a view model store so both travel together.
 */
package com.renrofen.plugin.details.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

class LifecycleStoreHolder(val lifecycleOwner: LifecycleOwner,val viewModelStore:ViewModelStore)
