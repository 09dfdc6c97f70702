/*
 * Declares preUnifyScan with the same signature as in IPayModelK.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPreUnifyScanModelK {
    fun preUnifyScan(token: String, requestBody: RequestBody,observe: INetObserve<String>)
}
