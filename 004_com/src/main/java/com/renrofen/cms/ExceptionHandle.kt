/*
 * Turns a failed network call into a ResponeThrowable carrying an error code and a message;
 * Executor uses it for errors that are Exceptions.
 */
package com.renrofen.cms

import com.renrofen.log.TvLogHelper
import com.renrofen.playback.PlayErrorMessages
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

object ExceptionHandle {


    fun handleException(e: Throwable): ResponeThrowable {
        TvLogHelper.info("tag","e.toString = $e")
        // Connection, TLS, DNS, timeout and HTTP failures give "2003,001"; anything else gives
        // "2008" with special set, so it keeps its own message.
        return when(e){
            is HttpException,
            is SocketException,
            is SocketTimeoutException,
            is ConnectException,
            is SSLHandshakeException,
            is UnknownHostException->{
                ResponeThrowable(e,"2003,001")
            }else ->{
            ResponeThrowable(e,"2008",true)
             }
        }
    }


    class ResponeThrowable(val throwable: Throwable?,val code:String,val special:Boolean=false): Exception(throwable){
        /**
         * Falls back to a fixed text when the chosen message is null.
         */
        override val message: String
            get() = if (special) throwable?.message?:"未知错误" else PlayErrorMessages.getCodeMessage(code)?:"未知错误"
    }

}
