/*
 * Models a request as one of four states. Success carries data, and Error carries the throwable
 * plus an optional message and id. Loading and Cancel carry nothing.
 */
package com.renrofen.cboxtv.plugin.search.viewmodel

//简化的网络状态
sealed class UiState<out R> {

    data class Success<out T>(val data: T) : UiState<T>()
    data class Error(val throwable: Throwable, var errorMessage: String?=null,var errorID:Int?=null) :
        UiState<Nothing>(){
        init {
            // A missing message is replaced at construction with a default text.
            if (errorMessage==null){
                errorMessage = "请求错误"
            }
        }
    }
    object Loading : UiState<Nothing>()
    object Cancel : UiState<Nothing>()

    /**
     * Error's message and id do not appear in this text.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$throwable]"
            Loading -> "Loading"
            Cancel -> "Cancel"
        }
    }
}
