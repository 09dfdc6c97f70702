package com.renrofen.user.v2.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.renrofen.activityViewModel

/**
 * The view model and coroutine scope of the activity a cashier view stands in (DYLListLayout):
 * the view shares its activity's view model and runs its collectors for the activity's lifetime.
 */
internal fun <T : ViewModel> viewModel(view: View, clazz: Class<T>): T =
    (view.context as FragmentActivity).activityViewModel(clazz)

internal fun lifecycleScope(view: View): LifecycleCoroutineScope =
    (view.context as LifecycleOwner).lifecycleScope
