package com.renrofen.aitv2.otherpage.column

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineScope

class AiColumnPageViewModelFactory(val coroutineScope: CoroutineScope) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AiColumnPageViewModel(coroutineScope) as T
    }
}
