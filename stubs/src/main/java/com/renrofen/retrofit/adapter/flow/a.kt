// Stand-in for the Flow call adapter library (relocated under com.renrofen, its factory named `a`
// with the creator `f`) that the AI21 network client adds to Retrofit: a service method that
// returns Flow<T> runs its call on the given dispatcher when the flow is collected and emits the
// converted body once; an HTTP error fails the flow.
package com.renrofen.retrofit.adapter.flow

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class a private constructor(private val dispatcher: CoroutineDispatcher) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return BodyAdapter<Any>(bodyType, dispatcher)
    }

    private class BodyAdapter<T : Any>(
        private val bodyType: Type,
        private val dispatcher: CoroutineDispatcher
    ) : CallAdapter<T, Flow<T>> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Flow<T> = flow {
            val response = call.clone().execute()
            val body = response.body()
            if (!response.isSuccessful || body == null) throw HttpException(response)
            emit(body)
        }.flowOn(dispatcher)
    }

    companion object {
        @JvmStatic
        fun f(dispatcher: CoroutineDispatcher): a = a(dispatcher)
    }
}
