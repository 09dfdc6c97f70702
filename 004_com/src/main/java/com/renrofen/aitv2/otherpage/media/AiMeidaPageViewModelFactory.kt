package com.renrofen.aitv2.otherpage.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineScope

class AiMeidaPageViewModelFactory(val coroutineScope: CoroutineScope) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AiMeidaPageViewModel(coroutineScope) as T
    }
}
